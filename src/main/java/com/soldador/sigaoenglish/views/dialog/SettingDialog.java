/*
 * Settings panel that shows the build version and offers close, log out and switch student. Log
 * out sends a Passport logout request whose callbacks do nothing, then calls the listener's
 * loginOut after a fixed 800 ms whatever the request's outcome. Switch student forwards at once.
 * Neither action closes the dialog itself.
 */
package com.soldador.sigaoenglish.views.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.soldador.passport.Passport;
import com.soldador.passport.PassportAPI;
import com.soldador.passport.bean.BaseResponseBean;
import com.soldador.sigaoenglish.BuildConfig;
import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.base.BaseDialog;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;

/**
 * 设置对话框
 */
public class SettingDialog extends BaseDialog implements View.OnClickListener {

    private ImageView imgClose;
    private FZLanTYJWTextView tvSwitchStudent;
    private FZLanTYJWTextView tvLoginOut;
    private FZLanTYJWTextView tvVersion;
    private ISettingClickListener mListener;

    public SettingDialog(@NonNull Context context, ISettingClickListener listener) {
        super(context);
        mListener = listener;
    }

    /**
     * This constructor leaves mListener null, so the null checks in onClick turn log out into the
     * request alone and switch student into nothing.
     */
    public SettingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_setting;
    }

    @Override
    protected void init() {
        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);

        tvLoginOut = findViewById(R.id.tv_login_out);
        tvSwitchStudent = findViewById(R.id.tv_switch_student);
        tvVersion = findViewById(R.id.tv_version);
        tvLoginOut.setOnClickListener(this);
        tvSwitchStudent.setOnClickListener(this);

        // VERSION_NAME is fixed at build time, for example "当前版本：" followed by the app's version
        // name.
        StringBuilder builder = new StringBuilder();
        builder.append("当前版本：").append(BuildConfig.VERSION_NAME);
        tvVersion.setText(builder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close :
                dismiss();
                break;
            case R.id.tv_login_out :
                //退出登陆
                PassportAPI.Companion.getInstance().logOutApp(new Passport.Callback<String>() {
                    @Override
                    public void onError(String message, Integer code) {
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<String> response) {
                    }
                });

                // A Handler made with no Looper binds to the current thread, here the UI thread
                // that runs onClick. The 800 ms delay does not wait for the request, so loginOut
                // runs even if the logout call is still pending or failed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mListener) {
                            mListener.loginOut();
                        }
                    }
                }, 800);
                break;
            case R.id.tv_switch_student :
                // Called immediately, with no delay and no dismiss.
                if (null != mListener) {
                    mListener.switchStudent();
                }
                break;
        }
    }

    public interface ISettingClickListener {
        void loginOut();

        void switchStudent();
    }
}
