package com.soldador.sigaoenglish.base;

import android.view.View;

import com.nordetec.util.LoadingDialog;
import com.soldador.passport.PassportAPI;
import com.soldador.sigaoenglish.BuildConfig;
import com.soldador.sigaoenglish.application.Constants;
import com.soldador.sigaoenglish.util.SchemeDispatcher;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.utils.ToastUtil;
import com.solvadex.utils.update.UpdateUtil;

/**
 * The app's activity base: initView runs once the layout is set, a loading dialog, log-out on
 * kick-out, and the update check.
 */
public abstract class BaseActivity extends GSBaseActivity implements View.OnClickListener {
    private LoadingDialog mLoadingDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
    }

    /**
     * Finds and sets up the views of the layout just set.
     */
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
    }

    public void showLoadingProgressDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingProgressDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Tells why, drops the login here and in the passport, and goes back to the login screen.
     */
    @Override
    public void kickOut(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(BaseActivity.this, message);
                Constants.clearUserInfo();
                PassportAPI.Companion.getInstance().kickOut();
                SchemeDispatcher.jumpPage(BaseActivity.this, "aet://login");
            }
        });
    }

    @Override
    protected void checkUpdate() {
        UpdateUtil.getInstance().inject(this)
                .register("1", String.valueOf(BuildConfig.VERSION_CODE), Constants.applicationId)
                .startCheckUpdate();
    }
}
