/* Stand-in for React Native (com.facebook.react), whose JS engine cannot run here. */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
