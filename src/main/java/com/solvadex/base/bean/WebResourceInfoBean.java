/*
 * Serializable description of a downloadable resource: url, dotted version, text fields and
 * integer flags. getResourceVersion turns the version into one comparable int, and isForceUpdate
 * reads the integer flag as a boolean.
 */
package com.solvadex.base.bean;

import android.text.TextUtils;

import com.solvadex.utils.LOGGER;

import java.io.Serializable;

public class WebResourceInfoBean implements Serializable
{
    private static final long serialVersionUID = 111211L;
    public        String url;
    public        String version;
    public        String describe;
    public        String time;
    public        int    isForceUpdate;
    public        int    platformType;


    /**
     * Uses the same encoding as DeviceInfoBean.parseVersion: "1.2.3" gives 1002003, empty gives 0,
     * and a bad segment keeps only the parts parsed before it, patch first.
     */
    public int getResourceVersion(){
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

    /**
     * Only the value 1 means forced; 0 or any other value does not.
     */
    public boolean isForceUpdate(){
        return isForceUpdate==1;
    }
}
