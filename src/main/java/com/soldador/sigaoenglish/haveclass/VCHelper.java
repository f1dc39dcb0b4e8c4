/*
 * Joins a live classroom or a recorded playback through the RoomClient SDK on behalf of one
 * activity, which is held weakly so that replies and callbacks arriving after it finishes or is
 * destroyed do nothing. A join by class id first GETs the room entrance details with the caller's
 * Authorization header, copies them into the shared parameter map and joins with that map. If that
 * request errors, reports no success or carries no data, the class instead fetches the class's
 * recordings and plays one. Before each join the instance registers itself as both the join
 * callback and the meeting listener. callBack then turns join error codes into tip dialogs or a
 * password prompt that rejoins with the same map.
 */
package com.soldador.sigaoenglish.haveclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.eduhdsdk.interfaces.JoinmeetingCallBack;
import com.eduhdsdk.interfaces.MeetingNotify;
import com.eduhdsdk.room.RoomClient;
import com.eduhdsdk.room.RoomVariable;
import com.eduhdsdk.tools.Tools;
import com.soldador.sigaoenglish.R;
import com.solvadex.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VCHelper implements JoinmeetingCallBack, MeetingNotify {

    /**
     * Join parameters shared across the flow: enterClassroomByClassId sets userrole, the entrance
     * response adds the room fields, and the password prompt may replace password before the same
     * map object is passed to joinRoom again.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Weak, so a pending network reply or SDK callback does not keep the activity reachable after
     * it is gone.
     */
    private WeakReference<Activity> mActivityWeakReference;
    /**
     * Created on the first showLoading and reused for every later request, so it stays bound to
     * the activity that was live at that time.
     */
    private ProgressDialog progressDialog;

    public VCHelper(Activity activity) {
        mActivityWeakReference = new WeakReference<>(activity);
    }

    /**
     * Returns null when the reference is cleared or the activity is finishing or destroyed; UI
     * steps check this before touching the activity.
     */
    @Nullable
    private Activity getActivityIfAvailable() {
        Activity activity = mActivityWeakReference.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            activity = null;
        }
        return activity;
    }

    /**
     * Clears every key, so values from an earlier join, such as a typed password, are not carried
     * into the next one.
     */
    private void resetParamBuilder() {
        map.clear();
    }

    /**
     * 通过房间Id进入课堂
     *
     * @param classId  房间Id
     * @param authorization 认证信息
     * @param userRole 用户角色
     */
    public void enterClassroomByClassId(String classId, String authorization, int userRole) {
        resetParamBuilder();
        //角色
        map.put("userrole", userRole);
        // userrole has to be in the map before the fetch, because the response handler adds the
        // room fields to this same map and then joins with it.
        fetchRoomInfo(classId, authorization);
    }

    /**
     * 通过回放链接进入课堂
     *
     * @param playback 回放链接
     */
    public void playbackByUrl(String playback) {
        // With no live activity the call does nothing at all, not even the SDK registration.
        Activity activity = getActivityIfAvailable();
        if (activity != null) {
            String p = playback;
            if (playback.startsWith("yhctalkroom")) {
                p = playback.substring(playback.indexOf("?") + 1);
            }
            // Registration comes before the join so that the SDK's callbacks for this join reach
            // this instance.
            RoomClient.getInstance().regiestInterface(this, this);
            RoomClient.getInstance().joinPlayBackRoom(activity, p);
        }
    }

    /**
     * 通过线上的接口获取房间信息
     */
    private void fetchRoomInfo(final String classId, final String authorization) {
        final Activity activity = getActivityIfAvailable();
        if (activity != null) {
            showLoading();
            // Each request builds its own Volley queue, stopped once the request is answered.
            final RequestQueue requestQueue = Volley.newRequestQueue(activity);
            String url = BuildVars.getFetchRoomInfoUrl(classId);
            // A null body makes this a plain GET with no JSON payload.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // One request per queue, so the queue's threads end with its answer.
                            requestQueue.stop();
                            dismissLoading();
                            // The activity is looked up again because it may have finished while
                            // the request was in flight.
                            Activity activity = getActivityIfAvailable();
                            if (activity != null) {
                                Log.d("VCHelper", "[fetchRoomInfo] response received");
                                // Missing keys fall back to defaults: no success counts as
                                // failure, and the toast then reads with an empty msg and code -1.
                                boolean success = response.optBoolean("success", false);
                                String msg = response.optString("msg", "");
                                int code = response.optInt("code", -1);
                                // A false success and a missing data object both fall through to
                                // the recordings request, which shows its own loading dialog.
                                if (!success) {
                                    ToastUtil.show(activity, "请求失败 " + msg + " " + code);
                                    requestPlaybackUrl(classId, authorization);
                                } else {
                                    JSONObject data = response.optJSONObject("data");
                                    if (data == null) {
                                        ToastUtil.show(activity, "请求失败 " + msg + " " + code);
                                        requestPlaybackUrl(classId, authorization);
                                    } else {
                                        // optString yields "" for absent keys, so missing fields
                                        // are stored as empty strings rather than null.
                                        String host = data.optString("host");
                                        String port = data.optString("port");
                                        String room_id = data.optString("room_id");
                                        String uid = data.optString("uid");
                                        String password = data.optString("password");
                                        String nickname = data.optString("nickname");
                                        map.put("host", host);
                                        map.put("port", port);
                                        // The server's room_id is stored under the key serial.
                                        map.put("serial", room_id);
                                        map.put("nickname", nickname);
                                        map.put("password", password);
                                        //调用该方法进入课堂
                                        enterRoom();
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the flow moves straight to the recordings
                    // request, whose showLoading reuses the same progress dialog and whose
                    // handlers dismiss it.
                    requestQueue.stop();
                    error.printStackTrace();
                    requestPlaybackUrl(classId, authorization);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", authorization);
                    // The caller's Authorization goes in first and the base headers are merged
                    // over it, so a base header with the same name would replace it.
                    headers.putAll(super.getHeaders());
                    return headers;
                }
            };
            requestQueue.add(jsonObjectRequest);
        }
    }

    private void requestPlaybackUrl(final String classId, final String authorization) {
        // Does nothing if the activity is gone, which also ends the fallback from fetchRoomInfo.
        final Activity activity = getActivityIfAvailable();
        if (activity != null) {
            ToastUtil.show(activity, "尝试进入回放");
            showLoading();
            final RequestQueue requestQueue = Volley.newRequestQueue(activity);
            String url = BuildVars.getPlaybackInfo(classId);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // One request per queue, so the queue's threads end with its answer.
                            requestQueue.stop();
                            dismissLoading();
                            Activity activity = getActivityIfAvailable();
                            if (activity != null) {
                                boolean success = response.optBoolean("success", false);
                                String msg = response.optString("msg", "");
                                int code = response.optInt("code", -1);
                                if (!success) {
                                    ToastUtil.show(activity, "请求失败 " + msg + " " + code);
                                } else {
                                    // data is expected as an array of playback links; a missing or
                                    // empty array ends the flow with a toast.
                                    final JSONArray data = response.optJSONArray("data");
                                    if (data == null || data.length() == 0) {
                                        ToastUtil.show(activity, "该节课没有录像 " + msg + " " + code);
                                    } else {
                                        final int len = data.length();
                                        // A single link plays at once. Three links, for example,
                                        // give a picker listing 录像1, 录像2 and 录像3, and tapping the
                                        // second item plays data.optString(1).
                                        if (len == 1) {
                                            //直接进入回放
                                            playbackByUrl(data.optString(0));
                                        } else {
                                            String[] param = new String[len];
                                            for (int i = 0; i < len; i++) {
                                                param[i] = "录像" + (i + 1);
                                            }
                                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    //直接进入回放
                                                    playbackByUrl(data.optString(which));
                                                }
                                            };
                                            new AlertDialog
                                                    .Builder(activity)
                                                    .setTitle("选择需要播放的录像")
                                                    .setItems(param, onClickListener)
                                                    .show();
                                        }
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike the room fetch, a failure here ends the flow, with a toast showing
                    // the Volley error text.
                    requestQueue.stop();
                    dismissLoading();
                    error.printStackTrace();
                    Activity activity = getActivityIfAvailable();
                    if (activity != null) {
                        ToastUtil.show(activity, "请求失败 " + error.toString());
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", authorization);
                    headers.putAll(super.getHeaders());
                    return headers;
                }
            };
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Joins with the shared map built by enterClassroomByClassId and the entrance response.
     */
    private void enterRoom() {
        Activity activity = getActivityIfAvailable();
        if (activity != null) {
            RoomClient.getInstance().regiestInterface(this, this);
            RoomClient.getInstance().joinRoom(activity, map);
        }
    }

    /**
     * Joins with the caller's map. Its entries are kept in the map field, which a later password
     * prompt resends with the typed password.
     */
    public void enterRoom(Map<String, Object> map) {
        // Merging keeps earlier keys that the argument lacks, such as userrole from a prior call,
        // because nothing clears the field here.
        this.map.putAll(map);
        Activity activity = getActivityIfAvailable();
        if (activity != null) {
            RoomClient.getInstance().regiestInterface(this, this);
            RoomClient.getInstance().joinRoom(activity, map);
        }
    }

    @Override
    public void callBack(int errorCode) {
        // Hides the SDK's progress dialog first; the instance's own loading dialog is dismissed
        // after the branch, whatever the code.
        Tools.HideProgressDialog();
        // 0 and 100 need no UI. 4008, 4110 and 4012 open the password prompt, with 4012 reusing
        // the 4110 title. Each other listed code shows its own message, and any unlisted code
        // shows the network message.
        if (errorCode == 0 || errorCode == 100) {
            // 成功,暂时不处理
        } else if (errorCode == 101) {
            errorTipDialog(R.string.checkmeeting_error_5005);
        } else if (errorCode == 4008) {
            inputMeetingPassword(R.string.checkmeeting_error_4008);
        } else if (errorCode == 4110) {
            inputMeetingPassword(R.string.checkmeeting_error_4110);
        } else if (errorCode == 4007) {
            errorTipDialog(R.string.checkmeeting_error_4007);
        } else if (errorCode == 3001) {
            errorTipDialog(R.string.checkmeeting_error_3001);
        } else if (errorCode == 3002) {
            errorTipDialog(R.string.checkmeeting_error_3002);
        } else if (errorCode == 3003) {
            errorTipDialog(R.string.checkmeeting_error_3003);
        } else if (errorCode == 4109) {
            errorTipDialog(R.string.checkmeeting_error_4109);
        } else if (errorCode == 4103) {
            errorTipDialog(R.string.checkmeeting_error_4103);
        } else if (errorCode == 4012) {
            inputMeetingPassword(R.string.checkmeeting_error_4110);
        } else {
            errorTipDialog(R.string.WaitingForNetwork);
        }
        dismissLoading();
    }

    /**
     * The message is set again on every call, and the one dialog is reused across requests.
     */
    private void showLoading() {
        Activity activity = getActivityIfAvailable();
        if (activity != null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }

    /**
     * Does nothing if showLoading has never created the dialog.
     */
    private void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only the two kick-out reasons checked here produce a toast; any other value is ignored
     * without feedback.
     */
    @Override
    public void onKickOut(int res) {
        Activity activity = getActivityIfAvailable();
        if (activity != null) {
            if (res == RoomVariable.Kickout_Repeat) {
                Toast.makeText(activity, "有相同身份的用户进入，您已经离开教室", Toast.LENGTH_LONG)
                        .show();
            }
            if (res == RoomVariable.Kickout_ChairmanKickout) {
                Toast.makeText(activity, "您已被老师请出教室！", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Codes other than 1 and 2 are ignored.
     */
    @Override
    public void onWarning(int code) {
        if (code == 1) { // 视频设备打开失败
            errorTipDialog("视频打开失败请前往设置设置权限");
        } else if (code == 2) { // 没有音频权限
            errorTipDialog("没有音频权限");
        }
    }

    @Override
    public void onClassBegin() {
        Activity activity = getActivityIfAvailable();
        if (activity != null) {
            Toast.makeText(activity, "已经上课了", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClassDismiss() {
        Activity activity = getActivityIfAvailable();
        if (activity != null) {
            Toast.makeText(activity, "已经下课了", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resolves the string through the live activity and delegates; the String overload checks the
     * activity again before building the dialog.
     */
    public void errorTipDialog(@StringRes final int errorTipID) {
        Activity activity = getActivityIfAvailable();
        if (activity != null) {
            errorTipDialog(activity.getString(errorTipID));
        }
    }

    public void errorTipDialog(String errorTip) {
        // The same liveness test as getActivityIfAvailable, written inline.
        final Activity activity = mActivityWeakReference.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            new AlertDialog
                    .Builder(activity)
                    .setMessage(errorTip)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * 输入会议密码
     */
    public void inputMeetingPassword(@StringRes int nTipID) {
        final Activity activity = getActivityIfAvailable();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The inflated layout must contain an EditText with id et_psd, which supplies the
        // password.
        View view = View.inflate(activity, R.layout.meeting_password, null);
        final EditText etpsd = (EditText) view.findViewById(R.id.et_psd);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The activity is looked up again because the dialog can stay open while the
                // activity finishes.
                Activity activity = getActivityIfAvailable();
                if (activity != null) {
                    String meetingpwd = etpsd.getText().toString();
                    // Empty input skips the rejoin, so pressing OK on a blank field only closes
                    // the dialog.
                    if (!TextUtils.isEmpty(meetingpwd) && map != null) {
                        map.put("password", meetingpwd);
                        // Only password changes; host, port, serial, nickname and userrole from
                        // the earlier join are sent again as they are.
                        RoomClient.getInstance().joinRoom(activity, map);
                    }
                }
            }
        });

        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The view and title are applied to the created dialog and take effect when it is shown.
        final AlertDialog adlg = builder.create();
        adlg.setView(view);
        adlg.setTitle(nTipID);
        adlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs once the dialog is shown, so the field is on screen when focus and the
                // keyboard are requested.
                if (etpsd != null) {
                    etpsd.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) etpsd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        // Requested twice, first with SHOW_IMPLICIT and then with no flags.
                        inputManager.showSoftInput(etpsd, InputMethodManager.SHOW_IMPLICIT);
                        inputManager.showSoftInput(etpsd, 0);
                    }
                }
            }
        });

        adlg.show();
        // Touches outside the dialog no longer cancel it, so the OK and cancel buttons are the way
        // to close it.
        adlg.setCanceledOnTouchOutside(false);
    }
}
