package com.soldador.sigaoenglish.application

import com.alibaba.fastjson.JSON
import com.solvadex.base.GSBaseApplication
import com.solvadex.utils.FileUtil
import com.solvadex.utils.LOGGER

/**
 * 统计字典：React 页面地址对应的 BI 页面代码，读自 assets 中的 statistics_dic.json。
 */
object StatisticsDictionary {
    @Volatile
    private var pageIds: Map<String, String> = emptyMap()

    /**
     * Reads the dictionary; call it off the UI thread.
     */
    fun init() {
        try {
            val text = FileUtil.readTextFile(GSBaseApplication.getApplication().assets.open("statistics_dic.json"))
            pageIds = JSON.parseObject(text).mapValues { it.value.toString() }
        } catch (e: Exception) {
            LOGGER.log("StatisticsDictionary", e)
        }
    }

    fun getWebPageId(url: String): String? = pageIds[url]
}
