/* Stand-in for the Aliyun SLS Android SDK (com.aliyun.sls.android.sdk), which no registry serves: the logs sent together, with their topic and source. */
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {
    protected List<Log> mContent = new ArrayList<>();
    protected String mTopic = "";
    protected String mSource = "";

    public LogGroup() {
    }

    public LogGroup(String topic, String source) {
        mTopic = topic;
        mSource = source;
    }

    public void PutLog(Log log) {
        mContent.add(log);
    }

    /** {"__topic__", "__source__", "__logs__": [each log's fields]}, the form the logs are sent in. */
    public String LogGroupToJsonString() {
        JSONArray logs = new JSONArray();
        for (Log log : mContent) {
            logs.put(new JSONObject(log.GetContent()));
        }
        try {
            return new JSONObject().put("__topic__", mTopic).put("__source__", mSource).put("__logs__", logs).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
