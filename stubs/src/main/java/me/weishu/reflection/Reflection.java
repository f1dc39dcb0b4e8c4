/*
 * Plain stand-in for FreeReflection (me.weishu.reflection): lifts the hidden-API limits of a
 * device's runtime, of which this host has none; 0 means success.
 */
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    public static int unseal(Context context) {
        return 0;
    }
}
