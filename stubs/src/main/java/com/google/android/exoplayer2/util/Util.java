/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry serves. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "?";
        }
        // Ends in the bare library name, where ExoPlayer appends its version.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib";
    }
}
