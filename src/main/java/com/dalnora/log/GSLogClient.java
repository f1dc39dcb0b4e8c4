/*
 * One client serves one project and store, and sendLogGroup reads both names from the setters. Set
 * them before sending, or null values go into the request map. The request ends in afterSend
 * whichever way it goes.
 */
package com.dalnora.log;

import com.lzy.okgo.model.Response;
import com.solvadex.InitBaseLib;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSStringCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends log groups for a project and log store to the app server's log path, telling the
 * listener before and after each send.
 */
public class GSLogClient {
    private static final String SEND_LOG = "log/receiveLog";
    private String mProjectName;
    private String mLogStoreName;
    private IGSLogSendListener mListener;

    public void setProjectName(String projectName) {
        mProjectName = projectName;
    }

    public void setLogStoreName(String logStoreName) {
        mLogStoreName = logStoreName;
    }

    public void setOnGSLogSendListener(IGSLogSendListener listener) {
        mListener = listener;
    }

    public void sendLogGroup(final GSLogGroup logGroup) {
        if (mListener != null) {
            mListener.onBeforeSend(logGroup);
        }
        Map<String, String> params = new HashMap<>();
        params.put("project", mProjectName);
        params.put("logStore", mLogStoreName);
        // The whole group travels as one JSON string parameter.
        params.put("logGroup", logGroup.LogGroupToJsonString());
        GSRequest.startRequest(InitBaseLib.getInstance().getConfigManager().getBaseUrl() + SEND_LOG, params, new GSStringCallback() {
            @Override
            public void onResponseSuccess(Response response, int code, String result) {
                // Success and error both end in afterSend, so the listener learns that the send
                // finished, not whether it worked.
                afterSend(logGroup);
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                afterSend(logGroup);
            }
        });
    }

    private void afterSend(GSLogGroup logGroup) {
        if (mListener != null) {
            mListener.onAfterSend(logGroup);
        }
    }
}
