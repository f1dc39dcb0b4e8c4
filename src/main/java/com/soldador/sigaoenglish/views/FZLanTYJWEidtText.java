/*
 * EditText that replaces its typeface with a font loaded from assets, choosing the bold file when
 * the inherited typeface is bold. It also keeps the caret at the end of the text when there is no
 * selection. Each constructor calls setTypeface after super, so XML attributes such as textStyle
 * are already applied when the bold check runs.
 */
package com.soldador.sigaoenglish.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.blankj.utilcode.util.ObjectUtils;

/**
 * describe:使用方正兰亭圆简字体的输入框
 */
public class FZLanTYJWEidtText extends EditText {
    public FZLanTYJWEidtText(Context context) {
        super(context);
        setTypeface();
    }

    public FZLanTYJWEidtText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface();
    }

    public FZLanTYJWEidtText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface();
    }

    /**
     * Reads the typeface the superclass set up. A null or non-bold typeface gets the regular file,
     * a bold one gets the Cu file. A new Typeface is created from assets for each instance.
     */
    private void setTypeface() {
        Typeface kt = getTypeface();
        if (kt == null) {
            kt = Typeface.createFromAsset(getContext().getAssets(), "fonts/FZLanTYJW_Zhun.ttf");
        } else if (kt.isBold()) {
            // 加粗时使用"方正兰亭圆简 粗"
            kt = Typeface.createFromAsset(getContext().getAssets(), "fonts/FZLanTYJW_Cu.ttf");
        } else {
            kt = Typeface.createFromAsset(getContext().getAssets(), "fonts/FZLanTYJW_Zhun.ttf");
        }
        setTypeface(kt);
    }

    /**
     * A tap inside the text (selStart == selEnd) moves the caret to the end. A range selection is
     * left alone, and empty text is skipped.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // If no selection, move the selection to the end instead of the beginning
        if (selStart == selEnd && !ObjectUtils.isEmpty(getText())) {
            setSelection(getText().length());
        }
    }
}
