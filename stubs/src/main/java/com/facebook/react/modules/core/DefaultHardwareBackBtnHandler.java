/* Stand-in for React Native (com.facebook.react), whose JS engine cannot run here. */
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
