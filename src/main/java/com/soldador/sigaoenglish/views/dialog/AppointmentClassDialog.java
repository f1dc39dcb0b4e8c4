/*
 * Drives a dialog that books lesson slots, or in adjust mode reschedules them, through a chain of
 * three lookups: initData loads the lessons, then the selected lesson's dates are fetched, then
 * the selected date's times. Each pick is written into the selected LessonInfoItem's selectDate
 * and selectTime, which the adapters, the status line and the submit code all read. Booking mode
 * needs a time on every listed lesson and then posts them all as one JSON array. Adjust mode edits
 * one lesson against a saved tempDate/tempTime baseline and sends the new slot after a confirm
 * dialog. initData relies on views found in init.
 */
package com.soldador.sigaoenglish.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.SpanUtils;
import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.adapter.DateAdapter;
import com.soldador.sigaoenglish.adapter.LessonAdapter;
import com.soldador.sigaoenglish.adapter.TimeAdapter;
import com.soldador.sigaoenglish.adapter.base.OnItemClickListener;
import com.soldador.sigaoenglish.application.Constants;
import com.soldador.sigaoenglish.base.BaseNetDialog;
import com.soldador.sigaoenglish.bean.AppointmentDateBean;
import com.soldador.sigaoenglish.bean.AppointmentLessonBean;
import com.soldador.sigaoenglish.bean.AppointmentTimeBean;
import com.soldador.sigaoenglish.bean.CanAdjustClassBean;
import com.soldador.sigaoenglish.bean.VSubmitLessonsBean;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;
import com.soldador.sigaoenglish.views.SelectTimeHeaderView;
import com.soldador.sigaoenglish.views.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvadex.base.bean.BaseData;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.net.callback.GSJsonCallback;
import com.solvadex.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles its own clicks for the close icon and the main button. All outcomes of a submit or an
 * unfinished close are handed to the IAppointmentListener given at construction.
 */
public class AppointmentClassDialog extends BaseNetDialog implements View.OnClickListener {

    /**
     * Its label and enabled state depend on the mode. In booking mode it shows a picked/total
     * count; in adjust mode it is enabled only while a new time is picked.
     */
    private FZLanTYJWTextView btn_appointment;
    private FZLanTYJWTextView tv_curr_lessonInfo;
    private XRecyclerView rlv_lessons;
    private XRecyclerView rlv_date;

    private XRecyclerView rlv_time;
    private LessonAdapter lessonAdapter;
    private DateAdapter dateAdapter;
    private TimeAdapter timeAdapter;

    /**
     * These four values are set by initData and reused by every later request, so initData must
     * run before any list click or switchLesson.
     */
    private String classTypeId;
    private String classId;
    private int initLessonNum;
    private boolean isAdjust;

    /**
     * Booking mode only: the lessons that currently have a time. contains() keeps it free of
     * duplicates, and its size drives the progress bar, the button count and the remaining-lessons
     * text.
     */
    private ArrayList<AppointmentLessonBean.LessonInfoItem> selectedTimeLessons = new ArrayList<>();
    /**
     * Rebuilt from scratch by formatParams on each submit, so it never carries lessons from an
     * earlier attempt.
     */
    private ArrayList<VSubmitLessonsBean> selectedLessons = new ArrayList<>();

    /**
     * Number of bookable lessons in appoint mode, set from the filtered list. The button is
     * enabled only when selectedTimeLessons reaches it.
     */
    private int totalNum;

    private IAppointmentListener mListener;
    private ProgressBar pb_home_score;
    /**
     * Holds the lesson position whose switch is waiting for the host to confirm. It is read only
     * by switchLesson.
     */
    private int pendingLessonPosition;
    private FZLanTYJWTextView tv_title;
    /**
     * Created only in adjust mode. It sits as a header on the time list and shows the lesson's
     * booked time, but only while the selected date is still the lesson's original date.
     */
    private SelectTimeHeaderView timeHeaderView;

    /**
     * Kept so that a second tap does not open another confirm dialog while one is showing.
     */
    private AppointConfirmDialog appointConfirmDialog;

    public AppointmentClassDialog(@NonNull Context context, @NonNull IAppointmentListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_appointment_class;
    }

    @Override
    protected void init() {
        // Looks up every view and attaches the click listener. It loads no data; initData starts
        // the requests.
        findViewById(R.id.img_close).setOnClickListener(this);
        btn_appointment = (FZLanTYJWTextView) findViewById(R.id.btn_appointment);
        btn_appointment.setOnClickListener(this);
        tv_curr_lessonInfo = (FZLanTYJWTextView) findViewById(R.id.tv_curr_lessonInfo);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rlv_lessons = (XRecyclerView) findViewById(R.id.rlv_lessons);
        rlv_lessons.setLayoutManager(layoutManager);
        // Each list gets its own layout manager and its own empty-state view, which covers the
        // case where a request returns nothing or is cleared with reSetList(null).
        rlv_lessons.setEmptyView(findViewById(R.id.ll_emptyView_lesson));
        rlv_date = (XRecyclerView) findViewById(R.id.rlv_date);
        LinearLayoutManager dateLayoutManager = new LinearLayoutManager(getContext());
        rlv_date.setLayoutManager(dateLayoutManager);
        rlv_date.setEmptyView(findViewById(R.id.ll_emptyView_date));

        rlv_time = (XRecyclerView) findViewById(R.id.rlv_time);
        LinearLayoutManager timeLayoutManager = new LinearLayoutManager(getContext());
        rlv_time.setLayoutManager(timeLayoutManager);
        rlv_time.setEmptyView(findViewById(R.id.ll_emptyView_time));
        tv_title = (FZLanTYJWTextView) findViewById(R.id.tv_title);
        pb_home_score = (ProgressBar) findViewById(R.id.pb_home_score);
    }

    /**
     * Sets the mode and the starting lesson, then shows the mode's title and button text. The
     * progress bar is shown only for booking and the lesson summary only for adjusting. The button
     * starts disabled, and getLesson then starts the lesson → date → time chain.
     */
    public void initData(String classId, int lessonNum, String classTypeId, boolean isAdjust) {
        this.classId = classId;
        this.initLessonNum = lessonNum;
        this.classTypeId = classTypeId;
        this.isAdjust = isAdjust;
        if (isAdjust) {
            btn_appointment.setText("调整预约");
            tv_title.setText("调整预约");
            // In adjust mode the time list starts with the header that shows the currently booked
            // time.
            timeHeaderView = new SelectTimeHeaderView(getContext());
            rlv_time.addHeaderView(timeHeaderView);
            btn_appointment.setBackgroundResource(R.drawable.btn_appointment_selector);
            pb_home_score.setVisibility(View.GONE);
            findViewById(R.id.bg_progress).setVisibility(View.GONE);
            findViewById(R.id.mask).setVisibility(View.GONE);
            findViewById(R.id.iv_1).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_curr_lessonInfo).setVisibility(View.INVISIBLE);
        } else {
            btn_appointment.setText("预约外教");
            tv_title.setText("预约外教");
            pb_home_score.setVisibility(View.VISIBLE);
            findViewById(R.id.bg_progress).setVisibility(View.VISIBLE);
        }
        btn_appointment.setEnabled(false);
        getLesson(classId);
    }

    /**
     * Fetches the student's lessons for this class. The server receives isAdjust as "2" in adjust
     * mode and "1" otherwise.
     */
    private void getLesson(String classId) {
        Map<String, String> map = new HashMap<>();
        map.put("axxClassId", classId);
        map.put("studentId", Constants.userId);
        if (isAdjust) {
            map.put("isAdjust", "2");
        } else {
            map.put("isAdjust", "1");
        }
        String url = "https://courses.example/course/appointmentClass/selectLesson";
        GSRequest.startRequest(url, 0, map, new GSJsonCallback<ArrayList<AppointmentLessonBean.LessonInfoItem>>() {

            @Override
            public void onResponseSuccess(Response response, int code, GSHttpResponse<ArrayList<AppointmentLessonBean.LessonInfoItem>> result) {
                // Returns without touching any view when there is no context, so a late response
                // does nothing.
                if (getContext() == null) {
                    return;
                }
                dismissLoadingProgressDialog();
                if (result.body != null) {
                    ArrayList<AppointmentLessonBean.LessonInfoItem> lessonBean = result.body;
                    ArrayList<AppointmentLessonBean.LessonInfoItem> lessonList;
                    // Adjust mode keeps lessons with status 1 and snapshots each one's date and
                    // time into the temp fields. That snapshot is what recoverDateAndTime restores
                    // and what the unchanged-slot check compares against.
                    if (isAdjust) {
                        lessonList = getAdjustList(lessonBean);
                        recordDateAndTime(lessonList);
                    } else {
                        // Booking mode keeps lessons with status 2. Their count becomes totalNum
                        // and the progress bar maximum, so every one of them must get a time
                        // before the button is enabled.
                        lessonList = getAppointList(lessonBean);
                        totalNum = lessonList.size();
                        if (pb_home_score != null) {
                            pb_home_score.setMax(totalNum);
                        }
                    }
                    // The adapter is built on the first response and refilled after that, so the
                    // click listener is attached only once.
                    if (lessonAdapter == null) {
                        lessonAdapter = new LessonAdapter(getContext(), lessonList);
                        lessonAdapter.setOnItemClickListener(lessonItemClickListener);
                        rlv_lessons.setAdapter(lessonAdapter);
                    } else {
                        lessonAdapter.reSetList(lessonList);
                    }

                    // With no usable lessons the chain stops here after a toast, and no date
                    // request is made.
                    if (lessonList.size() <= 0) {
                        ToastUtil.show(getContext(), "无可操作的课次");
                        dismissLoadingProgressDialog();

                    } else {
                        // Preselects the lesson number passed to initData, then scrolls to it. The
                        // date request below uses that selected lesson's real lesson number.
                        lessonAdapter.selectItemByLessonNum(initLessonNum);
                        if (isAdjust) {
                            timeHeaderView.setSelectedTime(lessonAdapter.getSelectedEntity().getSelectTime());
                            setCurrLessonInfo(lessonAdapter.getSelectedEntity());
                        }
                        rlv_lessons.scrollToPosition(lessonAdapter.getSelectedPos());
                        refreshBtnUI();
                        setCurrLessonInfo(lessonAdapter.getSelectedEntity());
                        getDate(classTypeId, classId, lessonAdapter.getSelectedEntity().getRealLessonNum());
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (getContext() == null) {
                    return;
                }
                dismissLoadingProgressDialog();
                if (lessonAdapter != null) {
                    lessonAdapter.reSetList(null);
                }
                ToastUtil.showToast(message + "");
            }
        });
        showLoadingProgressDialog();
    }

    /**
     * Second link of the chain: loads the bookable dates for one lesson. On success it selects a
     * date and goes on to getTime.
     */
    private void getDate(String classTypeId, String axxClassId, int realLessonNum) {
        Map<String, String> map = new HashMap<>();
        map.put("classTypeId", classTypeId);
        map.put("realLessonNum", realLessonNum + "");
        map.put("axxClassId", axxClassId);
        map.put("studentId", Constants.userId);
        String url = "https://courses.example/course/appointmentClass/selectDate";
        GSRequest.startRequest(url, 0, map, new GSJsonCallback<ArrayList<AppointmentDateBean.DateItem>>() {
            @Override
            public void onResponseSuccess(Response response, int code, GSHttpResponse<ArrayList<AppointmentDateBean.DateItem>> result) {
                if (getContext() == null) {
                    return;
                }
                dismissLoadingProgressDialog();
                if (result.body != null) {
                    ArrayList<AppointmentDateBean.DateItem> dateBean = result.body;
                    if (dateAdapter == null) {
                        dateAdapter = new DateAdapter(getContext(), dateBean);
                        dateAdapter.setOnItemClickListener(dateItemClickListener);
                        rlv_date.setAdapter(dateAdapter);
                    } else {
                        dateAdapter.reSetList(dateBean);
                    }
                    // An empty date list stops the chain after a toast, so the time list keeps
                    // whatever it held before.
                    if (dateBean == null || dateBean.size() <= 0) {
                        ToastUtil.show(getContext(), "无可选日期");
                        dismissLoadingProgressDialog();
                    } else {
                        // In adjust mode the header is restored when the lesson's selected date is
                        // its original date, because that is the only date on which the booked
                        // time applies.
                        if (isAdjust && lessonAdapter.getSelectedEntity().getSelectDate().getWholeDate()
                                .equals(lessonAdapter.getSelectedEntity().getTempDate().getWholeDate())) {
                            if (!rlv_time.containHeaderView(timeHeaderView)) {
                                rlv_time.addHeaderView(timeHeaderView);
                            }
                        }
                        // The lesson's saved date is selected in the list. The adapter's resolved
                        // selection is then written back, so selectDate and the highlighted row
                        // agree before times are requested.
                        dateAdapter.selectItemByEntity(lessonAdapter.getSelectedEntity().getSelectDate());
                        rlv_date.scrollToPosition(dateAdapter.getSelectedPos());
                        lessonAdapter.getSelectedEntity().setSelectDate(dateAdapter.getSelectedDate());
                        if (!isAdjust) {
                            setCurrLessonInfo(lessonAdapter.getSelectedEntity());
                        }
                        // The time request uses the selected date's full date string and its
                        // make-up flag, both taken from the date item rather than the lesson.
                        getTime(classTypeId, classId, lessonAdapter.getSelectedEntity().getRealLessonNum(),
                                dateAdapter.getSelectedDate().getWholeDate(), dateAdapter.getSelectedDate().getIsMakeUpLesson());
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (getContext() == null) {
                    return;
                }
                dismissLoadingProgressDialog();
                if (dateAdapter != null) {
                    dateAdapter.reSetList(null);
                }
                ToastUtil.showToast(message + "");
            }
        });
        showLoadingProgressDialog();
    }

    /**
     * Last link of the chain: loads the free times for one lesson on one date. The make-up flag
     * from the date item is sent along.
     */
    private void getTime(String classTypeId, String axxClassId, int realLessonNum, String selectDate, final int isMakeUpLesson) {
        Map<String, String> map = new HashMap<>();
        map.put("classTypeId", classTypeId);
        map.put("realLessonNum", realLessonNum + "");
        map.put("axxClassId", axxClassId);
        map.put("studentId", Constants.userId);
        map.put("selectDate", selectDate);
        map.put("isMakeUpLesson", isMakeUpLesson + "");
        String url = "https://courses.example/course/appointmentClass/selectTime";
        GSRequest.startRequest(url, 0, map, new GSJsonCallback<AppointmentTimeBean>() {
            @Override
            public void onResponseSuccess(Response response, int code, GSHttpResponse<AppointmentTimeBean> result) {
                if (getContext() == null) {
                    return;
                }
                dismissLoadingProgressDialog();
                if (result.body != null) {
                    AppointmentTimeBean timeBean = result.body;
                    // Flattens the morning, afternoon and night groups into one list with a label
                    // before each non-empty group.
                    ArrayList<String> mList = getTimeArr(timeBean);
                    // In adjust mode on the original date, the lesson's booked time is removed
                    // from the choices, since the header already shows it. For example, with slots
                    // [label, "09:00", "10:00"] and tempTime "10:00", only "09:00" stays
                    // selectable.
                    if (isAdjust && lessonAdapter.getSelectedEntity().getTempDate().getWholeDate()
                            .equals(lessonAdapter.getSelectedEntity().getSelectDate().getWholeDate())) {
                        mList.remove(lessonAdapter.getSelectedEntity().getTempTime());
                    }
                    if (timeAdapter == null) {
                        timeAdapter = new TimeAdapter(getContext(), mList);
                        timeAdapter.setOnItemClickListener(timeItemClickListener);
                        rlv_time.setAdapter(timeAdapter);
                    } else {
                        timeAdapter.reSetList(mList);
                    }
                    // Booking mode highlights the time already saved on the lesson. When none
                    // matches, the position is negative and the list scrolls to the top. Adjust
                    // mode never preselects, so a selected time there always means the user tapped
                    // a new one.
                    if (!isAdjust) {
                        timeAdapter.selectItemByEntity(lessonAdapter.getSelectedEntity().getSelectTime());
                        if (timeAdapter.getSelectedPos() < 0) {
                            rlv_time.scrollToPosition(0);
                        } else {
                            rlv_time.scrollToPosition(timeAdapter.getSelectedPos());
                        }
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (getContext() == null) {
                    return;
                }
                dismissLoadingProgressDialog();
                if (timeAdapter != null) {
                    timeAdapter.reSetList(null);
                }
                ToastUtil.showToast(message + "");
            }
        });
        showLoadingProgressDialog();
    }

    /**
     * In adjust mode, a picked but unsubmitted time blocks switching. The target position is kept
     * in pendingLessonPosition and the listener is asked to confirm; switchLesson finishes the switch.
     * Otherwise the current lesson is rolled back first, then the new one is selected.
     */
    private OnItemClickListener<AppointmentLessonBean.LessonInfoItem> lessonItemClickListener = new OnItemClickListener<AppointmentLessonBean.LessonInfoItem>() {
        @Override
        public void onItemClick(View itemView, AppointmentLessonBean.LessonInfoItem bean, int position) {
            if (isAdjust && timeAdapter != null && !TextUtils.isEmpty(timeAdapter.getSelectedTime())) {
                pendingLessonPosition = position;
                mListener.cancel("当前课次调整预约还未完成");
            } else {
                if (isAdjust) {
                    recoverDateAndTime(lessonAdapter.getSelectedEntity());
                }
                lessonAdapter.selectItemByPosition(position);
                if (isAdjust) {
                    timeHeaderView.setSelectedTime(lessonAdapter.getSelectedEntity().getSelectTime());
                }
                setCurrLessonInfo(lessonAdapter.getSelectedEntity());
                getDate(classTypeId, classId, bean.getRealLessonNum());
                if (timeAdapter != null) {
                    timeAdapter.reSetList(null);
                }
            }
        }
    };

    /**
     * Switching dates always discards the lesson's time, except in adjust mode when the tapped
     * date is the original date. In that case the booked time and its header stay.
     */
    private OnItemClickListener<AppointmentDateBean.DateItem> dateItemClickListener = new OnItemClickListener<AppointmentDateBean.DateItem>() {
        @Override
        public void onItemClick(View itemView, AppointmentDateBean.DateItem bean, int position) {
            dateAdapter.selectItemByPosition(position);
            lessonAdapter.getSelectedEntity().setSelectDate(dateAdapter.getSelectedDate());
            // In booking mode this test is always false because of the isAdjust check, so booking
            // always takes the else branch and clears the time.
            if (isAdjust && lessonAdapter.getSelectedEntity().getSelectDate().getWholeDate()
                    .equals(lessonAdapter.getSelectedEntity().getTempDate().getWholeDate())) {
                if (!rlv_time.containHeaderView(timeHeaderView)) {
                    rlv_time.addHeaderView(timeHeaderView);
                }
            } else {
                lessonAdapter.getSelectedEntity().setSelectTime("");
                if (rlv_time.containHeaderView(timeHeaderView)) {
                    rlv_time.removeHeaderView(timeHeaderView);
                }
            }
            // The lesson leaves the timed set because its time may just have been cleared. In
            // booking mode this lowers the count and can disable the button again.
            removeSelectedTimeLesson(lessonAdapter.getSelectedEntity());
            if (isAdjust) {
                // Adjust mode waits for a new time tap before the button can be used.
                btn_appointment.setEnabled(false);
            } else {
                lessonAdapter.notifyDataSetChanged();
                setCurrLessonInfo(lessonAdapter.getSelectedEntity());
            }
            // The time list is reloaded for the tapped date, using the date item's own make-up
            // flag.
            getTime(classTypeId, classId, lessonAdapter.getSelectedEntity().getRealLessonNum(), bean.getWholeDate(), bean.getIsMakeUpLesson());
        }
    };

    private OnItemClickListener<String> timeItemClickListener = new OnItemClickListener<String>() {
        @Override
        public void onItemClick(View itemView, String bean, int position) {
            // The lesson is updated only when the adapter reports a non-empty selection after the
            // tap. A tap that leaves nothing selected changes nothing.
            timeAdapter.selectItemByEntity(bean);
            if (!TextUtils.isEmpty(timeAdapter.getSelectedTime())) {
                lessonAdapter.getSelectedEntity().setSelectTime(timeAdapter.getSelectedTime());
                // In booking mode this may complete the set. For example, with totalNum 3, a third
                // timed lesson moves the button from 2/3 to 3/3 and enables it.
                addSelectedTimeLesson(lessonAdapter.getSelectedEntity());
                if (isAdjust) {
                    btn_appointment.setEnabled(true);
                } else {
                    lessonAdapter.notifyDataSetChanged();
                    setCurrLessonInfo(lessonAdapter.getSelectedEntity());
                }
            }
        }
    };

    /**
     * Books every listed lesson in one POST whose JSON body comes from formatParams. The host
     * hears succ only when the server reports success; any other result or an error shows a toast.
     */
    private void submitAppointment() {
        String url = "https://courses.example/course/appointmentClass";
        OkGo.post(url).upJson(formatParams()).execute(new GSJsonCallback<BaseData>() {
            @Override
            public void onResponseSuccess(Response response, int code, GSHttpResponse<BaseData> result) {
                if (getContext() == null) {
                    return;
                }
                dismissLoadingProgressDialog();
                if (result.isSuccess()) {
                    mListener.succ("预约成功 记得准时上课哦！");
                } else {
                    ToastUtil.showToast("" + result.message);
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (getContext() == null) {
                    return;
                }
                dismissLoadingProgressDialog();
                ToastUtil.showToast(message + "");
            }
        });
        showLoadingProgressDialog();
    }

    /**
     * Sends one lesson's new slot. The values come from the confirm dialog: the selected lesson's
     * fbClassId and status, and the selected date, make-up flag and time from the date and time
     * adapters.
     */
    private void adjustAppointment(String axxClassId, String fbClassId, String selectDate, String selectTime, final int isMakeUpLesson, int appointmentStatus) {
        Map<String, String> map = new HashMap<>();
        map.put("axxClassId", axxClassId);
        map.put("fbClassId", fbClassId);
        map.put("selectDate", selectDate);
        map.put("selectTime", selectTime);
        map.put("isMakeUpLesson", isMakeUpLesson + "");
        map.put("studentId", Constants.userId);
        map.put("appointmentStatus", appointmentStatus + "");
        String url = "https://courses.example/course/adjustClass";
        GSRequest.startRequest(url, 2, map, new GSJsonCallback<BaseData>() {
            @Override
            public void onResponseSuccess(Response response, int code, GSHttpResponse<BaseData> result) {
                if (getContext() == null) {
                    return;
                }
                dismissLoadingProgressDialog();
                if (result.isSuccess()) {
                    mListener.succ("调整预约成功！记得按时上课哦！");
                } else {
                    ToastUtil.showToast("" + result.message);
                }
            }

            // Adjust mode sends one lesson's new slot as form fields; as with booking, only a
            // successful result is reported to the listener.
            @Override
            public void onResponseError(Response response, int code, String message) {
                if (getContext() == null) {
                    return;
                }
                dismissLoadingProgressDialog();
                ToastUtil.showToast(message + "");
            }
        });
        showLoadingProgressDialog();
    }

    /**
     * Asks the server whether a lesson can be adjusted. On an error it reports the message to the
     * host through fault and reloads the lesson list.
     */
    private void checkCanAdjustClass(String fbClassId, final String axxClassId) {
        Map<String, String> map = new HashMap<>();
        map.put("fbClassId", fbClassId);
        map.put("axxClassId", axxClassId);
        String url = "https://courses.example/course/adjustClass/isAdjustClass";
        GSRequest.startRequest(url, 0, map, new GSJsonCallback<CanAdjustClassBean>() {

            @Override
            public void onResponseSuccess(Response response, int code, GSHttpResponse<CanAdjustClassBean> result) {
                if (getContext() == null) {
                    return;
                }
                dismissLoadingProgressDialog();
                if (result.body != null) {
                    CanAdjustClassBean bean = result.body;
                    if (bean != null && bean.isAdjustClass()) {
                    }
                }

            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (getContext() == null) {
                    return;
                }
                dismissLoadingProgressDialog();
                mListener.fault(message);
                getLesson(classId);
                ToastUtil.showToast(message + "");
            }
        });
        showLoadingProgressDialog();
    }

    /**
     * Changes nothing in adjust mode, or when the lesson is not in the set. Otherwise the button
     * and progress are refreshed after the removal.
     */
    private void removeSelectedTimeLesson(AppointmentLessonBean.LessonInfoItem infoItem) {
        if (!isAdjust && selectedTimeLessons.contains(infoItem)) {
            selectedTimeLessons.remove(infoItem);
            refreshBtnUI();
        }
    }

    /**
     * The contains() guard stops a second tap on a time from counting the same lesson twice.
     */
    private void addSelectedTimeLesson(AppointmentLessonBean.LessonInfoItem infoItem) {
        if (!isAdjust && !selectedTimeLessons.contains(infoItem)) {
            selectedTimeLessons.add(infoItem);
            refreshBtnUI();
        }
    }

    /**
     * Adjust mode builds a plain summary: the lesson's display number, then its date and time when
     * present. Booking mode shows either a ready message or the number of lessons still missing a
     * time.
     */
    private void setCurrLessonInfo(AppointmentLessonBean.LessonInfoItem infoItem) {
        if (infoItem == null) {
            return;
        }
        if (isAdjust) {
            StringBuilder builder = new StringBuilder();
            builder.append("第" + infoItem.getDisplayLessonNum() + "次课");
            if (infoItem.getSelectDate() != null && !TextUtils.isEmpty(infoItem.getSelectDate().getWholeDate())) {
                builder.append(" 约课时间：");
                builder.append(infoItem.getSelectDate().getWholeDate());
            }
            if (!TextUtils.isEmpty(infoItem.getSelectTime())) {
                builder.append(" ");
                builder.append(infoItem.getSelectTime());
            }
            tv_curr_lessonInfo.setText(builder);
        } else {
            if (totalNum == selectedTimeLessons.size()) {
                tv_curr_lessonInfo.setText("现在可以点右侧按钮预约外教啦~");
            } else {
                // The remaining count is drawn in red and larger than the text around it. For
                // example, totalNum 5 with 2 picked shows 3. Sizes come from dimension resources,
                // cast to whole pixels.
                SpannableStringBuilder build = new SpanUtils()
                        .append("剩余").setForegroundColor(Color.parseColor("#854703")).setFontSize((int) getContext().getResources().getDimension(R.dimen.sp_16))
                        .append(String.valueOf(totalNum - selectedTimeLessons.size())).setForegroundColor(Color.parseColor("#ff0000")).setFontSize((int) getContext().getResources().getDimension(R.dimen.sp_18))
                        .append("次课未选时间，选完就可预约外教啦~").setForegroundColor(Color.parseColor("#854703")).setFontSize((int) getContext().getResources().getDimension(R.dimen.sp_16))
                        .create();
                tv_curr_lessonInfo.setText(build);
            }
        }
    }

    /**
     * Booking mode only. It shows picked/total on the button, for example "(2/5)", and enables the
     * button only when the two are equal.
     */
    private void refreshBtnUI() {
        if (!isAdjust) {
            pb_home_score.setProgress(selectedTimeLessons.size());
            String str = "预约外教（%d/%d）";
            btn_appointment.setText(String.format(str, selectedTimeLessons.size(), totalNum));
            if (selectedTimeLessons.size() == totalNum) {
                btn_appointment.setEnabled(true);
            } else {
                btn_appointment.setEnabled(false);
            }
        }
    }

    /**
     * Completes a lesson switch that was deferred in lessonItemClickListener. It relies on
     * pendingLessonPosition having been set there, and on timeHeaderView, which exists only in adjust
     * mode. The button stays disabled until a new time is picked.
     */
    public void switchLesson() {
        // Disabled first so the new lesson starts with no pending change.
        btn_appointment.setEnabled(false);
        // The unsaved pick on the lesson being left is rolled back to its baseline before the
        // selection moves.
        recoverDateAndTime(lessonAdapter.getSelectedEntity());
        lessonAdapter.selectItemByPosition(pendingLessonPosition);
        // After selection, the header shows the new lesson's booked time. The header is put back
        // if an earlier date change removed it.
        timeHeaderView.setSelectedTime(lessonAdapter.getSelectedEntity().getSelectTime());
        if (!rlv_time.containHeaderView(timeHeaderView)) {
            timeHeaderView.setSelectedTime(lessonAdapter.getSelectedEntity().getSelectTime());
            rlv_time.addHeaderView(timeHeaderView);
        }
        setCurrLessonInfo(lessonAdapter.getSelectedEntity());
        // The chain restarts for the new lesson. The time list is cleared so the old lesson's
        // slots are not shown while the dates load.
        getDate(classTypeId, classId, lessonAdapter.getSelectedEntity().getRealLessonNum());
        if (timeAdapter != null) {
            timeAdapter.reSetList(null);
        }
    }

    /**
     * The main button submits straight away in booking mode but asks for confirmation in adjust
     * mode. Closing dismisses directly only in adjust mode with no new time picked; in every other
     * case the host is asked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_appointment:
                if (isAdjust) {
                    showAppointConfirmDialog();
                } else {
                    submitAppointment();
                }
                break;
            case R.id.img_close:
                if (isAdjust) {
                    if (timeAdapter != null && !TextUtils.isEmpty(timeAdapter.getSelectedTime())) {
                        mListener.close("当前课次调整预约还未完成");
                    } else {
                        dismiss();
                    }
                } else {
                    mListener.close("当前课程预约还未完成");
                }
                break;
        }
    }

    /**
     * A new confirm dialog is created only when none exists or the last one is no longer showing.
     */
    private void showAppointConfirmDialog() {
        if (appointConfirmDialog == null || (appointConfirmDialog != null && !appointConfirmDialog.isShowing())) {
            appointConfirmDialog = new AppointConfirmDialog(getContext(), new AppointConfirmDialog.IAppointConfirmListener() {
                @Override
                public void appoint() {
                    AppointmentLessonBean.LessonInfoItem item = lessonAdapter.getSelectedEntity();
                    // Compares the pick with the baseline saved by recordDateAndTime. The same
                    // date and time report a fault instead of sending a request.
                    if (item.getSelectTime().equals(item.getTempTime()) && item.getSelectDate().getWholeDate().equals(item.getTempDate().getWholeDate())) {
                        mListener.fault("调整预约时段不能不变哦！");
                    } else {
                        adjustAppointment(classId, lessonAdapter.getSelectedEntity().getFbClassId(), dateAdapter.getSelectedDate().getWholeDate(),
                                timeAdapter.getSelectedTime(), dateAdapter.getSelectedDate().getIsMakeUpLesson(), lessonAdapter.getSelectedEntity().getAppointmentStatus());
                    }
                }

                @Override
                public void cancel() {
                }
            });
            appointConfirmDialog.show();
        }
    }

    /**
     * Returns null only for a null bean. Otherwise each non-empty group is added after its label,
     * for example forenoons [a, b], no afternoons, nights [c] give [label, a, b, label, c].
     */
    private ArrayList<String> getTimeArr(AppointmentTimeBean timeBean) {
        ArrayList<String> mList = null;
        if (timeBean != null) {
            mList = new ArrayList<>();
            if (timeBean.getForenoons() != null && timeBean.getForenoons().size() > 0) {
                mList.add("上午");
                mList.addAll(timeBean.getForenoons());
            }
            if (timeBean.getAfternoons() != null && timeBean.getAfternoons().size() > 0) {
                mList.add("下午");
                mList.addAll(timeBean.getAfternoons());
            }
            if (timeBean.getNights() != null && timeBean.getNights().size() > 0) {
                mList.add("晚上");
                mList.addAll(timeBean.getNights());
            }
        }
        return mList;
    }

    /**
     * Puts the baseline date and time back into the working fields, undoing any pick not yet
     * submitted.
     */
    private void recoverDateAndTime(AppointmentLessonBean.LessonInfoItem lessonInfoItem) {
        if (lessonInfoItem != null) {
            lessonInfoItem.setSelectDate(lessonInfoItem.getTempDate());
            lessonInfoItem.setSelectTime(lessonInfoItem.getTempTime());
        }
    }

    /**
     * Copies each lesson's server-given date and time into the temp fields. It runs right after
     * loading and before any user edits.
     */
    private void recordDateAndTime(ArrayList<AppointmentLessonBean.LessonInfoItem> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                AppointmentLessonBean.LessonInfoItem lessonInfoItem = list.get(i);
                lessonInfoItem.setTempDate(lessonInfoItem.getSelectDate());
                lessonInfoItem.setTempTime(lessonInfoItem.getSelectTime());
            }
        }
    }

    /**
     * Builds one VSubmitLessonsBean per non-null lesson in the adapter list and serializes the
     * list with Gson, using a TypeToken because the element type is generic. Returns an empty
     * string when no adapter exists. Every lesson needs a non-null selectDate.
     */
    private String formatParams() {
        String params = "";
        if (lessonAdapter != null) {
            selectedLessons.clear();
            ArrayList<AppointmentLessonBean.LessonInfoItem> list = lessonAdapter.getList();
            for (int i = 0; i < list.size(); i++) {
                AppointmentLessonBean.LessonInfoItem infoItem = list.get(i);
                if (infoItem != null) {
                    VSubmitLessonsBean vLessonBean = new VSubmitLessonsBean();
                    vLessonBean.axxClassId = classId;
                    vLessonBean.fbClassId = infoItem.getFbClassId();
                    vLessonBean.selectDate = infoItem.getSelectDate().getWholeDate();
                    vLessonBean.selectTime = infoItem.getSelectTime();
                    vLessonBean.studentId = Constants.userId;
                    vLessonBean.isMakeUpLesson = infoItem.getSelectDate().getIsMakeUpLesson();
                    vLessonBean.appointmentStatus = infoItem.getAppointmentStatus();
                    selectedLessons.add(vLessonBean);
                }
            }
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<VSubmitLessonsBean>>() {
            }.getType();
            params = gson.toJson(selectedLessons, type);
        }


        return params;
    }

    /**
     * 预约外教筛选
     */
    public ArrayList<AppointmentLessonBean.LessonInfoItem> getAppointList(ArrayList<AppointmentLessonBean.LessonInfoItem> mList) {
        // Keeps the non-null items with status 2 in their original order. A null input gives an
        // empty list.
        ArrayList<AppointmentLessonBean.LessonInfoItem> appointList = new ArrayList<>();
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i) != null) {
                    if (mList.get(i).getAppointmentStatus() == 2) {
                        appointList.add(mList.get(i));
                    }
                }
            }
        }
        return appointList;
    }

    /**
     * 调整预约筛选
     */
    public ArrayList<AppointmentLessonBean.LessonInfoItem> getAdjustList(ArrayList<AppointmentLessonBean.LessonInfoItem> mList) {
        // Same filter as getAppointList but keeps status 1. getLesson uses this list in adjust
        // mode.
        ArrayList<AppointmentLessonBean.LessonInfoItem> appointList = new ArrayList<>();
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i) != null) {
                    if (mList.get(i).getAppointmentStatus() == 1) {
                        appointList.add(mList.get(i));
                    }
                }
            }
        }
        return appointList;
    }

    /**
     * Callbacks to the host. cancel is raised before a deferred lesson switch, and close when
     * closing with work unfinished.
     */
    public interface IAppointmentListener {
        /**
         * Raised for a failed adjust check and for an adjust that leaves the slot unchanged.
         */
        void fault(String msg);

        void succ(String msg);//预约成功

        void cancel(String msg);

        void close(String msg);

        void adapterTimes(String msg);
    }
}
