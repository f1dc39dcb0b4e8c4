/*
 * Holds one process-wide UploadConfig and routes each upload to the Uploader at a given position
 * in it. init is called first because the uploader methods read the listener. Only the first
 * initialize call takes effect; later calls are logged and ignored. Without it, getUploadConfig
 * builds an empty config where every lookup yields Uploader.DEFAULT, so uploads do nothing and the
 * listener is never called.
 */
package com.solvadex.utils.upload;

import android.util.Log;

public class Upload {
    private static UploadConfig mUploadConfig;

    public static void initialize(UploadConfig uploadConfig) {
        if (mUploadConfig == null) {
            mUploadConfig = uploadConfig;
        } else {
            Log.w("Upload", new IllegalStateException("Illegal operation, only allowed to configure once."));
        }
    }

    public static UploadConfig getUploadConfig() {
        if (mUploadConfig == null) {
            mUploadConfig = UploadConfig.newBuilder().build();
        }
        return mUploadConfig;
    }

    /**
     * 上传base64图片
     *
     * @param position
     * @param token
     * @param base64Data
     * @param extName
     * @param isAsync        true：异步上传，在上传请求发起时，立即回调uploadSuccess方法；同步上传，直到真实上传完毕，才调用uploadSuccess方法
     * @param mUploadListener
     */
    public static void upload(int position, String token, String base64Data, String extName, boolean isAsync, UploadListener mUploadListener) {
        // The uploader is looked up twice. A built config's list is not changed afterwards, so
        // both lookups return one instance, and init and the upload act on it.
        getUploadConfig().getUploader(position).init(mUploadListener);
        getUploadConfig().getUploader(position).uploadBase64ImageToCloud(token, base64Data, extName, isAsync);
    }

    /**
     * 上传文件
     *
     * @param position
     * @param token
     * @param filePath
     * @param isCompress     是否压缩
     * @param isAsync        true：异步上传，在上传请求发起时，立即回调uploadSuccess方法；同步上传，直到真实上传完毕，才调用uploadSuccess方法
     * @param mUploadListener
     */
    public static void upload(int position, String token, String filePath, boolean isCompress, boolean isAsync, UploadListener mUploadListener) {
        getUploadConfig().getUploader(position).init(mUploadListener);
        getUploadConfig().getUploader(position).uploadFileToCloud(token, filePath, isCompress, isAsync);
    }

    public interface UploadListener {
        void uploadSuccess(String... url);

        void uploadError();
    }
}
