/*
 * Fills in the update server, default server and build type held by the parent config manager when
 * init runs, then logs the whole object as JSON. Outside release builds, a non-empty URL saved in
 * shared preferences under UPDATE or SERVER replaces the built-in one; an empty or absent value
 * keeps it.
 */
package com.soldador.sigaoenglish.base.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.SharedPreferenceUtil;
import com.nordetec.base.GSTeacherConfigManager;

public class GSConfigManager extends GSTeacherConfigManager {

    @Override
    public void init() {

        BASE_UPDATE_SERVER = "http://api.edu-app.example/";
        BASE_DEFAULT_SERVER = "https://c.edu-app.example/";

        // Copied before the preference override below, so a saved SERVER value changes
        // BASE_DEFAULT_SERVER but leaves DEFAULT_SERVER at the built-in address.
        DEFAULT_SERVER = BASE_DEFAULT_SERVER;

        BASE_DEFAULT_TYPE = "release";

        if (!isRelease()) {

            String updateUrl = SharedPreferenceUtil.getStringValueFromSP(Tag, UPDATE, "");

            if (!TextUtils.isEmpty(updateUrl)) {

                BASE_UPDATE_SERVER = updateUrl;
            }

            String defaultUrl = SharedPreferenceUtil.getStringValueFromSP(Tag, SERVER, "");

            if (!TextUtils.isEmpty(defaultUrl)) {

                BASE_DEFAULT_SERVER = defaultUrl;
            }

        }
        LogUtil.i("GSConfigManager：" + JSON.toJSONString(this));
    }

}
