/*
 * Header frame that inflates its own layout and shows the chosen time slot after a fixed label. It
 * has only a Context constructor, so it is built in code; XML inflation needs an AttributeSet
 * constructor.
 */
package com.soldador.sigaoenglish.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.soldador.sigaoenglish.R;

public class SelectTimeHeaderView extends FrameLayout {

    private FZLanTYJWTextView tv_time;

    public SelectTimeHeaderView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.select_time_header, this, true);
        tv_time = findViewById(R.id.tv_selected_time);

    }

    /**
     * For "10:00-10:30" the view shows "已选时段：10:00-10:30"; a null time shows "已选时段：null".
     */
    public void setSelectedTime(String time) {
        tv_time.setText("已选时段：" + time);
    }


}
