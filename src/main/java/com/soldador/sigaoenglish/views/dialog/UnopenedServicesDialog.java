/*
 * Shows the unopened-services notice from its own layout and closes it when the OK button is
 * pressed.
 */
package com.soldador.sigaoenglish.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.base.BaseDialog;

/**
 * 未开通服务提示框
 */
public class UnopenedServicesDialog extends BaseDialog implements View.OnClickListener {

    public UnopenedServicesDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_unopened_services;
    }

    @Override
    protected void init() {
        // Runs after the base dialog has applied setLayout, so btn_ok can be found in that layout.
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click routed here closes the dialog; only btn_ok is wired to it.
        dismiss();
    }
}
