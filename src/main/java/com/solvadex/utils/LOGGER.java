package com.solvadex.utils;

import android.util.Log;

/**
 * Logs caught exceptions under a tag.
 */
public class LOGGER {

    public static void log(String tag, Throwable e) {
        Log.w(tag, e);
    }

    public static void log(Throwable e) {
        log("LOGGER", e);
    }
}
