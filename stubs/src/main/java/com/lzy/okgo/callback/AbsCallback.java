/*
 * Stand-in for OkGo's callback.AbsCallback: convertResponse turns the raw OkHttp response into
 * the body; the other steps do nothing unless overridden.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

@SuppressWarnings("rawtypes")
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }
}
