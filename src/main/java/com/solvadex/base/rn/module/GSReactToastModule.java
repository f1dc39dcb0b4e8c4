/*
 * Native module "GsToast" lets JavaScript show a toast. showToast passes the message string to
 * ToastUtil.showToast unchanged.
 */
package com.solvadex.base.rn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.solvadex.base.rn.GSBaseReactModule;
import com.solvadex.utils.ToastUtil;

public class GSReactToastModule extends GSBaseReactModule {

    public GSReactToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "GsToast";
    }

    /**
     * 显示一个 Toast
     */
    @ReactMethod
    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }
}
