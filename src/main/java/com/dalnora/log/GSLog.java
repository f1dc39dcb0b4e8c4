/*
 * A log entry built on the SLS Log model, with the name of the store it is routed to. The
 * map-based content accessors let it be written to JSON and read back.
 */
package com.dalnora.log;

import com.aliyun.sls.android.sdk.model.Log;

import java.io.Serializable;
import java.util.Map;

/**
 * 一条日志：内容字段加上它要进的日志库名。
 */
public class GSLog extends Log implements Serializable {
    private static final long serialVersionUID = 11111L;

    /**
     * Key that GSCollectLogInner uses to group entries and to pick the client that sends them.
     */
    public String storeName;

    public void putContent(Map<String, String> content) {
        if (content != null) {
            for (Map.Entry<String, String> entry : content.entrySet()) {
                PutContent(entry.getKey(), entry.getValue());
            }
        }
    }

    public Map<String, Object> getContent() {
        return GetContent();
    }

    /**
     * Used when a stored log is read back from JSON.
     */
    public void setContent(Map<String, Object> content) {
        // Clearing first makes the given map replace the content rather than merge into it.
        mContent.clear();
        if (content != null) {
            mContent.putAll(content);
        }
    }

    /**
     * Copies the content entries and storeName into a new entry.
     */
    public GSLog cloneGSLog() {
        GSLog copy = new GSLog();
        copy.setContent(getContent());
        copy.storeName = storeName;
        return copy;
    }
}
