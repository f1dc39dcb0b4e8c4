/*
 * Fills in app-wide settings after the parent's init. It turns debug off, sets the update server
 * base address, application id and project name, logs the device info as JSON along with the debug
 * flag, and takes the distribution channel from the Walle channel info.
 */
package com.soldador.sigaoenglish.application;

import com.alibaba.fastjson.JSON;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.WalleChannelReader;
import com.nordetec.base.GSTeacherConstants;
import com.meituan.android.walle.ChannelInfo;

public class Constants extends GSTeacherConstants {
    /**
     * 初始化配置
     */
    @Override
    public void init(GSBaseApplication context) {
        // The parent init runs first, so the values set below are applied after it.
        super.init(context);

        isDebug = false;
        StudentAppUpdate="https://api.eduplatform.example/";
        applicationId = "com.soldador.sigaoenglish";

        hasLogin();
        LogUtil.i(JSON.toJSONString(deviceInfoBean));
        LogUtil.i("Constants："+ isDebug);
        projectName = "asa";

        //渠道
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
        // If the package carries no channel info, channel keeps its earlier value.
        if(null!=channelInfo){
            channel = channelInfo.getChannel();
        }
    }
}
