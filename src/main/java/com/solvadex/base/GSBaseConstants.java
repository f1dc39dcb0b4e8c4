/*
 * Shared process-wide static state: build type names, device info, user and session strings, web
 * resource descriptions and network class codes, all read and written directly by other classes.
 * Subclasses supply init to fill these fields from the application. A single page result slot is
 * passed along through a set followed by a read-once get. initDeviceId derives an identifier from
 * the build serial and the build id.
 */
package com.solvadex.base;

import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.solvadex.base.bean.DeviceInfoBean;
import com.solvadex.base.bean.WebResourceInfoBean;
import com.solvadex.utils.Base64Util;
import com.solvadex.utils.LOGGER;

public abstract class GSBaseConstants
{
    /**
     * Read by LogUtil on every call; while true, its messages reach the Android log.
     */
    public static boolean isDebug = true;
    public  static String          applicationId;
    public  static String          buildType;
    public static final String BUILDTYPE_DOCKER3 = "docker3";
    public static final String BUILDTYPE_DEBUG = "debug";
    public static final String BUILDTYPE_RELEASE = "release";
    public static final String BUILDTYPE_BETA = "beta";
    public static final String BUILDTYPE_MONKEY = "monkey";
    public static DeviceInfoBean deviceInfoBean;
    public    static String userId             = "";
    public static int appId;
    public static String apiVersion;
    public static String Token = "";
    public static String UserInfo = "";
    public  static boolean isFromBeiXiao         = false;
    public static String projectName = "temp";

    public      static  String channel            ="aixuexi";
    public static WebResourceInfoBean h5InfoBean;
    public static WebResourceInfoBean rnInfoBean;
    public static String mPreviousRefer;
    
    private static Callback mReactCallback;

    public abstract void init(GSBaseApplication context);

    /**
     * Network class codes: 0 for unknown, 1 for wifi, and 2 to 4 for the mobile generations.
     */
    public final static class NET
    {
        public static int NETWORK_CLASS_UNKNOWN = 0;
        public static int NETWORK_WIFI          = 1;
        public static int NETWORK_CLASS_2_G     = 2;
        public static int NETWORK_CLASS_3_G     = 3;
        public static int NETWORK_CLASS_4_G     = 4;
    }


    /**
     * Holds at most one pending result; the empty string means nothing is pending.
     */
    private static String pageResult = "";

    public static void setPageResult(String result)
    {
        pageResult = result;
    }

    /**
     * Read-once: returns the stored value and resets it to empty, so setPageResult("ok") followed
     * by two calls gives "ok" and then "".
     */
    public static String getPageResult()
    {
        String result = pageResult;
        pageResult = "";
        return result;
    }


    /**
     * Joins the serial and the build id into one string, replacing each with "#" when empty, and
     * passes it through Base64Util.encode; for example, an empty serial and id "ABC" give the
     * input "serial_#deviceId_ABC".
     */
    public static String initDeviceId()
    {
        String serialId = "serial_";
        if (TextUtils.isEmpty(Build.SERIAL))
            serialId += "#";
        else
            serialId += Build.SERIAL;
        String deviceId;
        if (TextUtils.isEmpty(Build.ID))
            deviceId = "#";
        else
            deviceId = Build.ID;
        try
        {
            deviceId = Base64Util.encode(serialId + "deviceId_" + deviceId);
        } catch (Exception e)
        {
            // on failure the plain build id is returned
            LOGGER.log("context", e);
        }
        return deviceId;
    }

}
