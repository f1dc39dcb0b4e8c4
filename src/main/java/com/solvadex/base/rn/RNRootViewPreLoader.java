package com.solvadex.base.rn;

/**
 * Keeps React root views made ahead of time, by component. This app makes none ahead of time, so
 * there is never one to take off its parent.
 */
public class RNRootViewPreLoader {

    public static void detachView(String component) {
    }
}
