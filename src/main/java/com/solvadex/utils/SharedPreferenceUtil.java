/*
 * Stores and reads string and boolean values in private preference files. Each call looks up the
 * file by name through the application object.
 */
package com.solvadex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvadex.base.GSBaseApplication;

/**
 * Reads and writes the application's private preference files; the file name comes first.
 */
public class SharedPreferenceUtil {

    private static SharedPreferences sp(String fileName) {
        return GSBaseApplication.getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void setStringDataIntoSP(String fileName, String key, String value) {
        // apply() writes to disk in the background, but the next get on the same file already sees
        // the new value.
        sp(fileName).edit().putString(key, value).apply();
    }

    public static String getStringValueFromSP(String fileName, String key, String defValue) {
        // Returns defValue when the key is absent. A key stored with another type makes getString
        // throw ClassCastException.
        return sp(fileName).getString(key, defValue);
    }

    public static void setBooleanDataIntoSP(String fileName, String key, boolean value) {
        sp(fileName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValueFromSP(String fileName, String key, boolean defValue) {
        return sp(fileName).getBoolean(key, defValue);
    }
}
