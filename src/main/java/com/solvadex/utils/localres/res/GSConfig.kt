package com.solvadex.utils.localres.res

/**
 * desc   : 资源配置信息
 */
interface GSConfig {
    /**
     * 配置下载的远程地址，以及存放配置信息的本地地址
     *
     * @param fileUrl 所有文件组成的zip文件地址
     * @param targetUrl 解压后的路径
     */
    fun configFileUrl(fileUrl: String, targetUrl: String)
}
