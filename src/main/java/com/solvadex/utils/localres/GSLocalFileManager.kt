/*
 * Reads a local file, and when it is missing asks the listener for a zip URL and an unzip target,
 * downloads the zip, extracts it and reads the file again. Control runs from read to
 * listener.onConfig, then GSConfig.configFileUrl, download, unzip and back to read. Progress and
 * failures are reported through the same listener. readCount is the only state shared between read
 * and the asynchronous download callback, and it marks the post-download re-read.
 */
package com.solvadex.utils.localres

import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.FileDownloadCallback
import com.solvadex.utils.ZipUtil
import com.solvadex.utils.localres.res.GSConfig
import com.solvadex.utils.localres.res.GSFile
import com.solvadex.utils.localres.res.GSReadFileListener
import com.lzy.okgo.model.Response

import java.io.File

/**
 * desc   : 本地文件管理
 */

/**
建立config文件读取具体的文件
Config加载失败去配置信息下载具体文件
下载成功后加载指定的具体地址
 */
class GSLocalFileManager(var readCount: Int = 0) : GSLocalizationManager() {

    /**
     * readCount is 1 when the read is the re-read after a download (0 otherwise, and each read
     * leaves it at 0). That re-read raises it to 2, so a file still missing after unzipping
     * returns null without starting another download; any other read of a missing file offers
     * onConfig.
     */
    override fun read(filePath: String, listener: GSReadFileListener?): GSFile? {
        readCount++
        val file = GSFile(filePath)
        return when {
            file.exists() -> {
                readCount = 0
                listener?.onReadSuccess(file)
                file
            }
            else -> {
                if (readCount < 2) {
                    // No download starts here; it begins only if the listener calls configFileUrl
                    // on the supplied GSConfig, giving the zip URL and the unzip target.
                    listener?.onConfig(object : GSConfig {
                        override fun configFileUrl(fileUrl: String, targetUrl: String) {
                            listener?.onStartDownload()
                            download(fileUrl, targetUrl, filePath, listener)
                        }
                    })

                }
                readCount = 0
                // A missing file always yields null at once; a file found after the download
                // reaches the caller only through onReadSuccess.
                null
            }
        }
    }


    override fun delete(filePath: String): Boolean {
        val file = GSFile(filePath)
        return when {
            // A missing file reports false without any delete being attempted.
            file.exists() -> file.delete()
            else -> false
        }
    }

    private fun download(fileUrl: String, targetPath: String, filePath: String, listener: GSReadFileListener?) {

        GSRequest.download(fileUrl, "update.zip", object : FileDownloadCallback {
            override fun onDownloadProcess(process: Float) {
                LogUtil.e("hy download process = $process")
                listener?.onDownloading(process)
            }

            override fun onResponseError(response: Response<File>?, code: Int, message: String?) {
                LogUtil.w("下载失败$message")
                listener?.onDownloadFail("下载失败$message")
            }

            override fun onResponseSuccess(response: Response<File>?, code: Int, file: File?) {
                LogUtil.w("下载完成")
                // If the callback supplies no file, neither success nor failure reaches the
                // listener.
                file?.absolutePath?.let {
                    if (ZipUtil.upZipFile(it, targetPath)) {
                        readCount = 1
                        // The re-read's return value is dropped, so the caller learns of the file
                        // only through onReadSuccess.
                        read(filePath, listener)
                    } else {
                        listener?.onDownloadFail("解压失败")
                    }
                }
            }
        })


    }
}
