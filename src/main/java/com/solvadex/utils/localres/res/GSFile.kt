package com.solvadex.utils.localres.res

import java.io.File
import java.io.Serializable

/**
 * desc   :本地文件
 */
class GSFile(pathName: String) : Serializable, Comparable<GSFile> {

    /**
     * The init block always sets this, so the !! in delete and exists cannot throw.
     */
    private var file: File? = null

    private var filePath: String = ""

    private val fs = GSDefaultFileSystem.getFileSystem()

    init {
        filePath = pathName
        file = File(filePath)
    }

    /**
     * Ordering uses path strings only. Two GSFiles compare as 0 only when their paths match
     * character for character.
     */
    override fun compareTo(pathname: GSFile): Int {
        return fs.compare(this, pathname)
    }

    /**
     * Returns the path exactly as passed to the constructor, never null.
     */
    fun getPath(): String? {
        return when {
            filePath == null -> ""
            else -> filePath
        }
    }

    /**
     * Deletes the file or directory denoted by this abstract pathname.  If
     * this pathname denotes a directory, then the directory must be empty in
     * order to be deleted.
     *
     * @return  <code>true</code> if and only if the file or directory is
     *          successfully deleted; <code>false</code> otherwise
     *
     * @throws SecurityException
     *          If a security manager exists and its <code>{@link
     *          java.lang.SecurityManager#checkDelete}</code> method denies
     *          delete access to the file
     */
    fun delete(): Boolean {
        return file!!.delete()
    }


    /**
     * Tests whether the file or directory denoted by this abstract pathname
     * exists.
     *
     * @return  <code>true</code> if and only if the file or directory denoted
     *          by this abstract pathname exists; <code>false</code> otherwise
     *
     * @throws  SecurityException
     *          If a security manager exists and its <code>{@link
     *          java.lang.SecurityManager#checkRead(java.io.File)}</code> method
     *          denies read access to the file
     */
    fun exists(): Boolean {
        return file!!.exists()
    }

}
