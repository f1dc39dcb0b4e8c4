/* Plain stand-in for the eduhdsdk live-classroom SDK (a service, not rebuilt here). joinRoom answers through the registered callback, on the main
 * thread, with a code taken from what the map holds: 4007 (no such room) without host, port or
 * serial, 4008 (password needed) with an empty password, else 0 (joined). The last join is kept.
 */
package com.eduhdsdk.room;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eduhdsdk.interfaces.JoinmeetingCallBack;
import com.eduhdsdk.interfaces.MeetingNotify;

import java.util.HashMap;
import java.util.Map;

public class RoomClient {
    private static final RoomClient INSTANCE = new RoomClient();
    private JoinmeetingCallBack callBack;
    private MeetingNotify notify;
    private Map<String, Object> lastJoin;

    public static RoomClient getInstance() {
        return INSTANCE;
    }

    public void regiestInterface(JoinmeetingCallBack callBack, MeetingNotify notify) {
        this.callBack = callBack;
        this.notify = notify;
    }

    public void joinRoom(Activity activity, Map<String, Object> params) {
        lastJoin = new HashMap<>(params);
        final int code;
        if (empty(params.get("host")) || empty(params.get("port")) || empty(params.get("serial"))) {
            code = 4007;
        } else if (empty(params.get("password"))) {
            code = 4008;
        } else {
            code = 0;
        }
        answer(code);
    }

    public void joinPlayBackRoom(Activity activity, String url) {
        answer(TextUtils.isEmpty(url) ? 4007 : 0);
    }

    /** The parameters of the last joinRoom call. */
    public Map<String, Object> getLastJoin() {
        return lastJoin;
    }

    private void answer(final int code) {
        final JoinmeetingCallBack target = callBack;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.callBack(code);
                }
            }
        });
    }

    private static boolean empty(Object value) {
        return value == null || TextUtils.isEmpty(value.toString());
    }
}
