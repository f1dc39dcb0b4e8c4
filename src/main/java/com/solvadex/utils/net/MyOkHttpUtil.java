/*
 * Sends form POST and query-string GET requests asynchronously through OkHttp, and offers a helper
 * that shows a progress-HUD message on a handler's thread. Each request method builds a fresh
 * OkHttpClient and assembles a Request with a fixed User-Agent. It logs the parameters and the
 * request, then hands the caller's Callback to enqueue, so results arrive later on OkHttp's own
 * threads. myToast is the way back to the UI from such a callback.
 */
package com.solvadex.utils.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.progress.SVProgressHUD;

import java.util.Map;
import java.util.Set;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@Deprecated
public class MyOkHttpUtil {

    /**
     * When params is null no body is attached, and the builder's default method turns the request
     * into a GET despite this method's name.
     */
    public static void requestPOST(String url, Map<String, String> params, Callback responseCallback) {
        OkHttpClient okHttpClient = new OkHttpClient();
        LogUtil.i("----------Start----------------");
        Request request;
        Request.Builder RQbuilder;
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry entry : params.entrySet()) {
                // String.valueOf is needed because the raw Map.Entry yields Objects; the logged
                // text keeps a trailing comma, e.g. {a=1,b=2,}.
                sb.append(entry.getKey() + "=" + entry.getValue() + ",");
                builder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            LogUtil.i("|RequestParams:{" + sb.toString() + "}");
            RequestBody body = builder.build();
            RQbuilder = new Request.Builder().header("User-Agent", "WeAppPlusPlayground/1.0").url(url).post(body);
        } else {
            RQbuilder = new Request.Builder().header("User-Agent", "WeAppPlusPlayground/1.0").url(url);
        }
        request = RQbuilder.build();
        LogUtil.i("|" + request.toString());
        // enqueue returns at once, so the End line below is logged before any response reaches the
        // callback.
        okHttpClient.newCall(request).enqueue(responseCallback);
        LogUtil.i("----------End----------------");
    }

    /**
     * Works like requestPOST but also sends appId, X-Requested-With and token headers. Those
     * headers are only added when params is non-null; the null branch sends a bare GET with just
     * the User-Agent.
     */
    public static void myRequestPOST(String url, String token, Map<String, String> params, Callback responseCallback) {
        OkHttpClient okHttpClient = new OkHttpClient();
        LogUtil.i("----------Start----------------");
        Request request;
        Request.Builder RQbuilder;
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry entry : params.entrySet()) {
                sb.append(entry.getKey() + "=" + entry.getValue() + ",");
                builder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            LogUtil.i("|RequestParams:{" + sb.toString() + "}");
            RequestBody body = builder.build();
            // header replaces any earlier value for that name, while addHeader appends another
            // one.
            RQbuilder = new Request.Builder()
                    .header("User-Agent", "WeAppPlusPlayground/1.0")
                    .addHeader("appId", "1")
                    .addHeader("X-Requested-With", "X-Requested-With")
                    .addHeader("token", token).url(url).post(body);
        } else {
            RQbuilder = new Request.Builder().header("User-Agent", "WeAppPlusPlayground/1.0").url(url);
        }
        request = RQbuilder.build();
        LogUtil.i("|" + request.toString());
        okHttpClient.newCall(request).enqueue(responseCallback);
        LogUtil.i("----------End----------------");
    }

    public static void requestGET(String url, Map<String, String> params, Callback callback) {
        OkHttpClient okHttpClient = new OkHttpClient();
        String requestUrl;
        if (params != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                builder.appendQueryParameter(key, params.get(key));
            }
            requestUrl = builder.build().toString();
        } else {
            requestUrl = url;
        }
        Request.Builder RQbuilder = new Request.Builder().header("User-Agent", "WeAppPlusPlayground/1.0").url(requestUrl).get();
        Request request = RQbuilder.build();
        LogUtil.i("OkHttp_Request//" + request.toString());
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Posts the HUD call so it runs on the handler's looper thread, which lets an OkHttp callback
     * on a background thread show a message when the handler belongs to the main thread.
     */
    public static void myToast(Handler handler, final Context context, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SVProgressHUD.showInfoWithStatus(context, msg);
            }
        });
    }

}
