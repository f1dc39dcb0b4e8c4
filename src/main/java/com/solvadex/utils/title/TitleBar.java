/*
 * A title bar view that inflates a fixed layout into itself and exposes setters for the center
 * title, left text and icon, right icon, divider and click listeners. Every constructor ends in
 * init(context, attrs), which first finds the child views and then applies the XML attributes
 * through the same public setters. The views must therefore be looked up before any attribute is
 * read. Left text and both icons are only forced visible when they are set; otherwise they keep
 * the visibility given in the layout.
 */
package com.solvadex.utils.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvadex.R;

public class TitleBar extends FrameLayout {

    private Context mContext;
    private TextView center_Text;
    private TextView tvTitleLeft;
    private LinearLayout llTitleLeft;
    private ImageView left_Image, right_Image;
    private View vFakeHover;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        init();
        initialAttrs(attrs);
    }

    private void init(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing this with attachToRoot true makes the returned v the TitleBar itself, so the
        // lookups below search the freshly inflated children.
        View v = inflater.inflate(R.layout.title_simple_layout, this, true);
        center_Text = (TextView) v.findViewById(R.id.tvTitleCenter);

        left_Image = (ImageView) v.findViewById(R.id.ivTitleLeft);
        right_Image = (ImageView) v.findViewById(R.id.ivTitleRight);
        vFakeHover = v.findViewById(R.id.vFakeHover);
        tvTitleLeft = (TextView) v.findViewById(R.id.tvTitleLeft);
        llTitleLeft = (LinearLayout) v.findViewById(R.id.llTitleLeft);
    }

    private void initialAttrs(AttributeSet attrs) {
        TypedArray types = mContext.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        int count = types.getIndexCount();
        // getIndexCount covers only attributes actually given in XML or a style, so an absent
        // attribute leaves the layout's state, e.g. the divider stays as inflated unless
        // divideVisibility is set.
        for (int i = 0; i < count; i++) {
            int attr = types.getIndex(i);
            if (attr == R.styleable.TitleBar_divideVisibility) {
                boolean divideVisibility = types.getBoolean(attr, true);
                setDividerVisibility(divideVisibility);
            } else if (attr == R.styleable.TitleBar_tvTitle) {
                String title = types.getString(attr);
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            } else if (attr == R.styleable.TitleBar_tvTitleColor) {
                // The fallback color is used only when the supplied value cannot be read as a
                // color.
                int titleColor = types.getColor(attr, 0xd8000000);
                center_Text.setTextColor(titleColor);

            } else if (attr == R.styleable.TitleBar_tvLeft) {
                String tvLeft = types.getString(attr);
                if (!TextUtils.isEmpty(tvLeft)) {
                    setLeftText(tvLeft);
                }
            } else if (attr == R.styleable.TitleBar_ivLeftIcon) {
                // A zero result leaves the left icon as the layout defines it; the fallback
                // drawable is returned only when the value is not a resource id.
                int ivLeftIcon = types.getResourceId(attr, R.drawable.gs_icon_back_blank_smooth);
                if (ivLeftIcon != 0) {
                    setLeftIcon(ivLeftIcon);
                }
            } else if (attr == R.styleable.TitleBar_ivRightIcon) {
                int ivRightIcon = types.getResourceId(attr, 0);
                if (ivRightIcon != 0) {
                    setRightIcon(ivRightIcon);
                }
            }

        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this line.
        types.recycle();
    }

    public void setTitle(String title) {
        center_Text.setText(title);
    }

    public void setLeftText(String text) {
        // Setting text also makes the left text visible, and nothing in this class hides it again.
        tvTitleLeft.setVisibility(VISIBLE);
        tvTitleLeft.setText(text);
    }

    public void setLeftIcon(int resId) {
        left_Image.setVisibility(VISIBLE);
        left_Image.setImageResource(resId);
    }


    public void setRightIcon(int resId) {
        right_Image.setVisibility(VISIBLE);
        right_Image.setImageResource(resId);
    }

    public void setDividerVisibility(boolean visible) {
        // false uses GONE, so the divider gives up its layout space instead of just turning
        // invisible.
        vFakeHover.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftListener(OnClickListener l){
        // The listener goes on the left container, not directly on the left icon or text view.
        llTitleLeft.setOnClickListener(l);
    }

    public void setRightIconListener(OnClickListener l){
        right_Image.setOnClickListener(l);
    }

}
