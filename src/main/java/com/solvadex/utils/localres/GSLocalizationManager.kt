package com.solvadex.utils.localres

import com.solvadex.utils.localres.res.GSFile
import com.solvadex.utils.localres.res.GSReadFileListener

/**
 * desc   :本地文件并管理类
 * 加载指定文件
 * @attention: @returns: null失败 对象不为空表示初始化成功
 */
abstract class GSLocalizationManager {

    /**
     * 通过指定路径读取文件
     * @param listener; 文件读取过程中的回调
     * @param filePath 本地文件路径
     */
    abstract fun read(filePath: String, listener: GSReadFileListener?): GSFile?

    /**
     * 删除本地文件
     */
    abstract fun delete(filePath: String): Boolean
}
