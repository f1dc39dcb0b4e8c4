/*
 * Shows a list of time strings in which the three entries 上午, 下午 and 晚上 act as section headers and
 * every other entry is a selectable time. A single selection is kept as the list index
 * selectedPos, with -1 meaning none. selectItemByPosition and selectItemByEntity change it and
 * call notifyDataSetChanged, so every bound row runs setValues again and redraws its highlight.
 * Header entries can never become selected, and reSetList clears the selection before new data is
 * bound.
 */
package com.soldador.sigaoenglish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.adapter.base.BaseRecyclerAdapter;
import com.soldador.sigaoenglish.adapter.base.BaseViewHolder;
import com.soldador.sigaoenglish.application.GSApplication;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;

import java.util.ArrayList;

public class TimeAdapter extends BaseRecyclerAdapter<TimeAdapter.TimeViewHolder, String> {

    /**
     * Index of the selected time in the adapter's list, or -1 when nothing is selected; setValues
     * compares it with each holder's pos.
     */
    private int selectedPos=-1;

    public TimeAdapter(Context mContext, ArrayList<String> mList) {
        super(mContext, mList);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.appointment_time_item_view;
    }

    /**
     * Looks up the entity at selectedPos, so when nothing is selected it passes -1 to
     * getItemEntity.
     */
    public String getSelectedTime(){
        return getItemEntity(selectedPos);
    }

    /**
     * Selecting a header row is ignored and leaves the previous selection in place; any other
     * position becomes the selection, with no range check here.
     */
    public void selectItemByPosition(int pos){
        if ("上午".equals(getItemEntity(pos))
                ||"下午".equals(getItemEntity(pos))
                ||"晚上".equals(getItemEntity(pos))){
            return;
        }else {
            selectedPos = pos;
            notifyDataSetChanged();
        }
    }

/**
 * Selects the first list entry equal to timeStr, so with duplicates the lowest index wins. A
 * header string is ignored, while an empty or null string, or one not found in the list, clears
 * the selection to -1. Example: for the list [上午, 09:00, 10:00] and "10:00", the loop stops at i =
 * 2.
 */
public void selectItemByEntity(String timeStr){
        if ("上午".equals(timeStr)
                ||"下午".equals(timeStr)
                ||"晚上".equals(timeStr)){
            return;
        }
        if (!TextUtils.isEmpty(timeStr)){
            ArrayList<String> list = getList();
            for (int i = 0; i < list.size(); i++) {
                if (timeStr.equals(list.get(i))){
                    selectedPos = i;
                    notifyDataSetChanged();
                    return;
                }
            }
            selectedPos = -1;
            notifyDataSetChanged();
        }else {
            selectedPos = -1;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    @Override
    protected TimeViewHolder getViewHolder(View itemView) {
        return new TimeViewHolder(itemView);
    }

    @Override
    public void reSetList(ArrayList<String> mList) {
        // The reset comes before super.reSetList, so any rebind of the new rows already sees no
        // selection rather than an index into the old list.
        selectedPos=-1;
        super.reSetList(mList);
    }

    class TimeViewHolder extends BaseViewHolder<String>{
        private FZLanTYJWTextView tvTime;
        private FZLanTYJWTextView tvTitle;

        public TimeViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void initView() {
            tvTime = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_time);
            tvTitle = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void setValues(String s) {
           // Header rows show only the title view; time rows show only the time view.
           if ("上午".equals(s)
           ||"下午".equals(s)
           ||"晚上".equals(s)){
               tvTitle.setVisibility(View.VISIBLE);
               tvTime.setVisibility(View.GONE);
               tvTitle.setText(s);
               FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvTitle.getLayoutParams();
               // The first header gets no top margin and later headers get dp_24, which spaces
               // each section from the one above.
               if (pos==0){
                   params.topMargin=0;
               }else {
                   params.topMargin = GSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.dp_24);
               }
           }else {
               tvTitle.setVisibility(View.GONE);
               tvTime.setVisibility(View.VISIBLE);
               tvTime.setText(s);
               // The selected row is marked selected, disabled and drawn in white. Every other
               // time row is re-enabled and drawn in the darker color, which also undoes any state
               // left on a recycled view.
               if (selectedPos==pos){
                   tvTime.setSelected(true);
                   itemView.setEnabled(false);
                   tvTime.setTextColor(Color.WHITE);
               }else {
                   tvTime.setSelected(false);
                   itemView.setEnabled(true);
                   tvTime.setTextColor(Color.parseColor("#663703"));
               }
           }
        }
    }
}
