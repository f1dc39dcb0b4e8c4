/*
 * Keeps the device description and the login in static fields, partly inherited from
 * GSBaseConstants, mirrored in the "userInfo" preferences file. init builds the device bean first,
 * because the stored H5 and RN resource entries are keyed by its app version. hasLogin loads the
 * stored login into memory. The update methods change memory and preferences together, and
 * clearUserInfo empties both.
 */
package com.nordetec.base;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.nordetec.bean.StudentInfo;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.bean.DeviceInfoBean;
import com.solvadex.base.bean.WebResourceInfoBean;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.SharedPreferenceUtil;

/**
 * The app's process-wide state: the device, and what the "userInfo" preferences keep: the login
 * (token, telephone, businessUserId and the chosen student) and the resource versions.
 */
public abstract class GSTeacherConstants extends GSBaseConstants {
    /**
     * Every key below lives in this one preferences file, which also holds the resource entries
     * read by storedResource.
     */
    private static final String USER_INFO = "userInfo";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TELEPHONE = "telephone";
    private static final String KEY_BUSINESS_USER_ID = "businessUserId";
    private static final String KEY_STUDENT = "studentInfo";

    public static String StudentAppUpdate;
    public static String Telephone = "";
    public static String businessUserId = "";
    /**
     * Null when no student is stored, after clearUserInfo, and before hasLogin or updateUserInfo
     * runs.
     */
    public static StudentInfo userInfo;

    @Override
    public void init(GSBaseApplication context) {
        DeviceInfoBean bean = new DeviceInfoBean();
        // A failed package lookup is only logged; the version stays unset and the rest of the bean
        // is still filled.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            bean.setAppVersion(info.versionName);
            bean.setAppVersionCode(info.versionCode);
        } catch (Exception e) {
            LOGGER.log("GSTeacherConstants", e);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        bean.setScreenWidth(metrics.widthPixels);
        bean.setScreenHeight(metrics.heightPixels);
        bean.setDensity(metrics.density);
        bean.setScaledDensity(metrics.scaledDensity);
        bean.setFontScale(context.getResources().getConfiguration().fontScale);
        bean.setDeviceId(initDeviceId());
        bean.setSystemType("android");
        bean.setSystemVersion(Build.VERSION.SDK_INT);
        bean.setDeviceType(Build.MODEL);
        // Published before the storedResource calls, which read the app version from it.
        deviceInfoBean = bean;
        apiVersion = "1.0";
        // The key joins prefix and app version: "h5Info_" and "2.1.0" give "h5Info_2.1.0". A newly
        // installed version therefore starts with no stored resource.
        h5InfoBean = storedResource("h5Info_");
        rnInfoBean = storedResource("rnInfo_");
    }

    /**
     * The H5 or RN resource version that the update saved for this app version, or null.
     */
    private static WebResourceInfoBean storedResource(String keyPrefix) {
        String json = SharedPreferenceUtil.getStringValueFromSP(USER_INFO, keyPrefix + deviceInfoBean.getAppVersion(), "");
        // An empty value, which is also the default when the key is missing, means nothing is
        // stored.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, WebResourceInfoBean.class);
    }

    /**
     * Restores the stored login. True when a token and a student are stored.
     */
    public static boolean hasLogin() {
        // Each field is overwritten even when nothing is stored, so missing values become empty
        // strings.
        Token = SharedPreferenceUtil.getStringValueFromSP(USER_INFO, KEY_TOKEN, "");
        Telephone = SharedPreferenceUtil.getStringValueFromSP(USER_INFO, KEY_TELEPHONE, "");
        businessUserId = SharedPreferenceUtil.getStringValueFromSP(USER_INFO, KEY_BUSINESS_USER_ID, "");
        String student = SharedPreferenceUtil.getStringValueFromSP(USER_INFO, KEY_STUDENT, "");
        userInfo = TextUtils.isEmpty(student) ? null : JSON.parseObject(student, StudentInfo.class);
        // userId follows the student and is empty without one.
        userId = userInfo == null ? "" : userInfo.getId();
        // Telephone and businessUserId are restored but do not count toward the result.
        return !TextUtils.isEmpty(Token) && userInfo != null;
    }

    public static void updateTelephoneAndToken(String telephone, String token) {
        Telephone = telephone;
        Token = token;
        SharedPreferenceUtil.setStringDataIntoSP(USER_INFO, KEY_TELEPHONE, telephone);
        SharedPreferenceUtil.setStringDataIntoSP(USER_INFO, KEY_TOKEN, token);
    }

    /**
     * The chosen student; its id is the userId the screens send as studentId.
     */
    public static void updateUserInfo(StudentInfo student) {
        userInfo = student;
        // A null student throws NullPointerException here, after userInfo is already null and
        // before anything is stored.
        userId = student.getId();
        SharedPreferenceUtil.setStringDataIntoSP(USER_INFO, KEY_STUDENT, JSON.toJSONString(student));
    }

    public static void clearUserInfo() {
        Token = "";
        Telephone = "";
        businessUserId = "";
        userInfo = null;
        userId = "";
        // Keys are set to empty rather than removed; hasLogin reads empty as absent because its
        // defaults are empty too.
        for (String key : new String[]{KEY_TOKEN, KEY_TELEPHONE, KEY_BUSINESS_USER_ID, KEY_STUDENT}) {
            SharedPreferenceUtil.setStringDataIntoSP(USER_INFO, key, "");
        }
    }
}
