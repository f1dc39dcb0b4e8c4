/*
 * Dialog base that owns a loading indicator: the LoadingDialog is created on first show with the
 * dialog's context, and both show and dismiss check isShowing first, so repeated calls change
 * nothing.
 */
package com.soldador.sigaoenglish.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nordetec.util.LoadingDialog;

public abstract class BaseNetDialog extends BaseDialog {

    protected LoadingDialog mLoadingDialog;

    public BaseNetDialog(@NonNull Context context) {
        super(context);
    }

    public BaseNetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 显示加载中提示框
     */
    public void showLoadingProgressDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 取消加载中提示框
     */
    public void dismissLoadingProgressDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
