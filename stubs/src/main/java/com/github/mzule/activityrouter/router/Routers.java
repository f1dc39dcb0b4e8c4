/*
 * Stand-in for ActivityRouter's Routers: finds, among the activities the app's manifest declares,
 * the one whose @Router value names the URL's host (aet://home -> "home"), puts the query
 * parameters in as String extras and starts it.
 */
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.github.mzule.activityrouter.annotation.Router;

public class Routers {

    public static boolean openForResult(Activity activity, String url, int requestCode) {
        Uri uri = Uri.parse(url);
        // Only the host is matched, so any scheme and path are ignored, while the library's
        // mapping also matches path segments.
        Class<?> target = find(activity, uri.getHost());
        if (target == null) {
            return false;
        }
        Intent intent = new Intent(activity, target);
        for (String key : uri.getQueryParameterNames()) {
            intent.putExtra(key, uri.getQueryParameter(key));
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    private static Class<?> find(Activity activity, String host) {
        try {
            ActivityInfo[] activities = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                Class<?> cls = Class.forName(info.name);
                Router router = cls.getAnnotation(Router.class);
                if (router != null) {
                    for (String name : router.value()) {
                        if (name.equals(host)) {
                            return cls;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
