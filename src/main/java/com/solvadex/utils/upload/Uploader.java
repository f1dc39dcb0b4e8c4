package com.solvadex.utils.upload;

/**
 * 图片服务器
 */
public interface Uploader {

    /**
     * 上传base64图片
     *
     * @param token
     * @param base64Data
     * @param extName
     * @param isAsync        true：异步上传，在上传请求发起时，立即回调uploadSuccess方法；同步上传，直到真实上传完毕，才调用uploadSuccess方法
     */
    void uploadBase64ImageToCloud(String token, String base64Data, String extName, boolean isAsync);

    /**
     * 上传文件
     *
     * @param token
     * @param filePath
     * @param isCompress     是否压缩
     * @param isAsync        true：异步上传，在上传请求发起时，立即回调uploadSuccess方法；同步上传，直到真实上传完毕，才调用uploadSuccess方法
     */
    void uploadFileToCloud(String token, String filePath, boolean isCompress, boolean isAsync);

    /**
     * Must be called before either upload method. Implementations report through this listener.
     */
    void init(Upload.UploadListener mUploadListener);

    /**
     * No-op fallback. It ignores every call and never invokes a listener.
     */
    Uploader DEFAULT = new Uploader() {

        @Override
        public void uploadBase64ImageToCloud(String token, String base64Data, String extName, boolean isAsync) {

        }

        @Override
        public void uploadFileToCloud(String token, String filePath, boolean isCompress, boolean isAsync) {

        }

        @Override
        public void init(Upload.UploadListener mUploadListener) {

        }

    };
}
