/*
 * Orders GSFiles by plain string comparison of their paths, and hashes a File as its path's hash
 * XORed with a constant.
 */
package com.solvadex.utils.localres.res

import java.io.File

class GSUnixFileSystem : GSFileSystem() {

    override fun compare(f1: GSFile, f2: GSFile): Int {
        return f1.getPath()!!.compareTo(f2.getPath()!!)
    }

    override fun hashCode(f: File): Int {

        return f.path.hashCode().xor(1234321)
    }
}
