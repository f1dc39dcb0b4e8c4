/*
 * Uploads a base64 image or a local file with the Qiniu UploadManager and reports a public URL,
 * made of a CDN base plus an object key, to an Upload.UploadListener. init must run first, because
 * it stores the listener and lazily builds the manager that both upload methods use. Both methods
 * build the key as student/avatar/ plus the current time in milliseconds, GSBaseConstants.userId
 * and an extension. In async mode they report the predicted URL before the transfer and then drop
 * the listener. Files can first pass through Luban compression.
 */
package com.solvadex.utils.upload;

import android.text.TextUtils;
import android.util.Base64;

import com.solvadex.InitBaseLib;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.log.LogUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpToken;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class GSUploader implements Uploader {

    /**
     * These are the CDN bases that getPath puts before an object key; the test base is used
     * whenever the config is not a release server.
     */
    private static final String QINIU_TEST_PATH = "https://cdn-test.example/";
    private static final String QINIU_PATH = "https://cdn.example/";

    /**
     * Each init call replaces this listener. A second init before earlier callbacks fire sends
     * those callbacks to the new listener.
     */
    private Upload.UploadListener mUploadListener;
    /**
     * This field is static, so every GSUploader shares the single manager that the first init
     * builds, and its configuration is fixed from then on.
     */
    private static UploadManager mUploadManager;

    @Override
    public void init(Upload.UploadListener mUploadListener) {
        this.mUploadListener = mUploadListener;
        if (mUploadManager == null) {
            // Files above the 1 MiB threshold go up in 512 KiB chunks, so a 1.5 MiB file is sent
            // as three chunks.
            Configuration config = new Configuration.Builder()
                    .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                    .putThreshhold(1024 * 1024)    // 启用分片上传阀值
                    .connectTimeout(10)           // 链接超时
                    .useHttps(true)               // 是否使用https上传域名
                    .responseTimeout(20)          // 服务器响应超时
                    .build();
            mUploadManager = new UploadManager(config);
        }
    }

    @Override
    public void uploadBase64ImageToCloud(String token, String base64Data, String extName, boolean isAsync) {
        // Null or empty data is reported as an error at once, and nothing is uploaded.
        if (TextUtils.isEmpty(base64Data)) {
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
            return;
        }

        String base64Body;
        // For data:image/png;base64,AAAA the marker is at index 15, so the body starts at 22 and
        // is AAAA. A marker at index 0 fails i > 0, and the whole string is decoded unchanged.
        int i = base64Data.indexOf("base64,");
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

        // With time 1234, userId u7 and extName png the key is student/avatar/1234u7.png; without
        // a userId it is student/avatar/1234.png. Two uploads by one user in the same millisecond
        // share a key.
        String key = "" + System.currentTimeMillis();
        if (!TextUtils.isEmpty(GSBaseConstants.userId)) {
            key += GSBaseConstants.userId;
        }
        key = "student/avatar/" + key + "." + extName;

        // Async mode reports the URL before the put starts and then clears the listener. The
        // completion handler below then finds null and reports neither the success nor the failure
        // of the real transfer.
        if (isAsync) {
            String url = getPath() + key;
            if (mUploadListener != null) {
                mUploadListener.uploadSuccess(url);
            }
            mUploadListener = null;
        }
        mUploadManager.put(data, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            if (mUploadListener != null) {
                                mUploadListener.uploadSuccess(getPath() + key);
                            }
                        } else {
                            if (mUploadListener != null) {
                                mUploadListener.uploadError();
                            }
                        }
                    }
                }, null);
    }

    @Override
    public void uploadFileToCloud(String token, String filePath, boolean isCompress, boolean isAsync) {
        // A null or empty path or token fails fast here, while the base64 method does not check
        // the token.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(token)) {
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
            return;
        }
        String extension = "";
        try {
            // Only a dot in the file name itself starts an extension.
            extension = filePath.lastIndexOf(".") > filePath.lastIndexOf("/") ? filePath.substring(filePath.lastIndexOf(".") + 1) : "";
        } catch (Exception e) {
        }
        // A path with no extension, such as /sdcard/photo, is rejected because the key needs one.
        if (TextUtils.isEmpty(extension)) {
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
            return;
        }
        LogUtil.w("extension====" + extension);
        LogUtil.w("qiniuUrl====" + extension);
        String key = "" + System.currentTimeMillis();
        if (!TextUtils.isEmpty(GSBaseConstants.userId)) {
            key += GSBaseConstants.userId;
        }
        key += "." + extension;
        // This is final because the compression and upload callbacks capture it to build the
        // reported URL, so that URL matches what async mode reported earlier.
        final String fileName = "student/avatar/" + key;

        UpToken myToken = UpToken
                .parse(token);
        if (myToken.hasReturnUrl()) {
            LogUtil.i("qiniu path has return");
        } else {
            LogUtil.w("qiniu path not return");
        }

        LogUtil.i("qiniu path = " + filePath);
        final File file = new File(filePath);
        if (file.exists()) {
            LogUtil.i("qiniu path = exists");
            if (isAsync) {
                String url = getPath() + fileName;
                if (mUploadListener != null) {
                    mUploadListener.uploadSuccess(url);
                }
                mUploadListener = null;
            }
            // With compression on, Luban's onSuccess uploads the file it is handed under the same
            // key, not the original file. ignoreBy(300) sets the size limit below which Luban
            // leaves a file as it is.
            if (isCompress) {
                Luban.with(GSBaseApplication.getApplication())
                        .load(file)
                        .ignoreBy(300)
                        .setCompressListener(new OnCompressListener() {//设置回调

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File f) {
                                mUploadManager.put(f, fileName, token,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                if (info.isOK()) {
                                                    String url = getPath() + fileName;
                                                    if (mUploadListener != null) {
                                                        mUploadListener.uploadSuccess(url);
                                                    }
                                                } else {
                                                    if (mUploadListener != null) {
                                                        mUploadListener.uploadError();
                                                    }
                                                }
                                            }
                                        }, null);
                            }

                            // A compression failure is reported as an upload error, and no
                            // uncompressed upload is tried.
                            @Override
                            public void onError(Throwable throwable) {
                                if (mUploadListener != null) {
                                    mUploadListener.uploadError();
                                }
                            }
                        }).launch();//启动压缩
            } else {
                mUploadManager.put(file, fileName, token,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info.isOK()) {
                                    String url = getPath() + fileName;
                                    if (mUploadListener != null) {
                                        mUploadListener.uploadSuccess(url);
                                    }
                                } else {
                                    if (mUploadListener != null) {
                                        mUploadListener.uploadError();
                                    }
                                }
                            }
                        }, null);
            }
        } else {
            LogUtil.w("qiniu path not exists");
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
        }
    }

    /**
     * The release-server flag is read on each call, so a callback that runs after the flag changes
     * builds its URL with the new base.
     */
    private String getPath() {
        return InitBaseLib.getInstance().getConfigManager().isReleaseServer() ? QINIU_PATH : QINIU_TEST_PATH;
    }
}
