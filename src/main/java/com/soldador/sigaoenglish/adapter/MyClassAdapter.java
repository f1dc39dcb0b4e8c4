/*
 * Binds each course in the list to a card with a coloured background, progress, counts and two
 * action buttons. MyClassViewHolder sets the card margins from its position when its views are
 * found, and fills the data when it is bound. Taps on the name, the detail button or the
 * appointment button go to the IClassItemClickListener given to the constructor.
 */
package com.soldador.sigaoenglish.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.adapter.base.BaseRecyclerAdapter;
import com.soldador.sigaoenglish.adapter.base.BaseViewHolder;
import com.soldador.sigaoenglish.application.GSApplication;
import com.soldador.sigaoenglish.bean.ClassListInfo;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;

import java.util.ArrayList;

/**
 * Describe:我的课程列表页Adapter
 */

public class MyClassAdapter extends BaseRecyclerAdapter<MyClassAdapter.MyClassViewHolder, ClassListInfo.classItemInfo> {
    /**
     * Receives the detail and appointment taps; the constructor marks it as non-null.
     */
    private IClassItemClickListener mListener;

    public MyClassAdapter(Context mContext, ArrayList<ClassListInfo.classItemInfo> mList, @NonNull IClassItemClickListener mListener) {
        super(mContext, mList);
        this.mListener = mListener;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.my_class_item_view;
    }

    @Override
    protected MyClassViewHolder getViewHolder(View itemView) {
        return new MyClassViewHolder(itemView);
    }

    public class MyClassViewHolder extends BaseViewHolder<ClassListInfo.classItemInfo> implements View.OnClickListener {
        private ImageView imgBgCard;
        private FZLanTYJWTextView tv_appointment_status;
        private ProgressBar classProgress;
        private FZLanTYJWTextView tvProgress;
        private FZLanTYJWTextView tvClassName;
        private FZLanTYJWTextView tvClassDate;
        private FZLanTYJWTextView tvTeacherType;
        private FZLanTYJWTextView tvClassType;
        private FZLanTYJWTextView tvTotalNumber;
        private FZLanTYJWTextView tvCompletedNumber;
        private FZLanTYJWTextView btnDetail;
        private FZLanTYJWTextView btnAppointment;
        /**
         * Set on each bind so that onClick acts on the course this card shows right now.
         */
        private ClassListInfo.classItemInfo currInfo;
        //带背景的卡片四色循环
        private int[] cardRes = {R.mipmap.class_card_yellow, R.mipmap.class_card_blue,
                R.mipmap.class_card_purple, R.mipmap.class_card_green};

        public MyClassViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            imgBgCard = (ImageView) itemView.findViewById(R.id.img_bg_class_card);
            tv_appointment_status = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_appointment_status);
            classProgress = (ProgressBar) itemView.findViewById(R.id.progress_class);
            tvProgress = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_progress);
            tvClassName = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_class_name);
            tvClassDate = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_class_date);
            tvTeacherType = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_foreignTeacher_type);
            tvClassType = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_class_type);
            tvTotalNumber = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_total_number);
            tvCompletedNumber = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_completed_number);
            btnDetail = (FZLanTYJWTextView) itemView.findViewById(R.id.btn_class_detail);
            btnAppointment = (FZLanTYJWTextView) itemView.findViewById(R.id.btn_appointment);

            tvClassName.setOnClickListener(this);
            btnDetail.setOnClickListener(this);
            btnAppointment.setOnClickListener(this);

            // Margins are worked out from pos and size as they stand when initView runs; setValues
            // does not change them.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // A single card gets no side margins. The first card gets a left margin and the last
            // card gets a right margin, and neither branch clears the margin on the other side.
            if (pos == 0 && pos == size - 1) {
                params.leftMargin = 0;
                params.rightMargin = 0;
            } else if (pos == 0) {
                params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_44);
            } else if (pos == size - 1) {
                params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_44);
            } else if (pos > 0 && pos < (size - 1)) {
                params.leftMargin = 0;
                params.rightMargin = 0;
            }
        }

        @Override
        public void setValues(ClassListInfo.classItemInfo entity) {
            // The background colour repeats every four cards: position 6 gives 6 % 4 = 2, which is
            // purple.
            imgBgCard.setImageResource(cardRes[pos % 4]);
            currInfo = entity;
            if (entity != null) {
                // Status 2 means a course already booked: it gets the narrower tag and the button
                // reads "adjust appointment". Any other status gets the wider tag and "book
                // foreign teacher".
                if (entity.getStatusInt() == 2) {
                    tv_appointment_status.getLayoutParams().width = GSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.dp_61);
                    tv_appointment_status.setBackgroundResource(R.mipmap.class_tag_ordered);
                    btnAppointment.setText("调整预约");
                } else {
                    tv_appointment_status.getLayoutParams().width = GSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.dp_83);
                    tv_appointment_status.setBackgroundResource(R.mipmap.class_tag_no_ordered);
                    btnAppointment.setText("预约外教");
                }
                // The tag text comes from the status string, while its width and background above
                // depend on getStatusInt.
                tv_appointment_status.setText(entity.getStatus());
                classProgress.setProgress(entity.getLearnPercent());
                // The same percentage drives both the bar and the text beside it, so a value of 40
                // gives "40%".
                tvProgress.setText(entity.getLearnPercent() + "%");
                tvClassName.setText(entity.getName());
                tvClassDate.setText(entity.getShowDate());
                tvTeacherType.setText(entity.getTeacherType());
                tvClassType.setText(entity.getCourseType());
                tvTotalNumber.setText(entity.getTotalNum() + "次");
                tvCompletedNumber.setText(entity.getLearnNum() + "次");
            }
        }

        @Override
        public void onClick(View v) {
            // The name and the detail button both open the detail by course id; the appointment
            // button passes the whole course entity.
            switch (v.getId()) {
                case R.id.tv_class_name:
                case R.id.btn_class_detail:
                    if (mListener != null) {
                        mListener.gotoDetail(currInfo.getId());
                    }
                    break;
                case R.id.btn_appointment:
                    if (mListener != null) {
                        mListener.gotoAppointment(currInfo);
                    }
                    break;
            }
        }
    }

    /**
     * Implemented by the screen that owns the list, to move on to the course detail or to booking.
     */
    public interface IClassItemClickListener {
        void gotoDetail(String id);

        void gotoAppointment(ClassListInfo.classItemInfo info);
    }
}
