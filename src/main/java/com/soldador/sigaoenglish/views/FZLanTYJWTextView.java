/*
 * AppCompatTextView that applies the same asset-font choice as the input field in every
 * constructor, after super has applied any XML attributes. It has no caret handling.
 */
package com.soldador.sigaoenglish.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * describe:使用方正兰亭圆简字体的TextView
 */
public class FZLanTYJWTextView extends AppCompatTextView {

    public FZLanTYJWTextView(Context context) {
        super(context);
        setTypeface();

    }

    public FZLanTYJWTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface();
    }

    public FZLanTYJWTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface();
    }

    /**
     * A bold inherited typeface selects the Cu file; null or non-bold selects Zhun. Each instance
     * reads the font from assets on its own, so many views mean many reads.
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

}
