/*
 * Stand-in for OkGo (com.lzy.okgo), which no registry serves: the members this project calls,
 * written from its callers. Requests go out through OkHttp 3 on the client set here.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private Application mContext;
    private OkHttpClient mClient = new OkHttpClient();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        mContext = app;
        return this;
    }

    public Application getContext() {
        return mContext;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        mClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PutRequest<T> put(String url) {
        return new PutRequest<>(url);
    }
}
