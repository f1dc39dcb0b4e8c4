/*
 * Handles the root view itself instead of leaving it to ReactActivityDelegate: loadApp builds a
 * ReactRootView, starts the React app in it with the Bundle stored by setLaunchBundle, and leaves
 * the view detached for the host to take through getReactRootView. setLaunchBundle has to run
 * before loadApp for the options to reach JS. onDestroy unmounts that view, removes it from any
 * parent and asks RNRootViewPreLoader to detach the view for the component name given to the
 * constructor.
 */
package com.solvadex.base.rn;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.solvadex.base.rn.RNRootViewPreLoader;
import com.dalnora.log.GSLogUtil;

import javax.annotation.Nullable;

public class GSReactActivityDelegate extends ReactActivityDelegate {

    /**
     * The activity every root view is created with; it may be null, as the constructor allows.
     */
    @Nullable
    private final FragmentActivity mFragmentActivity;
    private Bundle mLaunchBundle;
    private ReactRootView mReactRootView;
    private String mMainComponentName;

    public GSReactActivityDelegate(@Nullable FragmentActivity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
        mFragmentActivity = activity;
        mMainComponentName = mainComponentName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public ReactRootView createRootView() {
        return new ReactRootView(mFragmentActivity);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return super.getReactNativeHost();
    }

    @Override
    public void loadApp(String appKey) {
        if (mReactRootView != null) {
            // loadApp may run only once per delegate; a second call throws instead of replacing a
            // running root view.
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        mReactRootView = createRootView();
        try {
            mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), appKey, getLaunchOptions());
        } catch (AssertionError e) {
            e.printStackTrace();
            GSLogUtil.collectPerformanceLog("301", appKey, "");
        }

        // Detaches the view if something already holds it, leaving the caller to add it where it
        // wants.
        ViewParent vp = mReactRootView.getParent();
        if (vp != null) {
            ((ViewGroup) vp).removeView(mReactRootView);
        }
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    @Override
    public void onPause() {
        // Checking hasInstance first keeps getReactInstanceManager from creating an instance just
        // to pause it.
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public @Nullable Bundle getLaunchOptions() {
        // Returns null until setLaunchBundle has been called.
        return this.mLaunchBundle;
    }

    public void setLaunchBundle(Bundle bundle) {
        this.mLaunchBundle = bundle;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // mReactRootView is only set by loadApp; onDestroy relies on loadApp having run. The base
        // class unmounts only its own root view, so this one is unmounted here.
        mReactRootView.unmountReactApplication();
        ViewParent vp = mReactRootView.getParent();
        if (vp != null) {
            ((ViewGroup) vp).removeView(mReactRootView);
        }
        RNRootViewPreLoader.detachView(mMainComponentName);
    }
}
