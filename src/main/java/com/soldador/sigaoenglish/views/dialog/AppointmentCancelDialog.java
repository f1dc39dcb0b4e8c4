/*
 * Dialog confirming that an appointment should be cancelled. Only OK reports to the listener; the
 * cancel button just closes the dialog. Callers set the question text through setTitle.
 */
package com.soldador.sigaoenglish.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.base.BaseDialog;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;

/**
 * 取消预约确认对话框
 */
public class AppointmentCancelDialog extends BaseDialog implements View.OnClickListener {

    private FZLanTYJWTextView btnOk;
    private FZLanTYJWTextView btnCancel;
    private FZLanTYJWTextView tv_title;

    private ICancelConfirmListener mListener;

    public AppointmentCancelDialog(@NonNull Context context, @NonNull ICancelConfirmListener mListener) {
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
    }

    /**
     * Overloads Dialog.setTitle(CharSequence); a String argument picks this method, so it writes
     * the layout's title view, not the window title. tv_title is assigned only in init, so this
     * must run after init.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    public void onClick(View v) {
        // The listener's cancel means confirming the cancellation; it is reached only from the OK
        // button.
        switch (v.getId()) {
            case R.id.btn_cancel :
                dismiss();
                break;
            case R.id.btn_ok :
                dismiss();
                mListener.cancel();
                break;
        }
    }

    public interface ICancelConfirmListener {
        void cancel();
    }

}
