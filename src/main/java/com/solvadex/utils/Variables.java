/*
 * Holds one URI string and one Bitmap in public static fields, reachable directly or through the
 * getters and setters, with no synchronization.
 */
package com.solvadex.utils;

import android.graphics.Bitmap;

public class Variables {

    public static String getUri() {
        return uri;
    }

    public static void setUri(String uri) {
        Variables.uri = uri;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        Variables.bitmap = bitmap;
    }

    public static    Bitmap bitmap;

    public static String uri;
}
