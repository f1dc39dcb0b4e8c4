/*
 * Dialog telling the user an appointment succeeded. The caller fills the message with setContent.
 * OK closes the dialog and then calls the listener's ok.
 */
package com.soldador.sigaoenglish.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.base.BaseDialog;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;

/**
 * 预约成功对话框
 */
public class AppointmentSuccDialog extends BaseDialog implements View.OnClickListener {

    private FZLanTYJWTextView tvTitle;
    private FZLanTYJWTextView tvContent;
    private FZLanTYJWTextView btnOk;

    private ISuccConfirmListener mListener;

    public AppointmentSuccDialog(@NonNull Context context, @NonNull ISuccConfirmListener mListener) {
        super(context);
        this.mListener = mListener;
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_appointment_succ;
    }

    @Override
    protected void init() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }

    /**
     * tvContent is assigned only in init, so this must be called after init has run.
     */
    public void setContent(String content) {
        tvContent.setText(content);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the callback, so the listener runs while the dialog is closing.
        switch (v.getId()) {
            case R.id.btn_ok:
                dismiss();
                mListener.ok();
                break;
        }
    }

    public interface ISuccConfirmListener {
        void ok();
    }
}
