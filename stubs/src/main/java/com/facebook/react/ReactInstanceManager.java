/* Stand-in for React Native (com.facebook.react), whose JS engine cannot run here: createReactContextInBackground makes a ReactApplicationContext on a
 * worker thread, creates every package's native modules in it, then tells the listeners on the
 * main thread. Back presses go straight to the default handler, as with a page that handles none.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application application;
    private final List<ReactPackage> packages;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ReactContext currentContext;
    private volatile boolean started;
    private DefaultHardwareBackBtnHandler backHandler;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return currentContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    public boolean hasStartedCreatingInitialContext() {
        return started;
    }

    /**
     * React Native asserts this runs only once and loads the JS bundle. This stub loads no JS and
     * accepts repeat calls, each starting another thread and a fresh context.
     */
    public void createReactContextInBackground() {
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReactApplicationContext context = new ReactApplicationContext(application);
                if (packages != null) {
                    for (ReactPackage reactPackage : packages) {
                        context.addNativeModules(reactPackage.createNativeModules(context));
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        currentContext = context;
                        for (ReactInstanceEventListener listener : listeners) {
                            listener.onReactContextInitialized(context);
                        }
                    }
                });
            }
        }, "create_react_context").start();
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        backHandler = defaultBackButtonImpl;
    }

    /**
     * Empty here, where React Native moves its context to the paused state and tells its lifecycle
     * listeners.
     */
    public void onHostPause() {
    }

    public void onHostDestroy() {
        backHandler = null;
    }

    public void onBackPressed() {
        if (backHandler != null) {
            backHandler.invokeDefaultOnBackPressed();
        }
    }

    void destroy() {
        currentContext = null;
        started = false;
        listeners.clear();
    }
}
