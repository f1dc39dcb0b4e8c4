/*
 * Stand-in for OkGo's request.base.BodyRequest: a JSON body (upJson), a form body of the params,
 * or a multipart body of the params and files.
 */
package com.lzy.okgo.request.base;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The body is picked in order: the upJson string, which drops the params, then multipart, then a
 * URL-encoded form. Every file part goes out as application/octet-stream, whereas OkGo guesses the
 * type from the file name.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private String json;
    private boolean multipart;
    private final Map<String, File> files = new LinkedHashMap<>();

    public BodyRequest(String url) {
        super(url);
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    public R isMultipart(boolean multipart) {
        this.multipart = multipart;
        return (R) this;
    }

    public R params(String key, File file) {
        files.put(key, file);
        return (R) this;
    }

    @Override
    protected RequestBody body() {
        if (json != null) {
            return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        }
        if (multipart || !files.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
            return builder.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return form.build();
    }
}
