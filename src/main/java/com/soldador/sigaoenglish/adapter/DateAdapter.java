/*
 * Adapter for the appointment date list that keeps one selected row as an index into its list. The
 * select methods find a row by position, by full-date string or by entity, and reset to the first
 * row when nothing matches. Each change redraws all rows. DateViewHolder compares its own position
 * with the index to style the row.
 */
package com.soldador.sigaoenglish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.adapter.base.BaseRecyclerAdapter;
import com.soldador.sigaoenglish.adapter.base.BaseViewHolder;
import com.soldador.sigaoenglish.bean.AppointmentDateBean;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;

import java.util.ArrayList;

public class DateAdapter extends BaseRecyclerAdapter<DateAdapter.DateViewHolder, AppointmentDateBean.DateItem> {
    /**
     * Index of the selected row. It starts at the first row and is not checked against the list
     * size.
     */
    private int selectedPos = 0;

    public DateAdapter(Context mContext, ArrayList<AppointmentDateBean.DateItem> mList) {
        super(mContext, mList);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.appointment_date_item_view;
    }

    public AppointmentDateBean.DateItem getSelectedDate() {
        return getItemEntity(selectedPos);
    }

    /**
     * Takes the position as given, with no bounds check, and redraws every row.
     */
    public void selectItemByPosition(int pos) {
        selectedPos = pos;
        notifyDataSetChanged();
    }

    /**
     * Matches on the full-date string and selects the first hit. An unknown date falls back to row
     * 0. A null or empty date changes nothing and triggers no redraw.
     */
    public void selectItemWholeDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            ArrayList<AppointmentDateBean.DateItem> mList = getList();
            for (int i = 0; i < mList.size(); i++) {
                AppointmentDateBean.DateItem item = mList.get(i);
                if (date.equals(item.getWholeDate())) {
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
     * Same lookup as selectItemWholeDate, but it takes the full date from the given entity, so
     * equal dates match even when the objects differ.
     */
    public void selectItemByEntity(AppointmentDateBean.DateItem date) {
        if (date != null) {
            ArrayList<AppointmentDateBean.DateItem> mList = getList();
            for (int i = 0; i < mList.size(); i++) {
                AppointmentDateBean.DateItem item = mList.get(i);
                if (date.getWholeDate().equals(item.getWholeDate())) {
                    selectedPos = i;
                    notifyDataSetChanged();
                    return;
                }
            }
            selectedPos = 0;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * The selection is reset before the new list is installed, so an index from the old list is
     * never applied to the new one.
     */
    @Override
    public void reSetList(ArrayList<AppointmentDateBean.DateItem> mList) {
        selectedPos = 0;
        super.reSetList(mList);
    }

    @Override
    protected DateViewHolder getViewHolder(View itemView) {
        return new DateViewHolder(itemView);
    }

    public class DateViewHolder extends BaseViewHolder<AppointmentDateBean.DateItem> {
        private FZLanTYJWTextView tv_date;

        public DateViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            tv_date = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_date);
        }

        @Override
        public void setValues(AppointmentDateBean.DateItem entity) {
            tv_date.setText(entity.getPartDate() + entity.getWeek());
            // The selected row is shown selected, with white text, and is disabled so it cannot be
            // picked again. Other rows are enabled and use the dark text colour.
            if (pos == selectedPos) {
                itemView.setSelected(true);
                itemView.setEnabled(false);
                tv_date.setTextColor(Color.WHITE);
            } else {
                itemView.setSelected(false);
                itemView.setEnabled(true);
                tv_date.setTextColor(Color.parseColor("#663703"));
            }
        }
    }
}
