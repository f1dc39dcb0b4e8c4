/*
 * A dialog whose layout id comes from setLayout. init looks up the lessons text view and three
 * tappable views and makes this dialog their click listener. setAdapterLessons fills the lessons
 * text, and onClick dismisses the dialog for close, ok and cancel alike.
 */
package com.soldador.sigaoenglish.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.base.BaseDialog;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;

public class TimeAdapterDialog extends BaseDialog implements View.OnClickListener{

    private ImageView imgClose;
    private FZLanTYJWTextView tvLessons;
    private FZLanTYJWTextView btnOk;
    private FZLanTYJWTextView btnCancel;

    public TimeAdapterDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_time_adapter;
    }

    /**
     * The casts assume the layout defines these ids with matching view types. A missing id gives
     * null, and setOnClickListener then throws.
     */
    @Override
    protected void init() {
        imgClose = (ImageView) findViewById(R.id.img_close);
        tvLessons = (FZLanTYJWTextView) findViewById(R.id.tv_lessons);
        btnOk = (FZLanTYJWTextView) findViewById(R.id.btn_ok);
        btnCancel = (FZLanTYJWTextView) findViewById(R.id.btn_cancel);

        imgClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * tvLessons is only assigned in init, so calling this before init has run throws a
     * NullPointerException.
     */
    public void setAdapterLessons(String content) {
        tvLessons.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.btn_ok:
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

}
