/*
 * Popup holding three action rows and a close icon. The constructor stores the caller's listener,
 * inflates and wires the layout, then configures the window. The three rows report to the caller's
 * listener, while the close icon is handled here and only dismisses. Clicking a row does not close
 * the popup; the caller's listener must call dismiss if needed.
 */
package com.soldador.sigaoenglish.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.soldador.sigaoenglish.R;

public class MoreOperationPopwin extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mPopView;
    private View.OnClickListener mListener;




    /**
     * initView must run before setPopupWindow, because setContentView uses the mPopView it
     * inflates.
     */
    public MoreOperationPopwin(Context context, View.OnClickListener mListener) {
        super(context);
        this.mContext = context;
        this.mListener = mListener;
        initView();
        setPopupWindow();
    }

    /**
     * 初始化各个组件
     */
    private void initView() {
        mPopView = View.inflate(mContext, R.layout.pop_win_more_operations, null);
        mPopView.findViewById(R.id.img_close).setOnClickListener(this);
        // The three rows share one listener, so the caller tells them apart by view id.
        mPopView.findViewById(R.id.ll_appointment).setOnClickListener(mListener);
        mPopView.findViewById(R.id.ll_prepare_lessons).setOnClickListener(mListener);
        mPopView.findViewById(R.id.ll_play_video).setOnClickListener(mListener);
    }

    /**
     * 参数以及属性设置
     */
    private void setPopupWindow() {
        this.setContentView(mPopView);// 设置View
        this.setFocusable(true);// 设置可获取焦点
        this.setOutsideTouchable(true);// 设置可以外部点击
        // The size is fixed from dimension resources rather than wrapping the content.
        this.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.dp_269));
        this.setHeight(mContext.getResources().getDimensionPixelSize(R.dimen.dp_248));
        this.setFocusable(true);// 设置PopupWindow中的view可以获取焦点
        this.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
        // A non-null background lets an outside touch dismiss the window on older platform
        // versions; a transparent one keeps the look.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景
    }


    /**
     * 关闭按钮监听
     */
    @Override
    public void onClick(View v) {
        // Only the close id is handled here; the rows never reach this method because they use the
        // caller's listener.
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
        }
    }
}
