/*
 * Declares only a callback for the soft keyboard being shown or hidden.
 */
package com.solvadex.utils;

public class GSSoftKeyboardManager {

    public interface OnSoftKeyboardShowOrHideListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }
}
