/*
 * Serializable holder of screen metrics, location, app version and device identity values set by
 * other code, plus version helpers. getAppVersionNoHasTime trims a four-part version outside
 * release builds, using the config manager from InitBaseLib. isLargeVersion decides whether a
 * given version is newer than this app's. It compares either as a plain integer against
 * appVersionCode or, through parseVersion, as a dotted version against appVersion.
 */
package com.solvadex.base.bean;

import android.text.TextUtils;

import com.solvadex.InitBaseLib;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.LOGGER;

import java.io.Serializable;

public class DeviceInfoBean implements Serializable
{
    private int    screenHeight   = 0;
    private int    screenWidth    = 0;
    private float  density        = 0.0f;
    private float  scaledDensity  = 0.0f;
    private double Longitude      = 0.0;
    private double Latitude       = 0.0;
    private String appVersion;
    private int    appVersionCode = 0;
    private String deviceId;
    private String deviceType;
    private String systemType;
    private int    systemVersion  = 0;
    /**
     * Defaults to 1.0, meaning unscaled, unlike the other numeric fields, which start at zero.
     */
    private       float  fontScale = 1.0f;

    public float getFontScale()
    {
        return fontScale;
    }

    public void setFontScale(float fontScale)
    {
        this.fontScale = fontScale;
    }

    public int getScreenHeight()
    {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight)
    {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth()
    {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth)
    {
        this.screenWidth = screenWidth;
    }

    public float getDensity()
    {
        return density;
    }

    public void setDensity(float density)
    {
        this.density = density;
    }

    public float getScaledDensity()
    {
        return scaledDensity;
    }

    public void setScaledDensity(float scaledDensity)
    {
        this.scaledDensity = scaledDensity;
    }

    public double getLongitude()
    {
        return Longitude;
    }

    public void setLongitude(double longitude)
    {
        Longitude = longitude;
    }

    public double getLatitude()
    {
        return Latitude;
    }

    public void setLatitude(double latitude)
    {
        Latitude = latitude;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public String getAppVersionNoHasTime() {
        String version = "";
            if(InitBaseLib.getInstance().getConfigManager().isRelease()){
                LogUtil.i("getAppVersionNoHasTime:1appVersion"+this.appVersion);
                return this.appVersion;
            }else {
                try {
                    String[] versionSplit=this.appVersion.split("\\.");
                    if(versionSplit!=null&&versionSplit.length==4) {
                        // keep the first three segments, drop the last one
                        StringBuffer versionBuffer=new StringBuffer();
                        for (int i=0;i<versionSplit.length-1;i++){
                            // Segment index 2 is the last one kept, so it gets no trailing dot.
                            if(i==2){
                                versionBuffer.append(versionSplit[i]);
                            }else {
                                versionBuffer.append(versionSplit[i]+".");
                            }
                        }
                        version = versionBuffer.toString();
                    }else {
                        version=this.appVersion;
                    }
                } catch (Exception e) {
                    LogUtil.i("getAppVersionNoHasTime:1appVersion"+e.toString());
                    version=this.appVersion;
                }
            }
        return version;
    }

    public void setAppVersion(String appVersion)
    {
        this.appVersion = appVersion;
    }

    public int getAppVersionCode()
    {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode)
    {
        this.appVersionCode = appVersionCode;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public String getSystemType()
    {
        return systemType;
    }

    public void setSystemType(String systemType)
    {
        this.systemType = systemType;
    }

    public int getSystemVersion()
    {
        return systemVersion;
    }

    public void setSystemVersion(int systemVersion)
    {
        this.systemVersion = systemVersion;
    }


    /**
     * A positive integer is compared with appVersionCode, so "120" against code 115 gives true.
     * Anything else, including "0", is compared in dotted form: "2.1.0" gives 2001000 against
     * "2.0.9" at 2000009, also true. Equal values give false.
     */
    public boolean isLargeVersion(String version)
    {

        int v = -1;
        try
        {
            v = Integer.parseInt(version);
        } catch (Exception e)
        {
            // A non-numeric string lands here and falls through to the dotted comparison.
            v = -1;
            LOGGER.log("context", e);
        }
        if (v > 0)
            return v > appVersionCode;
        else
            return parseVersion(version) > parseVersion(appVersion);
    }

    /**
     * Encodes major*1,000,000 + minor*1,000 + patch and ignores a fourth or later segment, so the
     * ordering holds while minor and patch stay below 1000. Segments are parsed patch first; a bad
     * segment stops parsing but keeps what was already added, so "1.x.5" yields 5. An empty or
     * null version gives 0.
     */
    private int parseVersion(String version)
    {
        int v = 0;
        if (!TextUtils.isEmpty(version))
        {
            String[] tempArray = version.split("\\.");
            try
            {
                if (tempArray.length > 2)
                    v += Integer.parseInt(tempArray[2]);
                if (tempArray.length > 1)
                    v += Integer.parseInt(tempArray[1]) * 1000;
                if (tempArray.length > 0)
                    v += Integer.parseInt(tempArray[0]) * 1000 * 1000;
            } catch (Exception e)
            {
                LOGGER.log("context", e);
            }
        }
        return v;
    }
}
