/*
 * Holds the values that logs carry about the app and device. The setters only store values, and
 * nothing is published until apply() runs. apply() hands this object to GSConstants, prepares the
 * SLS database when a context is set, then starts the log utility. The screen, location and
 * network getters query the Application on each call and fall back to 0 or the unknown network
 * code when no context is set.
 */
package com.dalnora.builder;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.dalnora.log.GSLogUtil;
import com.solvadex.base.GSBaseConstants;

import java.io.Serializable;
import java.util.Locale;

/**
 * 日志的全局参数。Screen size, language, location and network type are read from the context
 * each time they are asked for.
 */
public class LogParams implements Serializable {
    /**
     * Transient, so a serialized copy comes back with no context, and the screen, location and
     * network getters then return their fallbacks.
     */
    private transient Application context;
    /**
     * Boxed so it can stay unset; getDebug reads null as false.
     */
    private Boolean debug;
    private Boolean openHookBi;
    private IUserId userId;
    private String appVersion;
    private IProjectName projectName;
    private String deviceId;

    /**
     * Makes these the current parameters, opens the database that keeps unsent logs and sends
     * the ones kept there.
     */
    public void apply() {
        GSConstants.Companion.setP(this);
        // Without a context the database step is skipped, but initLog below still runs.
        if (context != null) {
            SLSDatabaseManager.getInstance().setupDB(context);
        }
        GSLogUtil.initLog();
    }

    public void setContext(Application context) {
        this.context = context;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug != null && debug;
    }

    public void setOpenHookBi(Boolean openHookBi) {
        this.openHookBi = openHookBi;
    }

    public void setUserId(IUserId userId) {
        this.userId = userId;
    }

    public IUserId getUserId() {
        return userId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setProjectName(IProjectName projectName) {
        this.projectName = projectName;
    }

    public IProjectName getProjectName() {
        return projectName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getScreenWidth() {
        // Width and height are both 0 when no context is set.
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public String getDeviceLanguage() {
        // Taken from the default locale rather than the context, so it works without one; an
        // English locale gives "en".
        return Locale.getDefault().getLanguage();
    }

    public double getLongitude() {
        Location location = lastLocation();
        // 0 stands for no location here, so it cannot be told apart from a real 0 coordinate.
        return location == null ? 0 : location.getLongitude();
    }

    public double getLatitude() {
        Location location = lastLocation();
        return location == null ? 0 : location.getLatitude();
    }

    /**
     * The active network's class as a GSBaseConstants.NET code: 1 wifi, 2, 3 or 4 for a 2G, 3G or
     * 4G mobile network, 0 unknown or none.
     */
    public String getDeviceNetWorkStatus() {
        // Each lookup is null-guarded: no context, no connectivity service or no active network
        // leaves the code at unknown.
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int net = GSBaseConstants.NET.NETWORK_CLASS_UNKNOWN;
        // A network that exists but is not connected, or one that is neither wifi nor mobile, also
        // stays unknown.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                net = GSBaseConstants.NET.NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                net = mobileClass(info.getSubtype());
            }
        }
        // Returned as text: a connected LTE network gets the 4G code from mobileClass and gives
        // "4".
        return String.valueOf(net);
    }

    /**
     * Groups a TelephonyManager subtype into 2G, 3G or 4G; any subtype not listed below maps to
     * unknown.
     */
    private static int mobileClass(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return GSBaseConstants.NET.NETWORK_CLASS_2_G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return GSBaseConstants.NET.NETWORK_CLASS_3_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return GSBaseConstants.NET.NETWORK_CLASS_4_G;
            default:
                return GSBaseConstants.NET.NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * The last known network location; null without one or without the permission.
     */
    private Location lastLocation() {
        if (context == null) {
            return null;
        }
        try {
            // Only the network provider is asked, and only for its last known fix, so the result
            // may be old and no new fix is requested.
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
