/*
 * Builds analytics log records and hands them to GSCollectLogInner for upload, with entry points
 * for page, click, page-stay and performance logs. Each public method returns at once while the
 * GSConstants configuration is absent, fills a map of event fields, and passes it to createGSLog,
 * which adds device, user and app fields and a millisecond timestamp. In debug mode copies of page
 * and click logs are also kept in two static lists that the log viewer reads and clearLogs
 * empties. A failure of the log upload endpoint is written to the local database instead of going
 * through addLog.
 */
package com.dalnora.log;

import android.os.Build;
import android.support.v4.util.Pools;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.dalnora.builder.GSConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GSLogUtil {
    /**
     * Holds up to six spare GSLog objects; createGSLog takes one when available and otherwise
     * allocates.
     */
    private static Pools.SimplePool<GSLog> mLogPool = new Pools.SimplePool<>(6);
    /**
     * Debug-only copies for the viewer; null until a debug-mode log passes through
     * collectLog(GSLog), so createGSLog records nothing before then.
     */
    private static List<GSLog> mPageLogs;
    private static List<GSLog> mClickLogs;

    /**
     * Codes passed as the type field of performance logs; timeout and failed also select the
     * database branch for the log endpoint.
     */
    public static class PerformanceType {
        /**
         * http 请求 error 异常类型
         */
        public static final String HTTP_REQUEST_ERROR = "1";
        /**
         * http 请求 failed 异常类型
         */
        public static final String HTTP_REQUEST_FAILED = "2";
        /**
         * http 请求 超时
         */
        public static final String HTTP_REQUEST_TIME_OUT = "3";
        /**
         * http 请求 耗时
         */
        public static final String HTTP_REQUEST_TIME = "4";
        /**
         * webview 加载 error
         */
        public static final String WEBVIEW_REND_ERROR = "5";
        /**
         * webview 加载 耗时
         */
        public static final String WEBVIEW_REND_TIME = "6";
        /**
         * 评测结果上传报错
         */
        public static final String CHIVOX_RESULT_ERROR = "110";
        /**
         * 视频播放时长
         */
        public static final String VIDEO_PLAY_DURATION = "311";

    }

    /**
     * Has no effect while the configuration is absent.
     */
    public static void initLog() {
        postOldLogs();
    }

    /**
     * 装载日志
     *
     * @param gsLog 日志
     */
    private static void collectLog(GSLog gsLog) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        if (GSConstants.Companion.getP().getDebug()) {
            // Both lists are created together whenever either one is missing.
            if (mPageLogs == null || mClickLogs == null) {
                mPageLogs = new ArrayList<>();
                mClickLogs = new ArrayList<>();
            }
        }
        GSCollectLogInner.addLog(gsLog, LogOptions.AT_ONCE);
    }

    public static List<GSLog> getPageLogs() {
        return mPageLogs;
    }

    public static List<GSLog> getClickLogs() {
        return mClickLogs;
    }

    /**
     * 页面日志，参数由调用方给出
     *
     * @param params 日志内容
     */
    public static void collectLog(Map<String, String> params) {
        // Caller params become a page-store log; unlike the other entry points, this path adds the
        // log directly and never creates the debug lists.
        if (GSConstants.Companion.getP() == null || params == null || params.size() == 0) {
            return;
        }
        GSLog gsLog = createGSLog("user-log", params);
        if (gsLog != null) {
            GSCollectLogInner.addLog(gsLog, LogOptions.AT_ONCE);
        }
    }

    private static void postOldLogs() {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        GSCollectLogInner.postOldLogs();

    }

    /**
     * 点击事件日志
     */
    public static void collectClickLog(String pad, String code, String pp1) {
        // Uses the default event name clk.
        collectClickLog("clk", pad, code, pp1);
    }

    /**
     * 点击事件日志
     */
    public static void collectClickLog(String evt, String pad, String code, String pp1) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        Map<String, String> clickLogs = new HashMap<>();
        clickLogs.put("evt", evt);//事件名称.
        clickLogs.put("aad", code);//  应用行为代码
        clickLogs.put("pp1", pp1); //  自定义数据1
        clickLogs.put("pad", pad);
        // The store name user-log-action routes a copy into mClickLogs when the debug lists exist.
        GSLog gsLog = createGSLog("user-log-action", clickLogs);
        collectLog(gsLog);
    }

    /**
     * 页面日志
     *
     * @param pad  当前页面代码
     * @param rPad 前一页面代码
     */
    public static void collectPageLog(String pad, String rPad) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        Map<String, String> pageLogs = new HashMap<>();
        pageLogs.put("pad", pad);
        pageLogs.put("rpad", rPad);
        GSLog gsLog = createGSLog("user-log", pageLogs);
        collectLog(gsLog);
    }

    /**
     * 页面日志
     *
     * @param pad  当前页面代码
     * @param rPad 前一页面代码
     */
    public static void collectPageLog(String pad, String rPad, Map<String, String> extDatas) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        Map<String, String> pageLogs = new HashMap<>();
        pageLogs.put("pad", pad);
        pageLogs.put("rpad", rPad);
        if (extDatas != null && extDatas.size() > 0) {
            // extDatas entries are added after pad and rpad, so keys with those names replace
            // them.
            pageLogs.putAll(extDatas);
        }
        GSLog gsLog = createGSLog("user-log", pageLogs);
        collectLog(gsLog);
    }

    /**
     * 页面停留时间日志
     *
     * @param pad  当前页面代码
     * @param time 停留时间
     */
    public static void collectPageRemainTime(String pad, long time) {
        collectPageRemainTime(pad, time, null);
    }

    /**
     * 页面停留时间日志，附加数据写入 pp1
     */
    public static void collectPageRemainTime(String pad, long time, Map<String, Object> data) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        Map<String, String> extParam = new HashMap<>();
        // Stay time and extra data go into one JSON string under pp1; time 1500 with no data gives
        // {"time":1500}, and a data key named time replaces the duration.
        Map<String, Object> pp1 = new HashMap<>();
        extParam.put("pad", pad);
        pp1.put("time", time);
        if (data != null && data.size() > 0) {
            pp1.putAll(data);
        }
        extParam.put("pp1", JSON.toJSONString(pp1));
        GSLog gsLog = createGSLog("user-log", extParam);
        collectLog(gsLog);
    }

    /**
     * 性能日志
     */
    public static void collectPerformanceLog(String type, String url, String value) {
        // Passes an empty string as the error code.
        collectPerformanceLog(type, url, "", value);
    }

    /**
     * 性能日志
     *
     * @param type     异常类型
     * @param pad      页面代码
     * @param extDatas 扩展参数
     */
    public static void collectPerformanceLog(String type, String pad, Map<String, String> extDatas) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        Map<String, String> performanceLogs = new HashMap<>();
        performanceLogs.put("type", type); // 异常类型
        performanceLogs.put("pad", pad);
        if (extDatas != null && extDatas.size() > 0) {
            performanceLogs.putAll(extDatas);
        }
        GSLog gsLog = createGSLog("performance", performanceLogs);
        collectLog(gsLog);
    }

    /**
     * 性能日志
     *
     * @param type  异常类型
     * @param url   接口地址或者webview地址
     * @param code  错误 code
     * @param value 错误 详情
     */
    public static void collectPerformanceLog(String type, String url, String code, String value) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        Map<String, String> performanceLogs = new HashMap<>();
        performanceLogs.put("type", type); // 异常类型
        performanceLogs.put("url", url);
        performanceLogs.put("value", value); // 异常详情
        performanceLogs.put("aad", code);
        GSLog gsLog = createGSLog("performance", performanceLogs);
        // Only a timeout or failure of the log-receiving URL takes this branch; errors, durations
        // and other URLs go through collectLog. The whole log, including its storeName field, is
        // serialized to JSON and stored under its store name, so the failure is not sent through
        // addLog toward the endpoint that just failed.
        if (url.contains("log/receiveLog") && (type.equals(PerformanceType.HTTP_REQUEST_TIME_OUT) || type.equals(PerformanceType.HTTP_REQUEST_FAILED))) {
            // 日志接口本身超时或失败时，把该日志写入数据库而不直接提交
            LogEntity logEntity = new LogEntity();
            logEntity.setStore(gsLog.storeName);
            logEntity.setJsonString(JSON.toJSONString(gsLog));
            // The record goes into the local database through the manager's singleton.
            SLSDatabaseManager.getInstance().insertRecordIntoDB(logEntity);
        } else {
            collectLog(gsLog);
        }
    }

    /**
     * 创建日志
     *
     * @param storeName 日志库名
     * @param content   日志内容
     */
    private static GSLog createGSLog(String storeName, Map<String, String> content) {
        GSLog gsLog = mLogPool.acquire();
        if (gsLog == null) {
            gsLog = new GSLog();
        }
        // A null or empty user id is written as an empty uid.
        if (TextUtils.isEmpty(GSConstants.Companion.getP().getUserId().getUserId())) {
            gsLog.PutContent("uid", "");
        } else {
            gsLog.PutContent("uid", GSConstants.Companion.getP().getUserId().getUserId());
        }
        gsLog.PutContent("app_ver", GSConstants.Companion.getP().getAppVersion());
        gsLog.PutContent("pd", GSConstants.Companion.getP().getProjectName().getProjectName());
        // et holds the creation time in epoch milliseconds as decimal text, which the viewer
        // formats.
        gsLog.PutContent("et", "" + System.currentTimeMillis()); //时间戳（毫秒）
        gsLog.PutContent("w", "" + GSConstants.Companion.getP().getScreenWidth());
        gsLog.PutContent("h", "" + GSConstants.Companion.getP().getScreenHeight());
        gsLog.PutContent("model", android.os.Build.MODEL);
        gsLog.PutContent("brand", android.os.Build.BRAND);
        gsLog.PutContent("os", android.os.Build.VERSION.RELEASE);
        gsLog.PutContent("lang", GSConstants.Companion.getP().getDeviceLanguage());
        gsLog.PutContent("lng", String.valueOf(GSConstants.Companion.getP().getLongitude()));
        gsLog.PutContent("lat", String.valueOf(GSConstants.Companion.getP().getLatitude()));
        gsLog.PutContent("u2", GSConstants.Companion.getP().getDeviceId()); //  设备唯一ID
        gsLog.PutContent("net_type", GSConstants.Companion.getP().getDeviceNetWorkStatus());
        // The caller's event fields are added after the common fields.
        gsLog.putContent(content);
        gsLog.storeName = storeName;
        // Only page and click stores are recorded for the viewer, and performance logs are not;
        // each entry is the result of cloneGSLog, not the object returned for upload.
        if ("user-log".equals(storeName)) {
            if (mPageLogs != null) {
                mPageLogs.add(gsLog.cloneGSLog());
            }
        } else if ("user-log-action".equals(storeName)) {
            if (mClickLogs != null) {
                mClickLogs.add(gsLog.cloneGSLog());
            }
        }
        return gsLog;
    }

    /**
     * Empties the lists in place instead of replacing them, so fragments holding these references
     * show no rows after refresh, and later logs keep being recorded.
     */
    public static void clearLogs() {
        if (mPageLogs != null) {
            mPageLogs.clear();
        }
        if (mClickLogs != null) {
            mClickLogs.clear();
        }
    }
}
