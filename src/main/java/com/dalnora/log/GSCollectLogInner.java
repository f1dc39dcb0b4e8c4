package com.dalnora.log;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Gathers logs into one group per log store and hands the groups to the store's client.
 */
class GSCollectLogInner {
    private static final Map<String, GSLogGroup> mGroups = new HashMap<>();

    static void addLog(GSLog gsLog, LogOptions options) {
        GSLogGroup group;
        synchronized (mGroups) {
            group = mGroups.get(gsLog.storeName);
            if (group == null) {
                group = new GSLogGroup();
                mGroups.put(gsLog.storeName, group);
            }
            group.PutLog(gsLog);
            if (options != LogOptions.AT_ONCE) {
                return;
            }
            mGroups.remove(gsLog.storeName);
        }
        GSLogClientFactory.buildLogClient(gsLog.storeName).sendLogGroup(group);
    }

    /**
     * Sends the logs kept in the SLS database, each to its store, and removes them there.
     */
    static void postOldLogs() {
        for (LogEntity entity : SLSDatabaseManager.getInstance().queryRecordFromDB()) {
            GSLogGroup group = new GSLogGroup();
            group.PutLog(JSON.parseObject(entity.getJsonString(), GSLog.class));
            GSLogClientFactory.buildLogClient(entity.getStore()).sendLogGroup(group);
            SLSDatabaseManager.getInstance().deleteRecordFromDB(entity);
        }
    }
}
