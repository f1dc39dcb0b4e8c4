/*
 * Exposes the native module "GsRuntime" with two gsFetch forms. The two-argument form answers at
 * once with an empty string. The three-argument form hands the call to a RuntimeModule handler set
 * from native code. Without a handler it only logs, and neither callback runs.
 */
package com.solvadex.base.rn.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.solvadex.base.log.LogUtil;
import com.solvadex.base.rn.GSBaseReactModule;

public class GSReactRuntimeModule extends GSBaseReactModule {

    public GSReactRuntimeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "GsRuntime";
    }

    @ReactMethod
    public void gsFetch(String params, Callback successCallback) {
        // A null callback is skipped, so the call then does nothing.
        if (null != successCallback) {
            successCallback.invoke("");
        }
    }

    /**
     * Stays null until setRuntimeModule is called; the three-argument gsFetch checks for that.
     */
    private RuntimeModule runtimeModule;

    public RuntimeModule getRuntimeModule() {
        return runtimeModule;
    }

    public void setRuntimeModule(RuntimeModule runtimeModule) {
        this.runtimeModule = runtimeModule;
    }

    @ReactMethod
    public void gsFetch(String params, Callback success, Callback failed) {
        if (runtimeModule != null) {
            runtimeModule.onRNFetch(params, success, failed);
        }
        // Logs every request at error level, whether or not a handler ran.
        LogUtil.e("gsFetch=" + params);
    }

    public interface RuntimeModule {
        void onRNFetch(String params, Callback success, Callback failed);
    }
}
