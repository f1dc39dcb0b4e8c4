/*
 * Binds today's lessons into cards showing status, time, class name, lesson number, teacher and
 * class status, with a background picked by position. Taps on the class name, the enter-room
 * button and the more button go to the holder's onClick, which forwards them to the
 * ILessonItemClickListener given to the constructor. The more button opens a MoreOperationPopwin
 * that is handed the holder as its click listener, so the popup's play, prepare and adjust actions
 * come back through the same onClick. The enter-room button is enabled only inside a time window
 * worked out from the lesson's timestamps and the server time.
 */
package com.soldador.sigaoenglish.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.adapter.base.BaseRecyclerAdapter;
import com.soldador.sigaoenglish.adapter.base.BaseViewHolder;
import com.soldador.sigaoenglish.bean.TodayLessonInfo;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;
import com.soldador.sigaoenglish.views.MoreOperationPopwin;

import java.util.ArrayList;

public class TodayLessonAdapter extends BaseRecyclerAdapter<TodayLessonAdapter.TodayLessonViewHolder, TodayLessonInfo.LessonInfoItem> {

    /**
     * Five minutes in milliseconds (300000), so canEnterRoom only works when the lesson timestamps
     * and the server time are also in milliseconds.
     */
    private static final long FIVE_MINUTES = 5 * 60 * 1000;

    /**
     * Required callback; onClick calls it without a null check.
     */
    private ILessonItemClickListener mListener;

    public TodayLessonAdapter(Context mContext, ArrayList<TodayLessonInfo.LessonInfoItem> mList, @NonNull ILessonItemClickListener listener) {
        super(mContext, mList);
        this.mListener = listener;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.today_lesson_item_view;
    }

    @Override
    protected TodayLessonViewHolder getViewHolder(View itemView) {
        return new TodayLessonViewHolder(itemView);
    }

    /**
     * 今日课程列表回调接口
     */
    public interface ILessonItemClickListener {

        /**
         * 预习课程
         */
        void prepareLessons(String classId,int realNum);

        /**
         * 播放视频
         */
        void playVideo(String classId);

        /**
         * 进入教室
         */
        void enterRoom(String classId);

        /**
         * Receives the class id, whereas enterRoom and playVideo are given the item's fb class id.
         */
        void gotoDetail(String classId);

        void adjustAppointment(TodayLessonInfo.LessonInfoItem itemInfo);
    }

    public class TodayLessonViewHolder extends BaseViewHolder<TodayLessonInfo.LessonInfoItem> implements View.OnClickListener {

        private FZLanTYJWTextView tv_appointment_status;
        private FZLanTYJWTextView tv_appointmentTime;
        private FZLanTYJWTextView tv_class_name;
        private FZLanTYJWTextView tv_lessonNum;
        private FZLanTYJWTextView tv_foreignTeacherName;
        private FZLanTYJWTextView tv_enter_room;
        private FZLanTYJWTextView tv_classStatusName;
        private ImageView imgMore;
        private MoreOperationPopwin popwin;

        private ImageView imgBgCard;
        /**
         * The item bound by the last setValues call; onClick reads it so each tap acts on the
         * lesson this card currently shows.
         */
        private TodayLessonInfo.LessonInfoItem currInfo;
        /**
         * Four backgrounds, cycled by position in setValues.
         */
        private int[] cardRes = new int[]{
                R.mipmap.class_card_yellow,
                R.mipmap.class_card_blue,
                R.mipmap.class_card_purple,
                R.mipmap.class_card_green,
        };

        public TodayLessonViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            imgBgCard = (ImageView)itemView.findViewById(R.id.img_bg_class_card);
            tv_appointment_status = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_appointment_status);
            tv_appointmentTime = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_appointmentTime);
            tv_class_name = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_class_name);
            tv_lessonNum = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_lessonNum);
            tv_foreignTeacherName = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_foreignTeacherName);
            tv_classStatusName = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_classStatusName);
            tv_enter_room = (FZLanTYJWTextView) itemView.findViewById(R.id.tv_enter_room);
            imgMore = (ImageView) itemView.findViewById(R.id.img_more);
            tv_class_name.setOnClickListener(this);
            tv_enter_room.setOnClickListener(this);
            imgMore.setOnClickListener(this);

            // 首尾卡片留出外边距
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Relies on pos and size being set before initView. A lone card gets no side margins,
            // the first card gets dp_44 on the left, the last gets dp_44 on the right, and middle
            // cards get none. Example: with size 3, pos 0 gets a left margin, pos 2 gets a right
            // margin and pos 1 gets neither.
            if (pos==0&&pos==size-1){
                params.leftMargin = 0;
                params.rightMargin = 0;
            }else  if (pos==0) {
                params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_44);
            }else  if (pos==size-1){
                params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_44);
            }else if(pos>0&&pos<size-1){
                params.leftMargin = 0;
                params.rightMargin = 0;
            }
        }

        @Override
        public void setValues(TodayLessonInfo.LessonInfoItem lessonInfo) {
            // pos % 4 repeats the four backgrounds, so pos 5 uses index 1.
            imgBgCard.setImageResource(cardRes[pos % 4]);

            currInfo = lessonInfo;

            if(lessonInfo!=null){
                tv_appointment_status.setText(lessonInfo.getAppointmentStatus());
                tv_appointmentTime.setText(lessonInfo.getShowDate());
                tv_class_name.setText(lessonInfo.getClassName());
                // Builds the lesson line from number and name; for example, num 3 gives 第3次课
                // followed by a space and the lesson name.
                tv_lessonNum.setText("第"+lessonInfo.getNum()+"次课 "+lessonInfo.getName());
                tv_foreignTeacherName.setText(lessonInfo.getTeacherName());
                tv_classStatusName.setText(lessonInfo.getClassStatus());
                // The enabled state is recomputed on every bind from the item's class start, class
                // end and server now values.
                tv_enter_room.setEnabled(canEnterRoom(lessonInfo.getClassTime(),lessonInfo.getClassEndTime(),lessonInfo.getNow()));
            }
        }

        @Override
        public void onClick(View v) {
            // Apart from img_more, the last four ids belong to the popup built in showPopupWindow,
            // which uses this holder as its listener.
            switch (v.getId()) {
                case R.id.tv_class_name://去详情
                    mListener.gotoDetail(currInfo.getClassId());
                    break;

                case R.id.tv_enter_room: //进入教室
                    mListener.enterRoom(currInfo.getFbClassId());
                    break;

                case R.id.ll_play_video://播放视频
                    mListener.playVideo(currInfo.getFbClassId());
                    break;

                case R.id.ll_prepare_lessons://预习课程
                    mListener.prepareLessons(currInfo.getClassId(),currInfo.getRealNum());
                    break;

                case R.id.ll_appointment://调整预约
                    mListener.adjustAppointment(currInfo);
                    // Adjusting the appointment also closes the popup.
                    popwin.dismiss();
                    break;
                case R.id.img_more://更多
                    showPopupWindow();
                    break;
            }
        }

        private void showPopupWindow() {
            // A second tap while the popup is showing does nothing; otherwise a new popup is
            // created on every open.
            if(null != popwin && popwin.isShowing()){
                return;
            }

            popwin = new MoreOperationPopwin(mContext,this);

            int xoff  = (mContext.getResources().getDimensionPixelSize(R.dimen.dp_189));
            int yoff  = (mContext.getResources().getDimensionPixelSize(R.dimen.dp_285));

            // The negative offsets move the popup left by dp_189 and up by dp_285 from its default
            // position below imgMore.
            popwin.showAsDropDown(imgMore,-xoff,-yoff);
        }

        /**
         * 是否可以进教室
         *
         * @param classTime 上课时间戳
         * @param now       服务器时间 时间戳
         * @return true:可以进入教室 ，false:不可以进入教室
         */
        private boolean canEnterRoom(long classTime, long classEndTime, long now) {
            // True from five minutes before the start until the end time. Example: with start
            // 600000 and end 2400000, now 320000 gives 280000 ≤ 300000 and now < end, so entry is
            // allowed; now 299999 gives 300001, so it is not.
            return (classTime - now <= FIVE_MINUTES) && (now < classEndTime);
        }
    }
}
