/*
 * Native module "GsStatistic" lets JavaScript report clicks. gsClick parses a JSON string, reads
 * pad, pp1 and key, and hands them to GSLogUtil.collectClickLog. optString turns missing fields
 * into empty strings. Text that is not valid JSON is caught, its stack trace is printed, and
 * nothing is collected.
 */
package com.solvadex.base.rn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.solvadex.base.log.LogUtil;
import com.solvadex.base.rn.GSBaseReactModule;
import com.dalnora.log.GSLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GSReactStatisticModule extends GSBaseReactModule {

    public GSReactStatisticModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "GsStatistic";
    }

    /**
     * 埋点点击
     */
    @ReactMethod
    public void gsClick(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String pad = jsonObject.optString("pad");
            String pp1 = jsonObject.optString("pp1");
            String key = jsonObject.optString("key");
            // Argument order differs from parse order: key goes before pp1.
            GSLogUtil.collectClickLog(pad, key, pp1);
            LogUtil.i("gsClick_pad" + params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
