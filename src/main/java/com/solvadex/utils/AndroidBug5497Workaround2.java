/*
 * Detects the soft keyboard being shown or hidden. It watches the visible display frame of the
 * activity's content view on every global layout and compares it with the root view height. build
 * must receive a live activity whose content frame already has a child, since the listener is
 * attached to that child. The class also wraps InputMethodManager to show or hide the keyboard for
 * a given view.
 */
package com.solvadex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround2 {

    private Activity mActivity;
    private GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener mSoftKeyboardShowOrHideListener;

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change.
     */
    private int usableHeightPrevious;

    /**
     * Makes sure a hide is reported only after a show has been reported.
     */
    private boolean isInputShowing = false;

    private AndroidBug5497Workaround2() {
    }

    public static AndroidBug5497Workaround2 build(final Activity activity, GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener softKeyboardShowOrHideListener) {
        AndroidBug5497Workaround2 workaround = new AndroidBug5497Workaround2();
        workaround.mActivity = activity;
        workaround.mSoftKeyboardShowOrHideListener = softKeyboardShowOrHideListener;
        workaround.setSoftKeyboardEvent(activity);
        return workaround;
    }

    private void setSoftKeyboardEvent(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The first child of the content frame is the layout set by setContentView; it must exist
        // before build is called.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Without a listener, the pass returns early and usableHeightPrevious is not
                // updated.
                if (mSoftKeyboardShowOrHideListener == null) {
                    return;
                }
                int usableHeightNow = computeUsableHeight();
                if (usableHeightNow != usableHeightPrevious) {
                    int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                    int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                    // The keyboard counts as shown when it covers more than a quarter of the root
                    // height. Example: root 1920, visible bottom 1100, difference 820 > 480, so
                    // show. A later bottom of 1920 gives 0, so hide if it was showing. Any height
                    // change that stays above the threshold calls onKeyboardShow again.
                    if (heightDifference > (usableHeightSansKeyboard / 4)) {
                        isInputShowing = true;
                        mSoftKeyboardShowOrHideListener.onKeyboardShow();
                    } else {
                        if (isInputShowing) {
                            isInputShowing = false;
                            mSoftKeyboardShowOrHideListener.onKeyboardHide();
                        }
                    }
                    // The layout is requested again before the new height is stored as the
                    // baseline for the next pass.
                    mChildOfContent.requestLayout();
                    usableHeightPrevious = usableHeightNow;
                }
            }
        });
    }


    public void showSoftKeyboard(View target) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when the user did not open it explicitly.
        imm.showSoftInput(target, InputMethodManager.SHOW_FORCED);
    }


    public void hideSoftKeyboard(View target) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through target's window token, so target must be attached to a
        // window.
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0); //隐藏键盘
    }

    private int computeStatusHeight() {
        Rect frame = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom edge of the visible frame, measured from the screen top, serves as the usable
        // height.
        return r.bottom;
    }
}
