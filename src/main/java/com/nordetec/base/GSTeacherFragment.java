/*
 * Gives fragments one loading dialog, built on the first show from the inherited mContext and
 * reused after that.
 */
package com.nordetec.base;

import com.nordetec.util.LoadingDialog;
import com.solvadex.base.GSBaseFragment;

/**
 * Fragment with the loading dialog of the app's screens.
 */
public abstract class GSTeacherFragment extends GSBaseFragment {
    private LoadingDialog mLoadingDialog;

    public void showLoadingProcessDialog() {
        // Without a context no dialog can be built, so the call does nothing.
        if (mContext == null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        // Repeated show calls leave a single dialog on screen.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingProcessDialog() {
        // Does nothing before the first show or when the dialog is already dismissed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
