package com.solvadex.utils.localres.res

import java.io.File

/**
 * compare orders GSFiles by path. hashCode takes a java.io.File, not a GSFile.
 */
abstract class GSFileSystem {
    abstract fun compare(f1: GSFile, f2: GSFile): Int

    /* Compute the hash code of an abstract pathname */
    abstract fun hashCode(f: File): Int
}
