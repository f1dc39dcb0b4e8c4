/*
 * Supplies native modules to React Native. Each call to createNativeModules builds a fresh list
 * with the statistic and toast modules first. It then lets the subclass append its own modules
 * through addCustomModules. No view managers are exposed.
 */
package com.solvadex.base.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.solvadex.base.rn.module.GSReactStatisticModule;
import com.solvadex.base.rn.module.GSReactToastModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class GSReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Order is kept: the two built-in modules come before any module a subclass adds.
        List<NativeModule> modules = new ArrayList<>();
        // 统计
        modules.add(new GSReactStatisticModule(reactContext));
        // Toast
        modules.add(new GSReactToastModule(reactContext));
        // 添加自定义模块
        addCustomModules(modules, reactContext);
        return modules;
    }

    /**
     * 添加业务自定义模块
     */
    public abstract void addCustomModules(List<NativeModule> modules, ReactApplicationContext reactContext);

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list; a subclass that needs view managers has to override this method.
        return Collections.emptyList();
    }
}
