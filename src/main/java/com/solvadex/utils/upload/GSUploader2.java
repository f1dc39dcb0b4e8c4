/*
 * Uploads a base64 image or a local file in two OkGo requests. First it posts a JSON signature
 * request that names a business key and a generated file name. Then it posts the file as multipart
 * form data to the URL, with the form fields, that the response returns. Each upload method stores
 * isAsync in a field that the later upload step reads. Base64 data is written to a temp file
 * first, so both paths end in upload, and compressUpload can run Luban before it. Results reach
 * the Upload.UploadListener as a key and URL pair or, for business key ST, as the raw response
 * body.
 */
package com.solvadex.utils.upload;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvadex.InitBaseLib;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.Base64Util;
import com.solvadex.utils.CameraUtil;
import com.solvadex.utils.LOGGER;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class GSUploader2 implements Uploader {
    /**
     * The constructor sets both fields from the same argument, so getBusinessKey returns that
     * argument in both release and test.
     */
    private String BUSINESSKEY_TEST;
    private String BUSINESSKEY_RELEASE;

    private static final String URL_RELEASE = "https://storage.example/api/upload/post/signature";
    private static final String URL_TEST = "https://storage-test.example/api/upload/post/signature";

    /**
     * init replaces this listener, and upload clears it once an async success has been reported.
     */
    private Upload.UploadListener mUploadListener;

    public GSUploader2(String businessKey) {
        this.BUSINESSKEY_TEST = businessKey;
        this.BUSINESSKEY_RELEASE = businessKey;
    }

    /**
     * Each upload method writes this field, and upload reads it later inside a network callback.
     * If another upload starts before that callback runs, the callback reads the later call's
     * value.
     */
    private boolean isAsync = false;

    @Override
    public void init(Upload.UploadListener mUploadListener) {
        this.mUploadListener = mUploadListener;
    }

    @Override
    public void uploadBase64ImageToCloud(String token, String base64Data, String extName, boolean isAsync) {
        this.isAsync = isAsync;
        if (TextUtils.isEmpty(base64Data)) {
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
            return;
        }

        String base64Body;
        int i = base64Data.indexOf("base64,");
        // The prefix up to and including base64, is dropped. A string that begins with the marker
        // keeps it, because i must be above zero.
        if (i > 0) {
            base64Body = base64Data.substring(7 + i, base64Data.length());

        } else {
            base64Body = base64Data;
        }
        byte[] data = Base64.decode(base64Body, Base64.DEFAULT);
        for (i = 0; i < data.length; ++i) {
            if (data[i] < 0) {
                data[i] += 256;
            }
        }
        // The decoded bytes are written to a temp file from CameraUtil so that the shared upload
        // step, which sends a File, can be reused. Any failure here leaves mFile null, and an
        // error is reported below.
        File mFile = null;
        try {
            String filePath = CameraUtil.createTempFile(extName);
            Base64Util.byteArrayToFile(data, filePath);
            mFile = new File(filePath);
        } catch (Exception e) {
            LOGGER.log("context", e);
        }
        if (mFile != null && mFile.isFile() && mFile.exists()) {
            final File uploadFile = mFile;
            // There is no folder prefix here, unlike GSUploader: time 1234, userId u7 and extName
            // png give 1234u7.png, which is sent as fileNameOrSuffix.
            String key = "" + System.currentTimeMillis();
            if (!TextUtils.isEmpty(GSBaseConstants.userId)) {
                key += GSBaseConstants.userId;
            }
            key += "." + extName;
            final String fileName = key;
            // The request body has the shape {businessKey, uploadFiles:[{fileNameOrSuffix}]} with
            // exactly one entry, so only body[0] of the response is read.
            JSONObject signatureObj = new JSONObject();
            signatureObj.put("businessKey", getBusinessKey());
            JSONObject file = new JSONObject();
            file.put("fileNameOrSuffix", fileName);
            JSONArray array = new JSONArray();
            array.add(file);
            signatureObj.put("uploadFiles", array);
            LogUtil.i(JSON.toJSONString(signatureObj));
            OkGo.<Object>post(getUrl()).tag(this)
                    .upJson(signatureObj.toJSONString())
                    .execute(new AbsCallback<Object>() {
                        // The token goes out as the X-Storage-Authorization header when the
                        // request starts, not in the JSON body.
                        @Override
                        public void onStart(Request<Object, ? extends Request> request) {
                            super.onStart(request);
                            request.headers("X-Storage-Authorization", token);
                            request.headers("Content-Type", "application/json");
                        }

                        // The expected response is {body:[{uploadInfo:{url, bodyArrs, fileKey}}]}.
                        // A missing or empty body array reports an error. A missing uploadInfo
                        // throws inside the try, and that is also reported as an error.
                        @Override
                        public void onSuccess(Response<Object> response) {
                            LogUtil.i("GSUploader2.0:" + response.body().toString());
                            try {
                                JSONObject res = JSONObject.parseObject(response.body().toString());
                                if (res != null) {
                                    JSONArray arr = res.getJSONArray("body");
                                    if (arr != null && !arr.isEmpty()) {
                                        JSONObject jsonObject = arr.getJSONObject(0);
                                        JSONObject uploadInfo = jsonObject.getJSONObject("uploadInfo");
                                        String fileKey = uploadInfo.getString("fileKey");
                                        upload(uploadFile, uploadInfo, fileKey);
                                    } else {
                                        if (mUploadListener != null) {
                                            mUploadListener.uploadError();
                                        }
                                    }
                                } else {
                                    if (mUploadListener != null) {
                                        mUploadListener.uploadError();
                                    }
                                }
                            } catch (Exception ex) {
                                LOGGER.log("context", ex);
                                if (mUploadListener != null) {
                                    mUploadListener.uploadError();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<Object> response) {
                            super.onError(response);
                            if (mUploadListener != null) {
                                mUploadListener.uploadError();
                            }
                        }

                        // The raw response text is returned, so response.body() in onSuccess is a
                        // String that toString passes through unchanged for parsing.
                        @Override
                        public Object convertResponse(okhttp3.Response response) throws Throwable {

                            return response.body().string();
                        }
                    });
        } else {
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
        }
    }

    @Override
    public void uploadFileToCloud(String token, final String filePath, final boolean isCompress, boolean isAsync) {

        this.isAsync = isAsync;
        // Null or empty input, like a path without an extension below, fails before any request is
        // sent.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(token)) {
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
            return;
        }
        // /a/b.c/photo.jpg gives jpg, while /a/b.c/photo gives an empty string, because its last
        // dot comes before its last slash.
        String extension = "";
        try {
            // Only a dot in the file name itself starts an extension.
            extension = filePath.lastIndexOf(".") > filePath.lastIndexOf("/") ? filePath.substring(filePath.lastIndexOf(".") + 1) : "";
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(extension)) {
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
            return;
        }
        LogUtil.w("extension====" + extension);
        LogUtil.w("Url====" + extension);
        String key = "" + System.currentTimeMillis();
        if (!TextUtils.isEmpty(GSBaseConstants.userId)) {
            key += GSBaseConstants.userId;
        }
        key += "." + extension;
        final String fileName = key;
        LogUtil.i("path = " + filePath);
        final File file = new File(filePath);
        // Compression is decided only after the signature response arrives, so a failed signature
        // request never starts Luban.
        if (file.exists()) {
            LogUtil.i("path = exists");

            JSONObject signatureObj = new JSONObject();
            signatureObj.put("businessKey", getBusinessKey());
            JSONObject file1 = new JSONObject();
            file1.put("fileNameOrSuffix", fileName);
            JSONArray array = new JSONArray();
            array.add(file1);
            signatureObj.put("uploadFiles", array);
            LogUtil.i("GSUploader2==要上传的json:" + signatureObj.toJSONString());
            OkGo.<Object>post(getUrl()).tag(this)
                    .upJson(signatureObj.toJSONString())
                    .execute(new AbsCallback<Object>() {
                        @Override
                        public void onStart(Request<Object, ? extends Request> request) {
                            super.onStart(request);
                            request.headers("X-Storage-Authorization", token);
                            request.headers("Content-Type", "application/json");
                        }

                        @Override
                        public void onSuccess(Response<Object> response) {
                            LogUtil.i("GSUploader2.0:" + response.body().toString());
                            try {
                                JSONObject res = JSONObject.parseObject(response.body().toString());
                                if (res != null) {
                                    JSONArray arr = res.getJSONArray("body");
                                    if (arr != null && !arr.isEmpty()) {
                                        JSONObject jsonObject = arr.getJSONObject(0);
                                        JSONObject uploadInfo = jsonObject.getJSONObject("uploadInfo");
                                        String fileKey = uploadInfo.getString("fileKey");
                                        // isCompress is captured from the parameter, while isAsync
                                        // is read later from the shared field.
                                        if (isCompress) {
                                            compressUpload(file, uploadInfo, fileKey);
                                        } else {
                                            upload(file, uploadInfo, fileKey);
                                        }
                                    } else {
                                        if (mUploadListener != null) {
                                            mUploadListener.uploadError();
                                        }
                                    }
                                } else {
                                    if (mUploadListener != null) {
                                        mUploadListener.uploadError();
                                    }
                                }
                            } catch (Exception ex) {
                                LOGGER.log("context", ex);
                                if (mUploadListener != null) {
                                    mUploadListener.uploadError();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<Object> response) {
                            super.onError(response);
                            if (mUploadListener != null) {
                                mUploadListener.uploadError();
                            }
                        }

                        @Override
                        public Object convertResponse(okhttp3.Response response) throws Throwable {

                            return response.body().string();
                        }
                    });
        } else {
            LogUtil.w("path not exists");
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
        }
    }

    /**
     * Luban's output goes to upload with the same form fields and file field name. A null or
     * missing output file, or a compression error, is reported as an upload error. An exception
     * thrown while setting up compression is only logged, so the listener hears nothing in that
     * case.
     */
    private void compressUpload(final File file, final JSONObject jsonObject, final String fileKey) {
        try {
            Luban.with(GSBaseApplication.getApplication())
                    .load(file)
                    .ignoreBy(300)
                    .setCompressListener(new OnCompressListener() {//设置回调

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File f) {
                            if (f != null && f.exists()) {
                                upload(f, jsonObject, fileKey);
                            } else {
                                if (mUploadListener != null) {
                                    mUploadListener.uploadError();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (mUploadListener != null) {
                                mUploadListener.uploadError();
                            }
                        }
                    }).launch();//启动压缩
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    /**
     * The multipart form is built from the bodyArrs key and value pairs, with the file added under
     * the field name fileKey, and posted to url. In async mode the value of the entry whose key is
     * key is reported at once and the listener is cleared, so the final response reaches no
     * listener. For example, [{key:key, value:a/1234u7.png}] reports a/1234u7.png immediately.
     */
    private void upload(final File file, final JSONObject jsonObject, final String fileKey) {
        String url = jsonObject.getString("url");
        final JSONArray bodyArrs = jsonObject.getJSONArray("bodyArrs");
        Map<String, String> params = new HashMap<>();
        // Without bodyArrs only the file is sent. If a key appears twice, the last value wins,
        // because params is a HashMap.
        if (bodyArrs != null) {

            for (int i = 0; i < bodyArrs.size(); i++) {
                JSONObject temp = bodyArrs.getJSONObject(i);
                params.put(temp.getString("key"), temp.getString("value"));
                if (isAsync && "key".equals(temp.getString("key"))) {
                    if (mUploadListener != null) {
                        mUploadListener.uploadSuccess(temp.getString("value"));
                    }
                    mUploadListener = null;
                }
            }
        }
        OkGo.<Object>post(url)
                .tag(this)
                .params(params)
                .isMultipart(true)
                .params(fileKey, file)
                .execute(new AbsCallback<Object>() {
                    @Override
                    public Object convertResponse(okhttp3.Response response) throws Throwable {

                        return response.body().string();
                    }

                    @Override
                    public void onStart(Request<Object, ? extends Request> request) {
                        super.onStart(request);
                    }

                    // Success needs a body object in the response. For business key ST the whole
                    // body JSON is passed as the single success argument. Otherwise key and url
                    // must both be non-empty, and they are passed as two arguments.
                    @Override
                    public void onSuccess(Response<Object> response) {
                        LogUtil.i(response.body().toString());
                        try {
                            JSONObject res = JSONObject.parseObject(response.body().toString());
                            if (res != null) {
                                JSONObject body = res.getJSONObject("body");
                                String key = body.getString("key");
                                String url = body.getString("url");

                                if (body != null) {
                                    if (mUploadListener != null) {
                                        if ("ST".equals(BUSINESSKEY_RELEASE)) {
                                            mUploadListener.uploadSuccess(body.toJSONString());
                                        } else {
                                            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
                                                mUploadListener.uploadError();
                                            } else {
                                                mUploadListener.uploadSuccess(key, url);
                                            }
                                        }

                                    }
                                } else {
                                    if (mUploadListener != null) {
                                        mUploadListener.uploadError();
                                    }
                                }
                            } else {
                                if (mUploadListener != null) {
                                    mUploadListener.uploadError();
                                }
                            }
                        } catch (Exception ex) {
                            LOGGER.log("context", ex);
                            if (mUploadListener != null) {
                                mUploadListener.uploadError();
                            }
                        }

                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        // The raw response is logged only when present, and the failure ends in
                        // uploadError if a listener is still set.
                        if (response.getRawResponse() != null) {
                            LogUtil.i(response.getRawResponse().toString());
                        }
                        if (mUploadListener != null) {
                            mUploadListener.uploadError();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * The release flag is read on each call; GSUploader chooses its CDN with a different flag,
     * isReleaseServer.
     */
    private String getBusinessKey() {
        return InitBaseLib.getInstance().getConfigManager().isRelease() ? BUSINESSKEY_RELEASE : BUSINESSKEY_TEST;
    }

    /**
     * The endpoint is chosen with the same isRelease flag as getBusinessKey, so the business key
     * and endpoint follow one setting.
     */
    private String getUrl() {
        return InitBaseLib.getInstance().getConfigManager().isRelease() ? URL_RELEASE : URL_TEST;
    }

}
