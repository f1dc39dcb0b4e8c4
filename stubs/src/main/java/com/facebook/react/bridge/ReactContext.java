/* Stand-in for React Native (com.facebook.react), whose JS engine cannot run here: holds the native modules and records the events sent to JS through
 * getJSModule(...), since no JS runs to receive them.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<Object[]> emittedEvents = Collections.synchronizedList(new ArrayList<Object[]>());

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModules(List<NativeModule> modules) {
        if (modules != null) {
            nativeModules.addAll(modules);
        }
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : nativeModules) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        emittedEvents.add(args == null ? new Object[0] : args);
                        return null;
                    }
                });
    }

    /** Each call made on a JS module, as its arguments (for emit: event name, data). */
    public List<Object[]> getEmittedEvents() {
        return emittedEvents;
    }
}
