/*
 * Builds the activity's content from a delegate that owns the React root view. Each lifecycle
 * step, back press, activity result and permission result is handed to the delegate after the base
 * class has handled it. onCreate makes the delegate for the main component, gives it any launch
 * bundle, lets it create, makes its root view the content, and starts the React context if none
 * has begun. A stored push callback fires once on restart.
 */
package com.solvadex.base.rn;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseConstants;

/**
 * Hosts a React page: a GSReactActivityDelegate runs the page for this activity's lifecycle,
 * back presses and results. A page that JS pushed from here answers the push callback with
 * GSBaseConstants' page result when this activity comes back.
 */
public abstract class GSBaseReactActivity extends GSBaseActivity implements DefaultHardwareBackBtnHandler {
    protected GSReactActivityDelegate mDelegate;
    private Callback mPushCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the other React steps, since getReactInstanceManager and every later
        // forward go through mDelegate.
        mDelegate = new GSReactActivityDelegate(this, getMainComponentName());
        // Set before the delegate's onCreate so the delegate has the bundle when it builds the
        // page; it is null unless a subclass overrides getLaunchBundle.
        mDelegate.setLaunchBundle(getLaunchBundle(getIntent()));
        mDelegate.onCreate(savedInstanceState);
        mContentView = mDelegate.getReactRootView();
        setContentView(mContentView);
        setStatusBar();
        // Skipped when the manager has already begun creating its context, so reopening this
        // activity does not start a second one.
        if (!getReactInstanceManager().hasStartedCreatingInitialContext()) {
            getReactInstanceManager().createReactContextInBackground();
        }
    }

    /**
     * Subclasses override this to host a component other than the application's main one.
     */
    public String getMainComponentName() {
        return GSBaseApplication.getApplication().getReactMainModuleName();
    }

    @Nullable
    protected Bundle getLaunchBundle(Intent intent) {
        // Subclasses return the bundle to hand the delegate, read from the launching intent; null
        // means none.
        return null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mDelegate.getReactInstanceManager();
    }

    public void setPushCallback(Callback callback) {
        mPushCallback = callback;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Cleared before it is invoked, so the callback fires only once even if another restart
        // follows.
        if (mPushCallback != null) {
            Callback callback = mPushCallback;
            mPushCallback = null;
            callback.invoke(GSBaseConstants.getPageResult());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the delegate does not take the back press, the activity's own handling runs.
        if (!mDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React calls this when JS leaves the back press unhandled; it goes straight to the base
        // behaviour, since passing it to the delegate again would loop.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
