/*
 * Common base for the native modules; it passes the context up and returns a null name, so
 * subclasses supply getName.
 */
package com.solvadex.base.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class GSBaseReactModule extends ReactContextBaseJavaModule {

    public GSBaseReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return null;
    }
}
