/*
 * Base for React screens shown in landscape, full screen, with the screen kept on. onCreate
 * adjusts the window before calling super, and hideNavigationBar applies the immersive system-UI
 * flags. The loading-dialog helpers work as in BaseNetDialog but use the activity as context.
 * kickOut, checkUpdate and setPushData do nothing at this level.
 */
package com.soldador.sigaoenglish.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvadex.base.rn.GSBaseReactActivity;
import com.nordetec.util.LoadingDialog;

public abstract class BaseReactActivity extends GSBaseReactActivity {
    protected LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All window setup runs before super.onCreate; requestWindowFeature in particular must
        // come before any content view is set.
        Window window = this.getWindow();
        WindowManager.LayoutParams mWindowAttrs = window.getAttributes();
        mWindowAttrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(mWindowAttrs);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        hideNavigationBar();
        super.onCreate(savedInstanceState);
    }

    /**
     * 账号在其他手机登录了
     */
    @Override
    public void kickOut(String message) {

    }

    @Override
    protected void checkUpdate() {

    }

    public void setPushData(String data) {

    }

    /**
     * 显示加载中提示框
     */
    public void showLoadingProgressDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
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

    /**
     * 隐藏底部虚拟菜单
     */
    public void hideNavigationBar() {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // KITKAT and later get IMMERSIVE, so the bars stay hidden until the user swipes them in;
        // older versions only dim them with LOW_PROFILE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        // Any exception from setting the flags is swallowed, leaving the bars as they were.
        try {
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
        }
    }

}
