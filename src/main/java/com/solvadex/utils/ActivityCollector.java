/*
 * Singleton registry of open GSBaseActivity instances, kept in a static stack with the newest on
 * top. Activities are pushed with addActivity and leave the stack when one of the finishActivity
 * methods finishes them or finishAllActivity clears all. Most methods lock both the singleton and
 * the stack. The stack is created lazily on the first add, so the lookups check for null first.
 */
package com.solvadex.utils;

import android.app.Activity;

import com.solvadex.base.GSBaseActivity;

import java.util.Iterator;
import java.util.Stack;

public class ActivityCollector {

    private static ActivityCollector mInstance;
    /**
     * Null until the first addActivity. The last element is the most recently added activity.
     */
    public static Stack<GSBaseActivity> mActivityStack;

    private ActivityCollector() {

    }

    public synchronized static ActivityCollector getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityCollector();
        }

        return mInstance;
    }

    /**
     * Activity入队
     *
     * @param activity
     */
    public synchronized void addActivity(GSBaseActivity activity) {
        if (mActivityStack == null) {
            mActivityStack = new Stack<GSBaseActivity>();
        }
        synchronized (mActivityStack) {
            mActivityStack.add(activity);
        }
    }

    /**
     * 获取当前Activity
     */
    public GSBaseActivity getCurrentActivity() {
        GSBaseActivity activity = null;
        if (mActivityStack != null && mActivityStack.size() > 0) {
            activity = mActivityStack.lastElement();
        }
        return activity;
    }

    /**
     * 结束当前Activity
     */
    public void finishActivity() {
        GSBaseActivity activity = getCurrentActivity();
        // On an empty stack, activity is null and the call does nothing.
        finishActivity(activity);
    }

    /**
     * 结束指定的Activity
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            synchronized (mActivityStack) {
                // Removes the first matching entry, then finishes the activity.
                mActivityStack.remove(activity);
                activity.finish();
            }

        }
    }

    /**
     * 结束指定类名的Activity（可能有多个）。
     */
    public synchronized void finishActivity(Class<?> cls) {
        if (mActivityStack == null) {
            return;
        }

        synchronized (mActivityStack) {
            // Removal goes through the iterator, so the stack can shrink during the loop without a
            // ConcurrentModificationException.
            Iterator<GSBaseActivity> it = mActivityStack.iterator();
            GSBaseActivity act;
            while (it.hasNext()) {
                act = it.next();
                // The match is on the exact class, so subclasses of cls are left open, while every
                // instance of cls is finished.
                if (act != null
                        && act.getClass().equals(cls)) {
                    act.finish();
                    it.remove();
                }
            }
        }
    }

    /**
     * 根据反向数字，在当前的Activity栈中获取指定的Activity
     */
    public synchronized GSBaseActivity getLastPageByNum(int i) {
        // i counts back from the top: 0 is the current activity, 1 the one below it. With three
        // entries and i = 1, index 1 is returned; i = 3 returns null.
        if (mActivityStack == null || mActivityStack.size() == 0 || i >= mActivityStack.size()) {
            return null;
        }
        return mActivityStack.get(mActivityStack.size() - i - 1);
    }

    /**
     * 结束所有的Activity
     */
    public synchronized void finishAllActivity() {
        if (mActivityStack == null || mActivityStack.size() <= 0) {
            return;
        }

        // Entries are finished in place by index, and the stack is cleared only after the loop, so
        // the index walk stays valid.
        for (int i = 0; i < mActivityStack.size(); i++) {

            if (mActivityStack.get(i) != null) {
                mActivityStack.get(i).finish();
            }
        }

        synchronized (mActivityStack) {
            mActivityStack.clear();
        }
    }

    /**
     * 判断当前类名的Activity是否存在于栈中。
     */
    public synchronized boolean hasActivity(Class<?> cls) {
        boolean res = false;
        if (mActivityStack != null) {
            synchronized (mActivityStack) {
                Iterator<GSBaseActivity> it = mActivityStack.iterator();
                Activity act;
                while (it.hasNext()) {
                    act = it.next();
                    // Exact class match, as in finishActivity(Class).
                    if (act != null
                            && act.getClass().equals(cls)) {
                        res = true;
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * 结束所有Activity并退出应用
     */
    public void appExit() {
        try {
            finishAllActivity();
            // Ends the process once all tracked activities have been told to finish.
            System.exit(0);
        } catch (Exception e) {
            LOGGER.log("context", e);
        }
    }
}
