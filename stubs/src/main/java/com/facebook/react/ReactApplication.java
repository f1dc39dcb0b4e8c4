/* Stand-in for React Native (com.facebook.react), whose JS engine cannot run here. */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
