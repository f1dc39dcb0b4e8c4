/*
 * Base for custom-drawn views. Each constructor calls initInnerAttr and then init. onDraw hands
 * the canvas to drawView, and onSizeChanged passes the new and old sizes to initSize. Helpers
 * measure text height and width and switch the view between software and hardware layers.
 */
package com.solvadex.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public abstract class SupportView extends View {

    public SupportView(Context context) {
        super(context);
        initInnerAttr(context);
        init(context);
    }

    public SupportView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInnerAttr(context);
        init(context);
    }

    public SupportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInnerAttr(context);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas);
    }

    protected float textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height. For example, ascent
        // -28.3 and descent 7.4 give 35.7, rounded up to 36.
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    protected float textWidth(Paint paint, String message) {
        // Measures the whole string at the paint's current size; message must be non-null because
        // length() is called on it.
        return paint.measureText(message, 0, message.length());
    }

    /**
     * Called from the constructor, so the subclass's field initializers have not run yet and may
     * overwrite anything set here.
     */
    protected abstract void initInnerAttr(Context context);

    protected abstract void init(Context context);

    protected abstract void drawView(Canvas canvas);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initSize(w, h, oldw, oldh);
    }

    protected abstract void initSize(int w, int h, int oldw, int oldh);

    @SuppressLint("NewApi")
    protected void setLayerToSW(View v) {
        // Skipped in the layout editor and below Honeycomb. The edit-mode check looks at v, while
        // the layer type is always set on this view itself.
        if (!v.isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @SuppressLint("NewApi")
    protected void setLayerToHW(View v) {
        if (!v.isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
