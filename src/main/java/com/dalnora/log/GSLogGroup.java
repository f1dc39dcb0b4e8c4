/*
 * A LogGroup that can be serialized and whose clear empties its inherited content when present.
 */
package com.dalnora.log;

import com.aliyun.sls.android.sdk.model.LogGroup;

import java.io.Serializable;

public class GSLogGroup extends LogGroup implements Serializable {
    private static final long serialVersionUID = 11111L;

    public void clear() {
        if (mContent != null) {
            mContent.clear();
        }
    }
}
