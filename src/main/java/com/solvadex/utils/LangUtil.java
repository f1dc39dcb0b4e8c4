package com.solvadex.utils;

import android.text.TextUtils;

public class LangUtil {

    /**
     * Null, empty and the text "null" all count as empty.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }
}
