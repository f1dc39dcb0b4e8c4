/*
 * Supplies GSFile's file system, creating a new GSUnixFileSystem on every call.
 */
package com.solvadex.utils.localres.res

class GSDefaultFileSystem {
    companion object {
        fun getFileSystem(): GSFileSystem {
            return GSUnixFileSystem()
        }
    }
}
