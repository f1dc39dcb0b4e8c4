/*
 * Hosts a React Native screen opened through the router key rnPage and carries out the native
 * actions its JS asks for. getLaunchBundle hands the intent's url and param extras to JS as
 * entrance and params, and setPushData, reached from the JS bridge, parses a JSON command, stores
 * its ids in fields and picks an action from words in its url. Most actions start a backend
 * request whose callback, if the activity is still alive, opens a recording, a preview page, a
 * live classroom or the adjust dialog. Booking dialogs go through one lazily built
 * AppointmentManager, and a confirmed booking is reported back to JS as a refreshPage event.
 */
package com.soldador.sigaoenglish.rn;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.soldador.sigaoenglish.application.Constants;
import com.soldador.sigaoenglish.application.StatisticsDictionary;
import com.soldador.sigaoenglish.base.BaseReactActivity;
import com.soldador.sigaoenglish.bean.CanAdjustClassBean;
import com.soldador.sigaoenglish.bean.ClassRecordBean;
import com.soldador.sigaoenglish.bean.ClassRoomBean;
import com.soldador.sigaoenglish.bean.PreviewLessonBean;
import com.soldador.sigaoenglish.haveclass.VCHelper;
import com.soldador.sigaoenglish.manager.AppointmentManager;
import com.soldador.sigaoenglish.util.SchemeDispatcher;
import soldador.com.learn.studentapp.rn.ReactConfig;
import com.github.mzule.activityrouter.annotation.Router;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.net.callback.GSJsonCallback;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.StatusBarUtil;
import com.solvadex.utils.ToastUtil;
import com.solvadex.utils.net.NetworkUtil;
import com.dalnora.log.GSLogUtil;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Router(value = "rnPage")
public class GSReactActivity extends BaseReactActivity {

    /**
     * Intent extra keys read by getLaunchBundle: the entry url and a parameter string passed on to
     * JS.
     */
    public static final String EXTRA_RN_KEY_URL = "url";
    public static final String EXTRA_RN_KEY_PARAM = "param";
    /**
     * Entry url from the launch intent; it stays null until getLaunchBundle runs, which onResume
     * checks before logging.
     */
    private String mUrl;
    /**
     * These ids are set from each push's JSON and overwritten by the next push; missing keys
     * become empty strings, and lessonNum becomes 0.
     */
    private String classId;
    private String fbClassId;
    private String classTypeId;
    private int lessonNum;
    /**
     * Created on the first dialog request and then reused, so its show-once guards hold across
     * pushes.
     */
    private AppointmentManager appointmentManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getMainComponentName() {
        return ReactConfig.mainComponentName;
    }

    @Override
    protected Bundle getLaunchBundle(Intent intent) {
        // A null intent yields a null bundle, so JS starts without entrance or params.
        Bundle launchBundle = null;
        if (intent != null) {
            launchBundle = new Bundle();
            mUrl = intent.getStringExtra(EXTRA_RN_KEY_URL);
            String params = intent.getStringExtra(EXTRA_RN_KEY_PARAM);
            launchBundle.putString("entrance", mUrl);
            LogUtil.e("getLaunchBundle : " + params);
            launchBundle.putString("params", params);
        }
        return launchBundle;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("mUrl:" + mUrl);
        if (mUrl != null) {
            // A page view is logged only when the page id differs from the last one recorded: with
            // previous refer "A", page id "A" skips logging, while page "B" logs (B, A) and
            // becomes the new previous refer. A null page id always logs.
            final String mPageId = StatisticsDictionary.INSTANCE.getWebPageId(mUrl);
            if ((mPageId == null || !mPageId.equals(GSBaseConstants.mPreviousRefer))) {
                LogUtil.i("pad = " + mPageId + ":mRefer = " + GSBaseConstants.mPreviousRefer);
                GSLogUtil.collectPageLog(mPageId, GSBaseConstants.mPreviousRefer);
                GSBaseConstants.mPreviousRefer = mPageId;
            }
        }
    }

    protected void sendEvent(String eventName, @Nullable String params) {
        // Before the React context exists, the event is dropped rather than queued.
        if(getReactInstanceManager().getCurrentReactContext()!=null){
            getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    /**
     * Runs after the user confirms the success dialog, so JS reloads the booking data.
     */
    private AppointmentManager.IAppointListener appointListener = new AppointmentManager.IAppointListener() {
        @Override
        public void appointSucc() {
            //当完成预约提交，通知RN预约信息变更
            sendEvent("refreshPage","");
        }
    };

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mContentView);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public void setPushData(String data) {
        super.setPushData(data);
        // new JSONObject throws before any field is assigned, so malformed data leaves the
        // previous push's values in place; optString and optInt never throw and give "" or 0 for
        // missing keys.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String url = jsonObject.optString("url");
            classId = jsonObject.optString("classId");
            fbClassId = jsonObject.optString("fbClassId");
            lessonNum = jsonObject.optInt("lessonNum");
            classTypeId = jsonObject.optString("classTypeId");
            Log.d("GSReactActivity", "[gsPush] url:" + url);
            // The checks run in order and the first match wins, so a url containing both
            // adjustAppointment and readyClass is treated as an adjustment. A url without the aet
            // scheme prefix, including an empty one, does nothing.
            if (url.startsWith("aet://")) {
                if (url.contains("adjustAppointment")) {
                    checkCanAdjustClass(fbClassId,classId,lessonNum);
                } else if (url.contains("readyClass")) {
                    getPreviewPPT(classId,lessonNum);
                } else if (url.contains("reviewVideo")) {
                    getClassRecord(fbClassId);
                } else if (url.contains("goToClass")) {
                    getClassEntranceInfo(fbClassId);
                } else if (url.contains("appointTeacher")) {
                    // This branch shows a dialog at once, so it is posted to mHandler instead of
                    // running on the React native-modules thread that delivered the push.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showAppointmentDialog(classId, fbClassId, classTypeId);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // The error is only logged; JS gets nothing back from here.
            LOGGER.log("",e);
        }
    }

    /**
     * Fetches the recording of a class: status 0 means the video is not generated yet and shows a
     * toast, while any other status passes the content to gotoPlayRecord.
     */
    private void getClassRecord(final String fbClassId) {
        Map<String, String> appointParams = new HashMap<>();
        appointParams.put("fbClassId",fbClassId);
        appointParams.put("studentId", Constants.userId);
        GSRequest.startRequest("https://service.example/student/class/record", 0, appointParams, new GSJsonCallback<ClassRecordBean>() {

            @Override
            public void onResponseSuccess(Response response, int netCode, @NonNull GSHttpResponse<ClassRecordBean> gsHttpResponse) {
                // The response can arrive after the activity has closed; every callback in this
                // class returns early then, so no toast or page is opened from a finished
                // activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A success with a null body shows nothing at all.
                if (gsHttpResponse.body != null) {
                    ClassRecordBean record = gsHttpResponse.body;
                    if (record.getStatus() == 0) {
                        ToastUtil.showToast("视频还未生成哦!");
                    } else {
                        gotoPlayRecord(record.getContent());
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int netCode, String msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // An empty server message falls back to a fixed text.
                ToastUtil.showToast("" + (TextUtils.isEmpty(msg) ? "视频不见了！" : msg));
            }
        });
    }

    /**
     * Looks up the preview courseware for one lesson: a non-empty url opens through
     * gotoPrepareLessons, and an empty one shows a toast.
     */
    private void getPreviewPPT(String classId,int lessonNum){
        Map<String, String> appointParams = new HashMap<>();
        appointParams.put("classId",classId);
        appointParams.put("lessonNum",String.valueOf(lessonNum));
        appointParams.put("studentId", Constants.userId);
        GSRequest.startRequest("https://service.example/student/preview", 0, appointParams, new GSJsonCallback<PreviewLessonBean>() {

            @Override
            public void onResponseSuccess(Response response, int netCode, @NonNull GSHttpResponse<PreviewLessonBean> gsHttpResponse) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (gsHttpResponse.body != null) {
                    PreviewLessonBean previewLessonBean = gsHttpResponse.body;
                    if (previewLessonBean != null && !TextUtils.isEmpty(previewLessonBean.getUrl())) {
                        gotoPrepareLessons(previewLessonBean.getUrl());
                    } else {
                        //无预习课件
                        ToastUtil.showToast("暂无课件哦！");
                    }

                }
            }

            @Override
            public void onResponseError(Response response, int netCode, String msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ToastUtil.showToast("" + (TextUtils.isEmpty(msg) ? "暂无课件哦！" : msg));

            }
        });
    }

    /**
     * Fetches the live-classroom connection details for fbClassId and hands them to gotoClassRoom,
     * which checks them for null.
     */
    private void getClassEntranceInfo(String fbClassId){
        Map<String, String> params = new HashMap<>();
        params.put("studentId", Constants.userId);
        params.put("fbClassId", fbClassId);
        GSRequest.startRequest("https://service.example/student/app/entrance", 0, params,
                new GSJsonCallback<ClassRoomBean>() {

                    @Override
                    public void onResponseSuccess(Response response, int netCode, @NonNull GSHttpResponse<ClassRoomBean> gsHttpResponse) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (gsHttpResponse.body != null) {
                            ClassRoomBean roomInfo = gsHttpResponse.body;
                            //连麦相关信息
                            gotoClassRoom(roomInfo);
                        }
                    }

                    @Override
                    public void onResponseError(Response response, int netCode, String msg) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        ToastUtil.showToast("" + (TextUtils.isEmpty(msg) ? "获取直播间信息失败！" : msg));
                    }
                });
    }

    /**
     * Asks the backend whether the lesson can still be rescheduled: yes opens the adjust dialog,
     * and no shows a toast.
     */
    private void checkCanAdjustClass(String fbClassId,String axxClassId,int realLessonNum) {
        Map<String, String> appointParams = new HashMap<>();
        appointParams.put("fbClassId",fbClassId);
        appointParams.put("axxClassId",axxClassId);
        appointParams.put("realLessonNum",""+realLessonNum);
        // classTypeId is read now because a later push may overwrite the field before the response
        // arrives.
        final String typeId = classTypeId;
        GSRequest.startRequest("https://service.example/course/adjustClass/isAdjustClass", 0, appointParams, new GSJsonCallback<CanAdjustClassBean>() {

            @Override
            public void onResponseSuccess(Response response, int netCode, @NonNull GSHttpResponse<CanAdjustClassBean> gsHttpResponse) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (gsHttpResponse.body != null) {
                    CanAdjustClassBean bean = gsHttpResponse.body;
                    if (bean == null || !bean.isAdjustClass()) {
                        ToastUtil.showToast("不可调整了哦");
                    } else {
                        // The push's classId goes in as axxClassId and is the id the booking
                        // dialog receives; fbClassId is passed along but not used by the manager.
                        showAdjustClassDialog(axxClassId, fbClassId, realLessonNum, typeId);
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int netCode, String msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ToastUtil.showToast("" + msg);
            }
        });
    }

    private void checkCanAppointClass(String fbClassId,String axxClassId,int lessonNum) {
        Map<String, String> appointParams = new HashMap<>();
        appointParams.put("fbClassId",fbClassId);
        appointParams.put("axxClassId",axxClassId);
        appointParams.put("studentId", Constants.userId);
        appointParams.put("lessonNum",""+lessonNum);
        final String typeId = classTypeId;
        GSRequest.startRequest("https://service.example/course/adjustClass/isAdjustClass", 0, appointParams, new GSJsonCallback<CanAdjustClassBean>() {

            @Override
            public void onResponseSuccess(Response response, int netCode, @NonNull GSHttpResponse<CanAdjustClassBean> gsHttpResponse) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (gsHttpResponse.body != null) {
                    CanAdjustClassBean bean = gsHttpResponse.body;
                    if (bean == null || !bean.isAdjustClass()) {
                        ToastUtil.showToast("不可调整了哦");
                    } else {
                        showAdjustClassDialog(axxClassId, fbClassId, lessonNum, typeId);
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int netCode, String msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ToastUtil.showToast("" + msg);
            }
        });
    }

    private void gotoPrepareLessons(String url) {
        SchemeDispatcher.gotoBeikePage(GSReactActivity.this, url,"",1);
    }

    /**
     * Whichever of this method and showAdjustClassDialog runs first builds the manager and binds
     * appointListener.
     */
    public void showAppointmentDialog(String classId, String fbClassId,String classTypeId) {
        if (appointmentManager == null) {
            appointmentManager = new AppointmentManager(this);
            appointmentManager.setListener(appointListener);
        }
        appointmentManager.showAppointmentDialog(classId,classTypeId);
    }

    public void showAdjustClassDialog(String classId, String fbClassId,int lessonNum, String classTypeId) {
        if (appointmentManager == null) {
            appointmentManager = new AppointmentManager(this);
            appointmentManager.setListener(appointListener);
        }
        appointmentManager.showAdjustClassDialog(classId,lessonNum,classTypeId);
    }

    private void gotoPlayRecord(String recordUrl) {
        // An empty url or a lost connection each give a toast instead of opening the player.
        if (TextUtils.isEmpty(recordUrl)) {
            ToastUtil.show(this, "视频不见了！");
        } else if (NetworkUtil.isConnected(GSReactActivity.this)) {
            // The record url becomes the videoUrl query value of a videoPlayer route under the aet
            // scheme, so "v.mp4" gives videoPlayer?videoUrl=v.mp4, which SchemeDispatcher opens.
            String url = "aet://videoPlayer?videoUrl=" + recordUrl;
            SchemeDispatcher.jumpPage(this, url);
        } else {
            ToastUtil.show(this, "网络已断开，请检查您的网络");
        }

    }

    private void gotoClassRoom(ClassRoomBean roomInfo) {

        //连麦相关信息
        if (roomInfo == null) {
            ToastUtil.show(this, "获取直播间信息为空！");
            return;
        }
        // Connection parameters for VCHelper.enterRoom: serial carries the room id, and userrole
        // is fixed at 2 for every entry.
        Map<String, Object> params = new HashMap<>();
        params.put("userrole", 2);
        params.put("host", roomInfo.getHost());
        params.put("port", roomInfo.getPort());
        params.put("serial", roomInfo.getRoomId());
        params.put("nickname", roomInfo.getNickname());
        params.put("password", roomInfo.getPassword());
        VCHelper vcHelper = new VCHelper(GSReactActivity.this);
        vcHelper.enterRoom(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
