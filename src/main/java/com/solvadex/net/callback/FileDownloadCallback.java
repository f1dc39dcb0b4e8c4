package com.solvadex.net.callback;

import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * 文件下载回调，都在主线程。
 */
public interface FileDownloadCallback {

    /**
     * @param progress 0..1
     */
    void onDownloadProcess(float progress);

    void onResponseSuccess(Response<File> response, int code, File file);

    void onResponseError(Response<File> response, int code, String message);

    /**
     * Folder under external storage that downloads are saved in.
     */
    static String getSavePath() {
        return "soldador" + File.separator + "download" + File.separator;
    }
}
