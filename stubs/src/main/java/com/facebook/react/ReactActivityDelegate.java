/* Stand-in for React Native (com.facebook.react), whose JS engine cannot run here: runs a React page's lifecycle for its activity. */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;
    private ReactRootView reactRootView;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    public Bundle getLaunchOptions() {
        return null;
    }

    public ReactRootView createRootView() {
        return new ReactRootView(activity);
    }

    public ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
    }

    public void loadApp(String appKey) {
        reactRootView = createRootView();
        reactRootView.startReactApplication(getReactInstanceManager(), appKey, getLaunchOptions());
        activity.setContentView(reactRootView);
    }

    public void onPause() {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onHostPause();
        }
    }

    public void onResume() {
        if (getReactNativeHost().hasInstance() && activity instanceof DefaultHardwareBackBtnHandler) {
            getReactInstanceManager().onHostResume(activity, (DefaultHardwareBackBtnHandler) activity);
        }
    }

    public void onDestroy() {
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onHostDestroy();
        }
    }

    public boolean onBackPressed() {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Empty in this stub, where React Native passes the result on to its instance manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Empty in this stub, where React Native hands the result to the permission listener a page
     * registered.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
