/*
 * Plain notice dialog with a message and an OK button that only closes it; no listener is
 * involved. The second constructor passes a theme resource through to BaseDialog.
 */
package com.soldador.sigaoenglish.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.base.BaseDialog;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;

/**
 * 预约提示对话框
 */
public class AppointmentTipsDialog extends BaseDialog implements View.OnClickListener {

    private FZLanTYJWTextView tvMsg;
    private FZLanTYJWTextView btnOk;

    public AppointmentTipsDialog(@NonNull Context context) {
        super(context);
    }

    public AppointmentTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_appointment_tips;
    }

    @Override
    protected void init() {
        tvMsg = findViewById(R.id.tv_tips_msg);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }

    /**
     * tvMsg is assigned only in init, so this must be called after init has run.
     */
    public void setTipsMsg(String msg) {
        tvMsg.setText(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok :
                dismiss();
                break;
        }
    }


}
