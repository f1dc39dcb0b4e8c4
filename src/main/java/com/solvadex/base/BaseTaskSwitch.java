package com.solvadex.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the application's activities start and stop: when the last one stops the app has gone
 * to the background, when one starts again it is back in the foreground.
 */
public class BaseTaskSwitch implements Application.ActivityLifecycleCallbacks {
    private static BaseTaskSwitch mInstance;
    private static Application mApplication;
    private OnTaskSwitchListener mOnTaskSwitchListener;
    private int mStartedCount;
    private boolean mInBackground;

    public interface OnTaskSwitchListener {
        void onTaskSwitchToForeground();

        void onTaskSwitchToBackground();

        void onActivityDestroyed(Activity activity);
    }

    /**
     * Registers the one watcher with the application, once.
     */
    public static synchronized BaseTaskSwitch init(Application application) {
        if (mInstance == null) {
            mInstance = new BaseTaskSwitch();
        }
        if (mApplication != application) {
            mApplication = application;
            application.registerActivityLifecycleCallbacks(mInstance);
        }
        return mInstance;
    }

    public void setOnTaskSwitchListener(OnTaskSwitchListener listener) {
        mOnTaskSwitchListener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedCount++ == 0 && mInBackground) {
            mInBackground = false;
            if (mOnTaskSwitchListener != null) {
                mOnTaskSwitchListener.onTaskSwitchToForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop for a configuration change is followed by the new activity's start at once.
        if (--mStartedCount == 0 && !activity.isChangingConfigurations()) {
            mInBackground = true;
            if (mOnTaskSwitchListener != null) {
                mOnTaskSwitchListener.onTaskSwitchToBackground();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mOnTaskSwitchListener != null) {
            mOnTaskSwitchListener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
