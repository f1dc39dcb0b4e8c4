package com.soldador.sigaoenglish.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.soldador.sigaoenglish.R;

/**
 * Dialog whose layout is set and views found as it is made, so they are ready before and after
 * show().
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.BaseDialogStyle);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(setLayout());
        init();
    }

    protected abstract int setLayout();

    protected abstract void init();
}
