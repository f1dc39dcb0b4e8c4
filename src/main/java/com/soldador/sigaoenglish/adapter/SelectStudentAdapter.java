/*
 * Adapter for the list of students that marks one selected student with a flag icon. Selection is
 * an index, set either by position or by matching a student id; -1 means no row is flagged. Each
 * MyViewHolder shows the name and picks the icon from the student's sex.
 */
package com.soldador.sigaoenglish.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.adapter.base.BaseRecyclerAdapter;
import com.soldador.sigaoenglish.adapter.base.BaseViewHolder;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;
import com.nordetec.bean.StudentInfo;

import java.util.ArrayList;

public class SelectStudentAdapter extends BaseRecyclerAdapter<SelectStudentAdapter.MyViewHolder, StudentInfo> {
    /**
     * Starts at 0 as an int field default, so the first student is flagged until the selection is
     * changed.
     */
    private int selectedPos;

    public SelectStudentAdapter(Context mContext, ArrayList<StudentInfo> mList) {
        super(mContext, mList);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.select_student_item_view;
    }

    /**
     * Redraws only when the position actually changes.
     */
    public void setSelectedStudent(int selectedPos) {
        if (this.selectedPos != selectedPos) {
            this.selectedPos = selectedPos;
            notifyDataSetChanged();
        }
    }

    /**
     * Matches on student id. With no match the index becomes -1, so no row shows the flag; a null
     * argument changes nothing.
     */
    public void setSelectedStudent(StudentInfo info) {
        if (info != null) {
            ArrayList<StudentInfo> mList = getList();
            for (int i = 0; i < mList.size(); i++) {
                StudentInfo item = mList.get(i);
                if (info.getId().equals(item.getId())) {
                    selectedPos = i;
                    notifyDataSetChanged();
                    return;
                }

            }
            selectedPos = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Passes the current index as is, which can be -1 after a lookup that found no match.
     */
    public StudentInfo getSelectedStudent() {
        return getItemEntity(selectedPos);
    }

    @Override
    protected MyViewHolder getViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends BaseViewHolder<StudentInfo> {
        private ImageView imgStudentIcon;
        private FZLanTYJWTextView tvName;
        private ImageView imgSelected;

        public MyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            imgStudentIcon = (ImageView) itemView.findViewById(R.id.img_icon);
            tvName = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_student_name);
            imgSelected = (ImageView) itemView.findViewById(R.id.img_flag);
        }

        @Override
        public void setValues(StudentInfo info) {
            tvName.setText(info.getName());
            if (selectedPos == pos) {
                imgSelected.setVisibility(View.VISIBLE);
            } else {
                imgSelected.setVisibility(View.GONE);
            }
            // A sex value of 0 shows the girl icon; every other value shows the boy icon.
            if (info.getSex() == 0) {
                imgStudentIcon.setImageResource(R.mipmap.icon_student_girl);
            } else {
                imgStudentIcon.setImageResource(R.mipmap.icon_student_boy);
            }
        }
    }
}
