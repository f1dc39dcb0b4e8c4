/*
 * Placeholder manager: read always returns null without calling the listener, and delete always
 * returns false.
 */
package com.solvadex.utils.localres

import com.solvadex.utils.localres.res.GSFile
import com.solvadex.utils.localres.res.GSReadFileListener

/**
 * desc   : 本地资源管理
 */
class GSLocalResManager : GSLocalizationManager() {

    override fun read( filePath: String, listener: GSReadFileListener?): GSFile? {
        return null
    }

    override fun delete(filePath: String): Boolean {
        return false
    }

}
