/*
 * Adapter for the appointment lesson list that keeps one selected row as an index. The select
 * methods find a row by position, by real lesson number or by lesson name, and fall back to the
 * first row when nothing matches. LessonViewHolder styles each row from that index, and shows the
 * booking and time-slot state from the entity's status.
 */
package com.soldador.sigaoenglish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.adapter.base.BaseRecyclerAdapter;
import com.soldador.sigaoenglish.adapter.base.BaseViewHolder;
import com.soldador.sigaoenglish.bean.AppointmentLessonBean;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;

import java.util.ArrayList;

public class LessonAdapter extends BaseRecyclerAdapter<LessonAdapter.LessonViewHolder, AppointmentLessonBean.LessonInfoItem> {
    /**
     * Index of the selected row; reSetList puts it back to 0 whenever the list is replaced.
     */
    private int selectedPos = 0;

    public LessonAdapter(Context mContext, ArrayList<AppointmentLessonBean.LessonInfoItem> mList) {
        super(mContext, mList);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.appointment_lesson_item_view;
    }

    public AppointmentLessonBean.LessonInfoItem getSelectedEntity() {
        return getItemEntity(selectedPos);
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * The position is not range-checked; it is stored and every row is redrawn.
     */
    public void selectItemByPosition(int pos) {
        selectedPos = pos;
        notifyDataSetChanged();
    }

    /**
     * Matches on getRealLessonNum, not on the number shown to the user. A value of 0 or below is
     * ignored, and an unknown number selects row 0.
     */
    public void selectItemByLessonNum(int lessonNum) {
        if (lessonNum > 0) {
            ArrayList<AppointmentLessonBean.LessonInfoItem> mList = getList();
            for (int i = 0; i < mList.size(); i++) {
                AppointmentLessonBean.LessonInfoItem item = mList.get(i);
                if (lessonNum == item.getRealLessonNum()) {
                    selectedPos = i;
                    notifyDataSetChanged();
                    return;
                }
            }
            selectedPos = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * Matches rows by lesson name, so two lessons with the same name resolve to the first one in
     * the list.
     */
    public void selectItemByEntity(AppointmentLessonBean.LessonInfoItem entity) {
        if (entity != null) {
            ArrayList<AppointmentLessonBean.LessonInfoItem> mList = getList();
            for (int i = 0; i < mList.size(); i++) {
                AppointmentLessonBean.LessonInfoItem item = mList.get(i);
                if (entity.getLessonName().equals(item.getLessonName())) {
                    selectedPos = i;
                    notifyDataSetChanged();
                    return;
                }
            }
            selectedPos = 0;
            notifyDataSetChanged();
        }
    }

    @Override
    public void reSetList(ArrayList<AppointmentLessonBean.LessonInfoItem> mList) {
        selectedPos = 0;
        super.reSetList(mList);
    }

    @Override
    protected LessonViewHolder getViewHolder(View itemView) {
        return new LessonViewHolder(itemView);
    }

    public class LessonViewHolder extends BaseViewHolder<AppointmentLessonBean.LessonInfoItem> {
        private FZLanTYJWTextView tv_lesson_num;
        private FZLanTYJWTextView tv_lesson_name;
        private FZLanTYJWTextView tv_lesson_status;
        private FZLanTYJWTextView tv_lesson_time;

        public LessonViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            tv_lesson_num = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_lesson_num);
            tv_lesson_name = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_lesson_name);
            tv_lesson_status = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_lesson_status);
            tv_lesson_time = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_lesson_time);
        }

        @Override
        public void setValues(AppointmentLessonBean.LessonInfoItem entity) {
            // The selected row is disabled and its number and name turn white; other rows keep
            // their two separate accent colours.
            if (selectedPos == pos) {
                itemView.setSelected(true);
                itemView.setEnabled(false);
                tv_lesson_num.setTextColor(Color.WHITE);
                tv_lesson_name.setTextColor(Color.WHITE);
            } else {
                itemView.setSelected(false);
                itemView.setEnabled(true);
                tv_lesson_num.setTextColor(Color.parseColor("#D89143"));
                tv_lesson_name.setTextColor(Color.parseColor("#854703"));
            }

            // The "time slot not chosen" tag appears only when the status is 2 and no time is set.
            // Every other case shows "time slot chosen", including status 1 with an empty time.
            if (entity.getAppointmentStatus() == 2 && TextUtils.isEmpty(entity.getSelectTime())) {
                tv_lesson_time.setText("未选时段");
                tv_lesson_time.setBackgroundResource(R.mipmap.bg_appointment_time);
            } else {
                tv_lesson_time.setText("已选时段");
                tv_lesson_time.setBackgroundResource(R.mipmap.bg_appointment_selected_time);
            }

            // The label uses the display number, while selectItemByLessonNum looks up by the real
            // number, so the two may differ.
            tv_lesson_num.setText("第" + entity.getDisplayLessonNum() + "次课");
            tv_lesson_name.setText(entity.getLessonName());
            // Only status 1 counts as booked; every other value, 2 included, shows the not-booked
            // flag.
            if (entity.getAppointmentStatus() == 1) {
                tv_lesson_status.setText("已预约");
                tv_lesson_status.setBackgroundResource(R.mipmap.flag_appointment_status_completed);
            } else {
                tv_lesson_status.setText("未预约");
                tv_lesson_status.setBackgroundResource(R.mipmap.flag_appointment_statuc_no);
            }
        }
    }
}
