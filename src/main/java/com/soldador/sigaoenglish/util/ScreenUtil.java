/*
 * Reads the application's display metrics to give the screen width in pixels and whether the
 * screen's shape is close to 16:9.
 */
package com.soldador.sigaoenglish.util;

import android.util.DisplayMetrics;

import com.solvadex.base.GSBaseApplication;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    /**
     * True when the long side over the short side is 16:9 (1.78, within 0.05).
     */
    public static boolean isScreenRatio16x9() {
        DisplayMetrics dm = GSBaseApplication.getApplication().getResources().getDisplayMetrics();
        // Long side over short side, so the answer is the same in portrait and landscape. For
        // example, 1920x1080 gives 1.778, a match, and 2160x1080 gives 2.0, which is not.
        float ratio = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels);
        return Math.abs(ratio - 16f / 9f) < 0.05f;
    }

    public static int getScreenWidth() {
        return GSBaseApplication.getApplication().getResources().getDisplayMetrics().widthPixels;
    }
}
