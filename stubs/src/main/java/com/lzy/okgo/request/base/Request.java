/*
 * Stand-in for OkGo's request.base.Request: url, headers, params and tag of one call, sent with
 * OkHttp 3. execute() runs onStart on the calling thread, the exchange and convertResponse on
 * OkHttp's thread, and onSuccess or onError, then onFinish, on the main thread.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * execute builds the OkHttp request from the fields as they are at that moment. When body() gives
 * null, the params are appended to the URL's query; otherwise the URL is sent as given. A throw
 * while building, a network failure or a throw from convertResponse all reach onError, and the raw
 * response is closed right after conversion, before delivery.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected String url;
    protected Object tag;
    protected final Headers.Builder headers = new Headers.Builder();
    protected final Map<String, String> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.set(key, value);
        }
        return (R) this;
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /** The method name and body of this request; null body for GET. */
    protected abstract String method();

    protected abstract RequestBody body();

    protected okhttp3.Request build() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().headers(headers.build());
        if (body() == null) {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                u.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(u.build());
        } else {
            builder.url(url);
        }
        return builder.method(method(), body()).build();
    }

    public void execute(final AbsCallback callback) {
        callback.onStart(this);
        final Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(build());
        } catch (final RuntimeException e) {
            deliver(callback, Response.error(null, null, e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(callback, Response.error(c, null, e));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                Response result;
                try {
                    result = Response.success(c, raw, callback.convertResponse(raw));
                } catch (Throwable t) {
                    result = Response.error(c, raw, t);
                } finally {
                    raw.close();
                }
                deliver(callback, result);
            }
        });
    }

    private static void deliver(final AbsCallback callback, final Response response) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
