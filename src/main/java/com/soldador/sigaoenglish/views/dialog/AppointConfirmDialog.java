/*
 * Dialog asking whether to change an appointment time. It reuses the cancel dialog's layout but
 * overwrites the title and body text in init. Both buttons close the dialog first and then report
 * to the listener, so the caller learns which choice was made.
 */
package com.soldador.sigaoenglish.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.base.BaseDialog;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;

/**
 * 调整预约确认对话框
 */
public class AppointConfirmDialog extends BaseDialog implements View.OnClickListener {

    private FZLanTYJWTextView btnOk;
    private FZLanTYJWTextView btnCancel;
    private FZLanTYJWTextView tv_title;
    private FZLanTYJWTextView tv_content;

    private IAppointConfirmListener mListener;

    /**
     * The listener is required: onClick calls it without a null check.
     */
    public AppointConfirmDialog(@NonNull Context context, @NonNull IAppointConfirmListener mListener) {
        super(context);
        this.mListener = mListener;
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_appointment_cancel;
    }

    @Override
    protected void init() {
        btnOk = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);

        // These fixed strings replace whatever text the shared layout holds.
        tv_title.setText("调整预约");
        tv_content.setText("确定要调整预约时间吗？");
    }

    @Override
    public void onClick(View v) {
        // Unlike AppointmentCancelDialog, the cancel button here also notifies the listener.
        switch (v.getId()) {
            case R.id.btn_cancel :
                dismiss();
                mListener.cancel();
                break;
            case R.id.btn_ok :
                dismiss();
                mListener.appoint();
                break;
        }
    }

    /**
     * cancel answers the cancel button and appoint answers the OK button.
     */
    public interface IAppointConfirmListener {
        void cancel();

        void appoint();
    }

}
