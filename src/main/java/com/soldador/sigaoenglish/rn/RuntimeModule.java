/*
 * Exposes HTTP requests to React Native JavaScript through a native module registered as
 * "GsRuntime". gsFetch parses a JSON options string holding url, method and param, flattens param
 * into string values and starts the request through GSRequest. Just before sending, the callback
 * attaches a token header and a userId header, loading either value from the "userInfo" shared
 * preferences only while its static field is empty. Each outcome reaches JavaScript as a JSON
 * string through one of two callbacks: code and body on success, or code and message on failure.
 */
package com.soldador.sigaoenglish.rn;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.soldador.sigaoenglish.application.Constants;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.log.LogUtil;
import com.solvadex.base.rn.GSBaseReactModule;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSStringCallback;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.SharedPreferenceUtil;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

public class RuntimeModule extends GSBaseReactModule {

    public RuntimeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module's methods under this name.
        return "GsRuntime";
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void gsFetch(String optionsStr, final Callback successCallback, final Callback failureCallback) {
        // A null optionsStr, or JSON that parses to null, returns without invoking either
        // callback.
        LogUtil.w("json : " + optionsStr);
        if (optionsStr != null) {
            try {
                JSONObject requestParam = JSON.parseObject(optionsStr);
                if (requestParam != null) {
                    String url = requestParam.getString("url");
                    String method = requestParam.getString("method");
                    JSONObject realParam = requestParam.getJSONObject("param");
                    // Values are turned into text with String.valueOf, so {"page":2,"all":true}
                    // becomes page="2" and all="true", and a null value becomes the text "null".
                    Map<String, String> paramMap = new HashMap();
                    //更具实际参数进行添加
                    if (realParam != null) {
                        // If copying fails partway, the entries already copied are kept and the
                        // request still starts.
                        try {
                            for (Map.Entry<String, Object> entries : realParam.entrySet()) {
                                paramMap.put(entries.getKey(), String.valueOf(entries.getValue()));
                            }
                        } catch (Exception e) {
                            LOGGER.log("", e);
                        }
                    }
                    GSRequest.startRequest(url, GSRequest.getHttpMethod(method), paramMap, new GSStringCallback() {

                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            // The static fields serve as a cache shared by every request; the
                            // preference fallback defaults to "", so both headers are always set,
                            // possibly empty.
                            if (TextUtils.isEmpty(GSBaseConstants.Token)) {
                                GSBaseConstants.Token = SharedPreferenceUtil.getStringValueFromSP("userInfo", "token", "");
                            }
                            request.headers("ptaxx1v1pc", GSBaseConstants.Token);
                            if (TextUtils.isEmpty(Constants.businessUserId)) {
                                Constants.businessUserId = SharedPreferenceUtil.getStringValueFromSP("userInfo", "businessUserId", "");
                            }
                            request.headers("userId", Constants.businessUserId);
                            super.onStart(request);
                        }

                        @Override
                        public void onResponseSuccess(Response response, int code, String result) {
                            // For status 200 this yields {"code":200,"body":"<raw text>"}; the
                            // body is passed on as text and is not parsed.
                            Map<String, Object> resultMap = new HashMap<String, Object>();
                            resultMap.put("code", code);
                            resultMap.put("body", result);
                            if (successCallback != null) {
                                successCallback.invoke(JSON.toJSONString(resultMap));
                            }
                            LogUtil.e("onRNFetch : " + JSON.toJSONString(resultMap));
                        }

                        @Override
                        public void onResponseError(Response response, int code, String message) {
                            Map<String, Object> result = new HashMap<String, Object>();
                            result.put("code", code);
                            result.put("message", message);
                            if (failureCallback != null) {
                                failureCallback.invoke(JSON.toJSONString(result));
                            }
                            LogUtil.e("onRNFetch : " + JSON.toJSONString(result));
                        }
                    });
                }
            } catch (Exception e) {
                // This covers malformed JSON and anything thrown while the request is being
                // started, and reports the fixed code -1000, which no HTTP status uses.
                LOGGER.log("", e);
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("code", -1000);
                result.put("message", "请求异常");
                if (failureCallback != null) {
                    failureCallback.invoke(JSON.toJSONString(result));
                }
                LogUtil.e("onRNFetch : " + JSON.toJSONString(result));
            }
        }
    }

    @ReactMethod
    public void sendEvent(String params) {
        // The argument is only parsed; malformed input is logged, and nothing is returned to
        // JavaScript in either case.
        if (params != null) {
            try {
                JSON.parseObject(params);
            } catch (Exception ex) {
                LOGGER.log(ex);
            }
        }
    }
}
