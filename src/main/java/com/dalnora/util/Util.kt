/*
 * Writes debug lines to logcat under the tag GSBI.
 */
package com.dalnora.util

import android.util.Log

object Util {
    private const val TAG = "GSBI"

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}
