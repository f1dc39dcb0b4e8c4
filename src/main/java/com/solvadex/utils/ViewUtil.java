/*
 * Runs a task on the main thread, inline when the caller is already on it, and reads the status
 * bar height from system resources.
 */
package com.solvadex.utils;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

public class ViewUtil {
    /**
     * Bound to the main looper when the class loads, so a post from any thread runs on the UI
     * thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs at once on the main thread, else is posted to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for a missing name, so the height falls back to 0 when the
        // platform defines no such dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
