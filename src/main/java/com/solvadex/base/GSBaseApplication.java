/*
 * Base Application that prepares the runtime in attachBaseContext, before onCreate. In onCreate it
 * publishes itself through the static getApplication and calls the abstract initInMainThread only
 * when the current process name equals the package name. It owns a ReactNativeHost whose methods
 * forward to overridable getters, so subclasses configure React Native packages, module and bundle
 * without subclassing the host. Private helpers can record the resumed screen's View tree in
 * mViewDomTree and wrap existing click listeners so that a click logs the class path of the
 * clicked View. The task-switch callbacks are empty defaults for subclasses.
 */
package com.solvadex.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.CursorWindow;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.solvadex.base.bean.ViewDomTree;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.ActivityCollector;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.WatchDogKiller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import me.weishu.reflection.Reflection;

/**
 * Application 父类
 */
public abstract class GSBaseApplication extends Application implements ReactApplication, BaseTaskSwitch.OnTaskSwitchListener {
    /**
     * Assigned in onCreate, so getApplication returns null during attachBaseContext and
     * prepareRuntime.
     */
    private static GSBaseApplication mBaseApplication;
    /**
     * Replaced on the first layout after each resume, so it holds the tree of the most recently
     * laid out screen.
     */
    private        ViewDomTree       mViewDomTree;
    /**
     * Built during field initialisation, before attachBaseContext; each override asks the
     * application's own getter at call time.
     */
    protected final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return getReactDeveloperSupport();
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return getReactPackages();
        }

        @Override
        protected String getJSMainModuleName() {
            return getReactMainModuleName();
        }

        @Override
        @Nullable
        protected String getJSBundleFile() {
            return getReactBundleFile();
        }
    };

    public static GSBaseApplication getApplication() {
        return mBaseApplication;
    }

    public GSBaseActivity getCurrentActivity() {
        // ActivityCollector is filled by GSBaseActivity instances in their onCreate.
        return ActivityCollector.getInstance().getCurrentActivity();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, before onCreate. prepareRuntime then runs
        // before onCreate as well.
        MultiDex.install(base);
        // Runs after MultiDex.install, so classes in secondary dex files can be loaded inside it,
        // while getApplication is still null.
        prepareRuntime();
    }

    /**
     * Subclasses that override this must call super to keep these steps; unseal runs before the
     * reflective CursorWindow change below.
     */
    protected void prepareRuntime() {
        Reflection.unseal(this);
        WatchDogKiller.stopWatchDog();

        //增大CursorWindow大小，避免CursorWindowAllocationException
        fixCursorWindowAllocationException();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the process check, so getApplication works in every process, not only in the
        // one that runs initInMainThread.
        mBaseApplication = this;

        String processName = getProcessName(this, android.os.Process.myPid());
        String packageName = getApplicationContext().getPackageName();
        // Example: for package app.pkg, a process named app.pkg:remote fails this check, and so
        // does a null process name, so initInMainThread is skipped there.
        if (TextUtils.equals(packageName, processName)) {

            //只在主进程中初始化
            initInMainThread();
        }
    }

    /**
     * 获取进程名称
     *
     * @param cxt
     * @param pid
     * @return 进程名称，找不到时为null
     */
    protected String getProcessName(Context cxt, int pid) {
        // Scans the running processes for the given pid and stops at the first match; the name
        // stays null when the list is null or no entry matches.
        String processName = null;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    processName = procInfo.processName;
                    break;
                }
            }
        }
        LogUtil.d("processName = " + processName);
        return processName;
    }

    /**
     * 将CursorWindow大小设置为10MB，避免CursorWindowAllocationException
     */
    private void fixCursorWindowAllocationException() {
        try {
            // sCursorWindowSize is a non-public static field of CursorWindow, so it is reached by
            // reflection and set with a null target object.
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            // 10 * 1024 * 1024 = 10,485,760 bytes.
            field.set(null, 10 * 1024 * 1024);
        } catch (Exception e) {
            // Any failure, such as the field being absent on a given Android version, is logged
            // and startup continues with the default size.
            LOGGER.log("context", e);
        }
    }


    /**
     * Called from onCreate only in the process whose name equals the package name.
     */
    protected abstract void initInMainThread();


    /**
     * 记录界面的View树，并在点击时打印被点击View的路径
     */
    private void registerDynamicLog() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The cast requires the android.R.id.content view to be a FrameLayout.
                FrameLayout rootView = (FrameLayout) activity.findViewById(android.R.id.content);
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // A fresh tree replaces the shared one, and the listener removes itself
                        // after this one pass, so the walk runs once per resume.
                        mViewDomTree = new ViewDomTree();
                        mViewDomTree.setView(rootView);
                        traverseViewGroup(rootView, mViewDomTree);
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Appends this node's class name to the dotted path and logs the path when this node holds the
     * clicked view; otherwise it recurses into the children. Example: a Button in a LinearLayout
     * under the FrameLayout root, started with an empty prefix, logs
     * .FrameLayout.LinearLayout.Button and its id.
     */
    private void printDomTree(String dom, ViewDomTree viewDomTree, View currView) {
        String currDom = dom + "." + viewDomTree.getView().getClass().getSimpleName();
        if (currView == viewDomTree.getView()) {
            LogUtil.d("名称：" + currDom + " id：" + viewDomTree.getView().getId());
        } else if (viewDomTree.getBottoms() != null && !viewDomTree.getBottoms().isEmpty()) {
            for (int i = 0; i < viewDomTree.getBottoms().size(); i++) {
                printDomTree(currDom, viewDomTree.getBottoms().get(i), currView);
            }
        }
    }


    /**
     * Builds child nodes depth-first, recursing into child ViewGroups; only descendants of the
     * root get wrapped listeners, never the root itself.
     */
    private void traverseViewGroup(View view, ViewDomTree viewDomTree) {
        if (view instanceof ViewGroup) {
            ArrayList<ViewDomTree> viewDomTrees = new ArrayList<>();
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                ViewDomTree childDomTree = new ViewDomTree();
                childDomTree.setView(viewGroup.getChildAt(i));
                if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                    traverseViewGroup(viewGroup.getChildAt(i), childDomTree);
                }
                viewDomTrees.add(childDomTree);
                // The same list object is set on every pass, so after the loop it holds all
                // children in order.
                viewDomTree.setBottoms(viewDomTrees);
                // Only views that already have a click listener are rewrapped; the others are left
                // as they are.
                if (HookUtil.Companion.getOnClickListener(viewGroup.getChildAt(i)) != null) {
                    viewGroup.getChildAt(i).setOnClickListener(new WrapperOnClickListener(HookUtil.Companion.getOnClickListener(viewGroup.getChildAt(i))) {
                        @Override
                        public void onClick(View v) {
                            // The original listener runs first, and the path is then looked up in
                            // mViewDomTree as it stands at click time.
                            super.onClick(v);
                            printDomTree("", mViewDomTree, v);
                        }
                    });
                }
            }
        }
    }

    /**
     * Empty defaults for the task-switch callbacks; subclasses override them to react.
     */
    @Override
    public void onTaskSwitchToForeground() {
    }

    @Override
    public void onTaskSwitchToBackground() {
    }

    /**
     * Holds the listener returned by HookUtil and forwards clicks to it; the anonymous subclass in
     * traverseViewGroup logs after calling super.onClick.
     */
    private abstract class WrapperOnClickListener implements View.OnClickListener {
        private View.OnClickListener mOnClickListener;

        WrapperOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            // There is no null check here; the wrapper is only built after HookUtil returned a
            // non-null listener.
            mOnClickListener.onClick(v);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Default host setup returns no package list and turns developer support off; subclasses
     * override these getters for their React Native app.
     */
    protected @Nullable
    List<ReactPackage> getReactPackages() {
        return null;
    }

    protected boolean getReactDeveloperSupport() {
        return false;
    }

    public String getReactMainModuleName() {
        return "";
    }

    public String getReactBundleFile() {
        return "";
    }

    public void clearRNCache() {
        // Drops the host's current React instance so that the next use creates a new one.
        mReactNativeHost.clear();
    }
}
