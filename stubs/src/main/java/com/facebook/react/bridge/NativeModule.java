/* Stand-in for React Native (com.facebook.react), whose JS engine cannot run here. */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
