/* Stand-in for React Native (com.facebook.react), whose JS engine cannot run here: holds the one ReactInstanceManager of the application, built from
 * getPackages() on first use.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages());
        }
        return reactInstanceManager;
    }

    public boolean hasInstance() {
        return reactInstanceManager != null;
    }

    public void clear() {
        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected String getJSBundleFile() {
        return null;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
