/*
 * Shows the student's lessons for today in a horizontal list, with a to-do banner above it, and
 * loads both from the server for Constants.userId when the activity is created and again each time
 * the fragment is shown. Taps on list items arrive through itemClickListener, and each one starts
 * its own request. Its reply then opens the classroom, the preview courseware, a recorded video or
 * the course detail page, or asks the parent ClassFragment for the adjust-class dialog. Every
 * network callback first returns if the activity is gone or finishing. The background image is
 * chosen by screen ratio and by whether lessons loaded, none exist, or the request failed.
 */
package com.soldador.sigaoenglish.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.adapter.TodayLessonAdapter;
import com.soldador.sigaoenglish.application.Constants;
import com.soldador.sigaoenglish.base.BaseFragment;
import com.soldador.sigaoenglish.bean.CanAdjustClassBean;
import com.soldador.sigaoenglish.bean.ClassRecordBean;
import com.soldador.sigaoenglish.bean.ClassRoomBean;
import com.soldador.sigaoenglish.bean.PreviewLessonBean;
import com.soldador.sigaoenglish.bean.TodayLessonInfo;
import com.soldador.sigaoenglish.bean.TodoInfo;
import com.soldador.sigaoenglish.haveclass.VCHelper;
import com.soldador.sigaoenglish.util.SchemeDispatcher;
import com.soldador.sigaoenglish.util.ScreenUtil;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.net.callback.GSJsonCallback;
import com.solvadex.utils.ToastUtil;
import com.solvadex.utils.net.NetworkUtil;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TodayLessonsFragment extends BaseFragment {
    private RecyclerView rlv_today_lesson;
    /**
     * Last lesson reply that had a body; it is replaced only by a successful getLessonList call
     * and is read nowhere else.
     */
    private TodayLessonInfo lessonInfo;

    private ImageView imgBg;
    private LinearLayout ll_todo;
    private FZLanTYJWTextView tvTodoMessage, tvTodoAction;

    /**
     * Created when the first lesson list arrives and reused after that through reSetList, so the
     * RecyclerView keeps a single adapter; a failed list request resets it to a null list.
     */
    private TodayLessonAdapter lessonAdapter;
    /**
     * Lesson from the most recent adjust tap; checkCanAdjustClass copies it when its request
     * starts, so a later tap does not change which lesson a pending reply uses.
     */
    private TodayLessonInfo.LessonInfoItem currLessonInfo;

    /**
     * Handed to the adapter in initLessonViews; each callback only forwards its arguments to one
     * of the request or navigation methods below.
     */
    private TodayLessonAdapter.ILessonItemClickListener itemClickListener = new TodayLessonAdapter.ILessonItemClickListener() {
        @Override
        public void enterRoom(String fbClassId) {
            getClassEntranceInfo(fbClassId);
        }

        @Override
        public void adjustAppointment(TodayLessonInfo.LessonInfoItem item) {
            // Stored before the null check; the adjust-class check keeps the lesson it was sent for.
            currLessonInfo = item;
            if (item != null) {
                checkCanAdjustClass(item.getFbClassId(), item.getClassId(), item.getRealNum());
            }
        }

        @Override
        public void prepareLessons(String classId, int lessonNum) {
            getPreviewPPT(classId, lessonNum);
        }

        @Override
        public void playVideo(String fbClassId) {
            getClassRecord(fbClassId);
        }

        @Override
        public void gotoDetail(String classId) {
            gotoClassDetail(classId);
        }
    };

    /**
     * Builds an aet rnPage scheme URL whose url part is the page name CourseDetail and whose param
     * part is a JSON object holding the student id and classId, then hands it to SchemeDispatcher;
     * any JSON or dispatch exception is only printed.
     */
    private void gotoClassDetail(String classId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("studentId",Constants.userId);
            jsonObject.put("classId",classId);
            String aetSchemaUrl = "aet://rnPage?url=%s&param=%s";
            String url = String.format(aetSchemaUrl, "CourseDetail",jsonObject.toString());
            SchemeDispatcher.jumpPage(getActivity(), url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_today_lessons, null);
        rlv_today_lesson = (RecyclerView) view.findViewById(R.id.rlv_today_lesson);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv_today_lesson.setLayoutManager(layoutManager);

        imgBg = (ImageView) view.findViewById(R.id.img_bg);
        if (ScreenUtil.isScreenRatio16x9()) {
            imgBg.setImageResource(R.mipmap.bg_home_16x9);
        } else {
            imgBg.setImageResource(R.mipmap.bg_home);
        }

        ll_todo = (LinearLayout) view.findViewById(R.id.ll_todo);
        tvTodoMessage = (FZLanTYJWTextView) view.findViewById(R.id.tv_todo_message);
        tvTodoAction = (FZLanTYJWTextView) view.findViewById(R.id.tv_todo_action);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLessonList();
        getTODOInfo();
        showLoadingProcessDialog();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshListData();
        }
    }

    /**
     * Resets the background to the default image before the requests go out, so an earlier
     * no-lesson or error image does not stay up while the reply is pending.
     */
    public void refreshListData() {
        Log.d("TodayLessonsFragment", "[refreshListData]+++++++++++++++");
        if (ScreenUtil.isScreenRatio16x9()) {
            imgBg.setImageResource(R.mipmap.bg_home_16x9);
        } else {
            imgBg.setImageResource(R.mipmap.bg_home);
        }
        getLessonList();
        getTODOInfo();
    }

    /**
     * 获取今日课程列表信息
     */
    private void getLessonList() {
        final String url = "https://api.lessons.example/student/today";
        Map<String, String> params = new HashMap<>();
        params.put("studentId", Constants.userId);
        // Every lesson request shows the dialog, and both callbacks dismiss it, except when they
        // return early because the activity is gone.
        showLoadingProcessDialog();
        GSRequest.startRequest(url, 0, params, new GSJsonCallback<TodayLessonInfo>() {
            @Override
            public void onResponseSuccess(Response response, int code, @NonNull GSHttpResponse<TodayLessonInfo> result) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                dismissLoadingProcessDialog();
                // A successful reply without a body dismisses the dialog but leaves the list and
                // background as they were.
                if (result.body != null) {
                    lessonInfo = result.body;
                    // The list goes to the adapter before it is checked, so a null or empty list
                    // also replaces whatever was shown before.
                    initLessonViews(lessonInfo.getList());

                    // A non-empty list keeps the default background; a null or empty list picks
                    // the no-lesson image, e.g. 0 items on a non-16:9 screen gives
                    // bg_home_no_lesson.
                    if (lessonInfo != null && lessonInfo.getList() != null && lessonInfo.getList().size() > 0) {
                        if (ScreenUtil.isScreenRatio16x9()) {
                            imgBg.setImageResource(R.mipmap.bg_home_16x9);
                        } else {
                            imgBg.setImageResource(R.mipmap.bg_home);
                        }
                    } else {
                        if (ScreenUtil.isScreenRatio16x9()) {
                            imgBg.setImageResource(R.mipmap.bg_home_no_lesson_16x9);
                        } else {
                            imgBg.setImageResource(R.mipmap.bg_home_no_lesson);
                        }
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                dismissLoadingProcessDialog();
                ToastUtil.showToast("" + message);
                // Clears the lessons so stale items do not sit over the error background; the
                // adapter is still null if no list has loaded yet.
                if (lessonAdapter != null) {
                    lessonAdapter.reSetList(null);
                }

                // -1: no network connection
                if (code == -1) {
                    if (ScreenUtil.isScreenRatio16x9()) {
                        imgBg.setImageResource(R.mipmap.bg_home_no_net_16x9);
                    } else {
                        imgBg.setImageResource(R.mipmap.bg_home_no_net);
                    }
                } else {
                    if (ScreenUtil.isScreenRatio16x9()) {
                        imgBg.setImageResource(R.mipmap.bg_home_net_err_16x9);
                    } else {
                        imgBg.setImageResource(R.mipmap.bg_home_net_err);
                    }
                }
            }
        });
    }

    /**
     * Fills the to-do banner; unlike the lesson request, it shows no loading dialog.
     */
    private void getTODOInfo() {
        final String url = "https://api.lessons.example/student/todo";
        Map<String, String> params = new HashMap<>();
        params.put("studentId", Constants.userId);
        GSRequest.startRequest(url, 0, params, new GSJsonCallback<TodoInfo>() {
            @Override
            public void onResponseSuccess(Response response, int code, @NonNull GSHttpResponse<TodoInfo> result) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (result.body != null) {
                    final TodoInfo info = result.body;
                    // An empty message hides the whole banner and returns before the action text
                    // or click handler is touched.
                    if (info == null || TextUtils.isEmpty(info.getMsg())) {
                        ll_todo.setVisibility(View.GONE);
                        return;
                    }

                    // The banner may have been hidden by an earlier empty reply or error, so it is
                    // made visible again before the new text is set.
                    if (ll_todo.getVisibility() == View.GONE) {
                        ll_todo.setVisibility(View.VISIBLE);
                    }
                    tvTodoMessage.setText(info.getMsg());
                    // Only types 1 and 2 set the action text and click handler. Any other type
                    // clears the ones an earlier to-do left.
                    switch (info.getType()) {
                        case 1:
                            //预约外教
                            tvTodoAction.setText("预约外教>");
                            tvTodoAction.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showAppointmentDialog(info.getClassId(), info.getClassTypeId());
                                }
                            });
                            break;
                        case 2:
                            //预习课件
                            tvTodoAction.setText("预习课件>");
                            tvTodoAction.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getPreviewPPT(info.getClassId(), info.getLessonNum());
                                }
                            });
                            break;
                        default:
                            tvTodoAction.setText("");
                            tvTodoAction.setOnClickListener(null);
                            break;
                    }
                    // Asks for a new layout after the message text changes, so its measured size
                    // follows the new text.
                    tvTodoMessage.requestLayout();
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                // Any failure hides the banner rather than keeping an older to-do on screen.
                ll_todo.setVisibility(View.GONE);
                ToastUtil.showToast("" + message);
            }
        });
    }

    /**
     * 获取上课录像
     */
    private void getClassRecord(String fbClassId) {
        final String url = "https://api.lessons.example/student/class/record";
        Map<String, String> params = new HashMap<>();
        params.put("fbClassId", fbClassId);
        params.put("studentId", Constants.userId);
        GSRequest.startRequest(url, 0, params, new GSJsonCallback<ClassRecordBean>() {
            @Override
            public void onResponseSuccess(Response response, int code, @NonNull GSHttpResponse<ClassRecordBean> result) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (result.body != null) {
                    final ClassRecordBean record = result.body;
                    if (record.getStatus() == 0) {
                        ToastUtil.show(getContext(), "视频还未生成哦!");
                    } else {
                        if (TextUtils.isEmpty(record.getContent())) {
                            ToastUtil.show(getContext(), "视频不见了！");
                        } else {
                            // gotoPlayRecord checks the content for emptiness again and also
                            // checks the network before jumping.
                            gotoPlayRecord(record.getContent());
                        }
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                ToastUtil.showToast("" + (TextUtils.isEmpty(message) ? "视频不见了！" : message));
            }
        });
    }

    /**
     * 获取预习课件链接
     */
    private void getPreviewPPT(String classId, int lessonNum) {
        final String url = "https://api.lessons.example/student/preview";
        Map<String, String> params = new HashMap<>();
        params.put("classId", classId);
        params.put("lessonNum", String.valueOf(lessonNum));
        params.put("studentId", Constants.userId);
        GSRequest.startRequest(url, 0, params, new GSJsonCallback<PreviewLessonBean>() {
            @Override
            public void onResponseSuccess(Response response, int code, @NonNull GSHttpResponse<PreviewLessonBean> result) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (result.body != null) {
                    final PreviewLessonBean previewLessonBean = result.body;
                    if (previewLessonBean == null || TextUtils.isEmpty(previewLessonBean.getUrl())) {
                        ToastUtil.show(getContext(), "暂无课件哦！");
                    } else {
                        gotoPrepareLessons(previewLessonBean.getUrl());
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                ToastUtil.showToast("" + (TextUtils.isEmpty(message) ? "暂无课件哦！" : message));
            }
        });
    }

    /**
     * 获取直播间信息
     */
    private void getClassEntranceInfo(String fbClassId) {
        final String url = "https://api.lessons.example/student/app/entrance";
        Map<String, String> params = new HashMap<>();
        params.put("studentId", Constants.userId);
        params.put("fbClassId", fbClassId);
        GSRequest.startRequest(url, 0, params, new GSJsonCallback<ClassRoomBean>() {
            @Override
            public void onResponseSuccess(Response response, int code, @NonNull GSHttpResponse<ClassRoomBean> result) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                dismissLoadingProcessDialog();
                // A reply without a body is a failure, told like a failed request.
                if (result.body == null) {
                    ToastUtil.showToast("" + (TextUtils.isEmpty(result.message) ? "获取直播间信息失败！" : result.message));
                } else {
                    final ClassRoomBean roomInfo = result.body;

                    // Both the granted and the denied runnable call gotoClassRoom with the same
                    // room info, so entering the room does not depend on the user's answer to the
                    // microphone and camera request.
                    final String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
                    requestPermissions(1000, permissions, new Runnable() {
                        @Override
                        public void run() {    //有权限
                            gotoClassRoom(roomInfo);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {    //无权限
                            gotoClassRoom(roomInfo);
                        }
                    });
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                dismissLoadingProcessDialog();
                ToastUtil.showToast("" + (TextUtils.isEmpty(message) ? "获取直播间信息失败！" : message));
            }
        });
        showLoadingProcessDialog();
    }


    /**
     * 判断当前是否可以调课
     *
     * @param fbClassId 班级编号
     * @param axxClassId 班级编号
     * @param realLessonNum 课次
     */
    private void checkCanAdjustClass(String fbClassId, String axxClassId, int realLessonNum) {
        final String url = "https://api.lessons.example/course/adjustClass/isAdjustClass";
        Map<String, String> params = new HashMap<>();
        params.put("fbClassId", fbClassId);
        params.put("axxClassId", axxClassId);
        params.put("realLessonNum", "" + realLessonNum);     //实际课次
        final TodayLessonInfo.LessonInfoItem lesson = currLessonInfo;
        GSRequest.startRequest(url, 0, params, new GSJsonCallback<CanAdjustClassBean>() {
            @Override
            public void onResponseSuccess(Response response, int code, @NonNull GSHttpResponse<CanAdjustClassBean> result) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (result.body != null) {
                    final CanAdjustClassBean bean = result.body;
                    if (bean != null && bean.isAdjustClass()) {
                        // The dialog is fed from the lesson this check was sent for.
                        showAdjustClassDialog(lesson.getClassId(), lesson.getRealNum(), lesson.getClassTypeId());
                    } else {
                        // Reached when the reply says adjusting is not allowed; a successful reply
                        // with no body shows nothing at all.
                        ToastUtil.show(getContext(), "不可调整了哦");
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                // Errors show the server message as given; the empty-string prefix turns a null
                // message into the text "null".
                ToastUtil.showToast("" + message);
            }
        });
    }

    /**
     * Three or fewer lessons make the list wrap its content, while more than three, or a null
     * list, make it fill the parent; e.g. 3 items give WRAP_CONTENT and 4 give MATCH_PARENT. The
     * width is written straight into the existing layout params.
     */
    private void initLessonViews(ArrayList<TodayLessonInfo.LessonInfoItem> lessonInfos) {
        if (lessonInfos != null && lessonInfos.size() <= 3) {
            rlv_today_lesson.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            rlv_today_lesson.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (lessonAdapter == null) {
            lessonAdapter = new TodayLessonAdapter(getContext(), lessonInfos, itemClickListener);
            rlv_today_lesson.setAdapter(lessonAdapter);
        } else {
            lessonAdapter.reSetList(lessonInfos);
        }
    }

    /**
     * Opens the courseware address through SchemeDispatcher's gotoBeikePage, passing an empty
     * string and 1 as its other arguments.
     */
    private void gotoPrepareLessons(String url) {
        SchemeDispatcher.gotoBeikePage(getActivity(), url, "", 1);
    }

    /**
     * Needs this fragment to be nested inside a ClassFragment, because the cast and the call fail
     * otherwise; the same holds for showAdjustClassDialog.
     */
    private void showAppointmentDialog(String classId, String classTypeId) {
        ClassFragment classFragment = (ClassFragment) getParentFragment();
        classFragment.showAppointmentDialog(classId, classTypeId);
    }

    private void showAdjustClassDialog(String classId, int currLesson, String classTypeId) {
        ClassFragment classFragment = (ClassFragment) getParentFragment();
        classFragment.showAdjustClassDialog(classId, currLesson, classTypeId);
    }

    /**
     * 播放上课录像
     */
    private void gotoPlayRecord(String recordUrl) {
        if (TextUtils.isEmpty(recordUrl)) {
            ToastUtil.show(getContext(), "视频不见了！");
        } else {
            if (NetworkUtil.isConnected(getContext())) {
                String url = "aet://videoPlayer?videoUrl=" + recordUrl;
                SchemeDispatcher.jumpPage((Activity) getContext(), url);
            } else {
                ToastUtil.show(getContext(), "网络已断开，请检查您的网络");
            }
        }
    }


    /**
     * Checks the network first and the room info second, so with no connection the network toast
     * wins even when roomInfo is null. Otherwise it copies host, port, room id as serial, nickname
     * and password into the map that VCHelper.enterRoom receives, together with a userrole of 2.
     */
    private void gotoClassRoom(ClassRoomBean roomInfo) {
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtil.show(getContext(), "网络已断开，请检查您的网络");
        } else if (roomInfo == null) {
            ToastUtil.show(getContext(), "获取直播间信息为空！");
        } else {
            final Map<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("userrole", 2);
            extraInfo.put("host", roomInfo.getHost());
            extraInfo.put("port", roomInfo.getPort());
            extraInfo.put("serial", roomInfo.getRoomId());
            extraInfo.put("nickname", roomInfo.getNickname());
            extraInfo.put("password", roomInfo.getPassword());
            VCHelper helper = new VCHelper(getActivity());
            helper.enterRoom(extraInfo);
        }
    }
}
