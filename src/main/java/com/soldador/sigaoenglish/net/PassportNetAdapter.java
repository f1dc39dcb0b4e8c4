/*
 * Sends the passport library's requests through OkGo and reports each outcome to its
 * AdapterCallback. requestJson serialises the parameter map into a JSON body with fastjson, while
 * requestForm sends the same map as form fields. Both share one callback builder, which adds the
 * app's request headers before sending, reads the reply as text and passes body, code and message
 * on. On failure the body passed on is null.
 */
package com.soldador.sigaoenglish.net;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.soldador.passport.Passport;
import com.soldador.passport.adapter.INetAdapter;
import com.solvadex.InitBaseLib;

import java.util.Map;

/**
 * 认证请求适配：JSON 或表单 POST，经 OkGo 发出，结果在主线程回调。
 */
public class PassportNetAdapter implements INetAdapter {

    @Override
    public void requestJson(String url, Map<String, String> param, Passport.AdapterCallback adapterCallback) {
        // The whole map becomes one JSON object of string values, so nested structures cannot be
        // sent this way.
        OkGo.<String>post(url).upJson(JSON.toJSONString(param)).execute(callback(adapterCallback));
    }

    @Override
    public void requestForm(String url, Map<String, String> param, Passport.AdapterCallback adapterCallback) {
        OkGo.<String>post(url).params(param).execute(callback(adapterCallback));
    }

    /**
     * A fresh callback per request; the only thing it captures is the adapter callback given for
     * that call.
     */
    private static AbsCallback<String> callback(final Passport.AdapterCallback adapterCallback) {
        return new AbsCallback<String>() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The app's headers carry the token, which the passport service needs to log out.
                if (InitBaseLib.getInstance().getRequestHeader() != null) {
                    InitBaseLib.getInstance().getRequestHeader().setRequestHeader(request);
                }
            }

            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                // A missing body becomes the empty string, so onSuccess never hands the passport a
                // null body; only onError does.
                return response.body() == null ? "" : response.body().string();
            }

            @Override
            public void onSuccess(Response<String> response) {
                adapterCallback.onCallback(response.body(), response.code(), response.message());
            }

            @Override
            public void onError(Response<String> response) {
                // A null body tells the passport the request failed; code and message come from
                // OkGo's response.
                adapterCallback.onCallback(null, response.code(), response.message());
            }
        };
    }
}
