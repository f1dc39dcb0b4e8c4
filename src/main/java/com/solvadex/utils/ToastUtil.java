/*
 * Shows user messages as Android toasts. Every text overload ends in showToast, which posts a
 * Runnable to the UI thread: through the Activity when the context is one, otherwise through
 * ViewUtil.runOnUiThread. Each run builds a new Toast anchored bottom-center. The CustomToast
 * overloads instead reuse one static Toast made from the application context, swapping in a new
 * view each call, and they run on the caller's thread.
 */
package com.solvadex.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.solvadex.base.GSBaseApplication;

/**
 * 消息提示工具类
 */
public class ToastUtil {

    public static final boolean MODE = false;
    public static final boolean MODE_TOAST = false;
    public static final boolean MODE_DEBUG = false;
    private static Toast mToast = null;

    public static void warn(Context context, String message) {
    }

    public static void warn(Context context, int resId) {
    }

    public static void warn(Context context, String message, int seconds) {
    }

    public static void warn(Context context, int id, int seconds) {
    }

    public static void show(Context context, String message) {
        // Plain messages default to the short duration.
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // The "seconds" value is passed on unchanged as the Toast duration.
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void show(Context context, int resId, int seconds) {
        // The resource id is resolved with context.getString before display, so an unknown id
        // fails here on the calling thread rather than inside the posted Runnable.
        show(context, context.getString(resId), seconds);
    }

    public static void show(Context context, String message, int seconds) {
        showToast(context, message, seconds);
    }

    public static void CustomToast(int layoutId) {
        // Created once and shared by both CustomToast overloads; gravity, duration and view are
        // set again on every call so nothing carries over from the previous one.
        if (mToast == null) {
            mToast = new Toast(GSBaseApplication.getApplication());
        }
        // Inflated with no parent, so the layout becomes the toast's whole view.
        View inflate = View.inflate(GSBaseApplication.getApplication(), layoutId, null);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(inflate);
        mToast.show();
    }

    public static void CustomToast(View view) {
        if (mToast == null) {
            mToast = new Toast(GSBaseApplication.getApplication());
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(view);
        mToast.show();
    }

    public static void showToast(String message) {
        show(GSBaseApplication.getApplication(), message);
    }

    /**
     * 在主线程中显示Toast
     *
     * @param context  需要弹窗的上下文
     * @param message  需要显示的字符串
     * @param duration 显示的时间长度 Toast.LENGTH_SHORT 和 Toast.LENGTH_LONG
     */
    public static void showToast(@NonNull Context context, @NonNull String message, int duration) {
        // When called on the UI thread, Activity.runOnUiThread runs the Runnable at once;
        // otherwise it is queued.
        if (context instanceof Activity)
            ((Activity) context).runOnUiThread(createRunnable(context, message, duration));
        else
            ViewUtil.runOnUiThread(createRunnable(context, message, duration));
    }

    private static Runnable createRunnable(@NonNull final Context context, @NonNull final String message, final int duration) {
        return new Runnable() {
            public void run() {
                // Created with empty text and filled after positioning, then shown 150 px above
                // the bottom edge.
                Toast toast = Toast.makeText(context, "", duration);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 150);
                toast.setText(message);
                toast.show();
            }
        };
    }

}
