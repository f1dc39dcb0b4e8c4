package com.solvadex.utils.localres.res

/**
 * desc   :读取文件流程的回调.
 */
interface GSReadFileListener {


    /**
     * 本地文件不存在时回调，通过gsConfig配置下载地址
     */
    fun onConfig(gsConfig: GSConfig?)

    /**
     * ready 开始下载配置文件
     */
    fun onStartDownload()


    /**
     * 正在下载配置文件
     */
    fun onDownloading(process : Float)

    /**
     * 下载失败
     */
    fun onDownloadFail(message : String?)

    /**
     * 读取成功
     */
    fun onReadSuccess(file: GSFile)


}
