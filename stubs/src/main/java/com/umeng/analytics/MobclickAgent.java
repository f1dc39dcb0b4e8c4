/* Plain stand-in for Umeng's MobclickAgent (an analytics service, not rebuilt here): sends nothing. */
package com.umeng.analytics;

public class MobclickAgent {
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }
}
