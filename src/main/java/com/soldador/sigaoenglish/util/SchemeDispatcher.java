/*
 * Routes in-app links by their text. H5 and http links are only logged. Any link containing the
 * login path opens the login screen in a fresh task. Everything else goes to the ActivityRouter
 * library's openForResult behind a one-second repeat-click guard, whose state is static and so
 * shared by every caller in the process. gotoBeikePage skips routing and starts PPTWebViewActivity
 * directly with intent extras.
 */
package com.soldador.sigaoenglish.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.soldador.sigaoenglish.activity.LoginActivity;
import com.soldador.sigaoenglish.bk.PPTWebViewActivity;
import com.github.mzule.activityrouter.router.Routers;
import com.solvadex.base.log.LogUtil;

import java.util.Calendar;

/**
 * 跳转管理
 */

public class SchemeDispatcher {
    /**
     * AXX协议
     */
    public static final String AXX = "aet";
    /**
     * AXX内链
     */
    public static final String SCHEME = AXX + "://";
    /**
     * 【AXX】内嵌H5页面
     */
    public static final String H5_SCHEME = SCHEME + "h5";
    /**
     * 【AXX】内嵌原生页面
     */
    public static final String NATIVE_SCHEME = SCHEME + "nt";

    private static volatile long currentTime;
    

    /**
     * HTTP协议
     */
    public static final String HTTP = "http";

    /**
     * Shorthand overload: passes no page parameter and request code -1 to the full version.
     */
    public static void jumpPage(Activity currentActivity, String url) {
        jumpPage(currentActivity, url, null, -1);
    }

    public static void jumpPage(Activity currentActivity, String url, String pageParam, int requestCode) {
        if (currentActivity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith(H5_SCHEME) || url.startsWith(HTTP)) {
            LogUtil.i(url);
        } else if (url.contains(SCHEME + "login")) {
            Intent intent = new Intent(currentActivity, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the existing task, so Back from the login
            // screen cannot return to the pages behind it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            currentActivity.startActivity(intent);
        } else {
            // 防止重复点击
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Only routed links are throttled; the H5 and login branches are not. lastClickTime
            // moves only on an accepted call, and the test is strict: with a last click at 4000, a
            // call at 5000 is dropped and one at 5001 passes.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                Routers.openForResult(currentActivity, url, requestCode);
            }
        }
    }

    private static long lastClickTime = 0;
    private static final int MIN_CLICK_DELAY_TIME = 1000;


    /**
     * Starts the activity directly, not through the router, so no throttle applies. classTypeId is
     * sent as a String, for example 3 becomes "3".
     */
    public static void gotoBeikePage(Activity activity, String url, String lessonId, int classTypeId) {
        Intent intent = new Intent(activity, PPTWebViewActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("url", url);
        b.putSerializable("dic", "");
        intent.putExtra("lslsl", "");
        intent.putExtras(b);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("classTypeId", classTypeId + "");
        activity.startActivity(intent);
    }
}
