/* Stand-in for the Aliyun SLS Android SDK (com.aliyun.sls.android.sdk), which no registry serves: one log entry, its fields held in memory. */
package com.aliyun.sls.android.sdk.model;

import java.util.HashMap;
import java.util.Map;

public class Log {
    protected Map<String, Object> mContent = new HashMap<>();

    public void PutContent(String key, String value) {
        if (key != null && !key.isEmpty()) {
            mContent.put(key, value == null ? "" : value);
        }
    }

    public Map<String, Object> GetContent() {
        return mContent;
    }
}
