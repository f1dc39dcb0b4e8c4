/*
 * Base OkGo callback that turns a raw HTTP reply into a success or an error call on a subclass.
 * onStart applies the app-wide request header hook and records the URL. convertResponse then
 * stores the status code and body text and calls parseResult, which builds mJsonObjectResponse
 * through the response interceptor. OkGo then delivers onSuccess or onError, which route to
 * onResponseSuccess or onResponseError. The fields are shared state filled in that order, so
 * subclasses must read mResponse and mJsonObjectResponse only after super.parseResult has run.
 */
package com.solvadex.net.callback;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvadex.InitBaseLib;
import com.solvadex.base.log.GSException;
import com.solvadex.base.log.GSExceptionManager;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.GSRequest;
import com.solvadex.utils.LOGGER;
import com.dalnora.log.GSLogUtil;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsGsCallback<E> extends AbsCallback<String> {
    /**
     * Request URL, recorded in onStart and passed as context to every error log.
     */
    protected String mUrl;
    protected String mResponse = "";
    protected JSONObject mJsonObjectResponse;
    /**
     * Set by subclasses from the reply body; getErrorCode prefers it over mCode.
     */
    protected String mErrorCode;
    /**
     * HTTP status code, or -1 when there was no response at all.
     */
    protected int mCode;

    public abstract void onResponseError(com.lzy.okgo.model.Response response, int code, String errorInfo);

    public abstract void onResponseSuccess(com.lzy.okgo.model.Response response, int code, @NonNull E result);

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        // The header hook is optional; when none is registered, the request goes out with only its
        // own headers.
        if (InitBaseLib.getInstance().getRequestHeader() != null) {
            InitBaseLib.getInstance().getRequestHeader().setRequestHeader(request);
        }
        mUrl = request.getUrl();
    }

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        // With no response, the body stays empty, so parseResult skips parsing and onSuccess later
        // treats the reply as a data error.
        if (response == null) {
            mResponse = "";
            mCode = -1;
        } else {
            mCode = response.code();
            if (response.body() != null) {
                try {
                    // The body stream can be read only once, so mResponse keeps the text. A read
                    // that fails is logged and passed on, so the request ends as an error.
                    mResponse = response.body().string();
                } catch (Exception e) {
                    LOGGER.log("context", e);
                    throw e;
                }
            }
        }
        // Parsing happens here, before OkGo calls onSuccess, so getResult already holds the parsed
        // value by then.
        parseResult();
        return mResponse;
    }

    protected void parseResult() {
        if (!TextUtils.isEmpty(mResponse)) {
            try {
                // The interceptor may rewrite the parsed object. On a JSONException,
                // mJsonObjectResponse stays unset and the failure is only logged, so onSuccess
                // still runs but has no parsed result.
                mJsonObjectResponse = GSRequest.getResponseInterceptor().interceptor(new JSONObject(mResponse));
            } catch (JSONException e) {
                GSException gsException = GSExceptionManager.createNetworkException(mUrl, mResponse, e);
                if (gsException != null) {
                    gsException.printStackTrace();
                }
                GSLogUtil.collectPerformanceLog(GSLogUtil.PerformanceType.HTTP_REQUEST_ERROR, mUrl, getErrorCode(), mResponse);
            }
        }

    }


    @Override
    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        if (response == null || response.body() == null) {
            onResponseError(null, -1, "net work error");
            return;
        }
        LogUtil.w("=onSuccess=" + response.body() + mUrl);
        // Codes from 20 to 299 take the success branch. A 404, for example, goes to the else
        // branch, which logs "404" and reports response.message().
        if (mCode >= 20 && mCode < 300) {
            // A reply with an empty body gave no result and is a data error. (A null result from
            // a body is also how the response interceptor drops a reply, which stays unheard.)
            if (getResult() == null && TextUtils.isEmpty(mResponse)) {
                onResponseError(response, mCode, "数据错误");
                return;
            }
            try {
                // An exception thrown by the subclass handler is caught and logged here; it is not
                // turned into an onResponseError call.
                onResponseSuccess(response, mCode, getResult());
            } catch (Exception e) {
                GSException gsException = GSExceptionManager.createNetworkException(mUrl, mResponse, e);
                if (gsException != null) {
                    gsException.printStackTrace();
                }
                GSLogUtil.collectPerformanceLog(GSLogUtil.PerformanceType.HTTP_REQUEST_ERROR, mUrl, getErrorCode(), mResponse);
            }
        } else {
            GSLogUtil.collectPerformanceLog(GSLogUtil.PerformanceType.HTTP_REQUEST_ERROR, mUrl, "" + mCode, mResponse);
            onResponseError(response, mCode, response.message());
        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<String> response) {
        super.onError(response);
        // -1 stands for no response. A response with a message supplies its own code and text; a
        // 500 reply, for example, gives code 500.
        mCode = -1;
        String message = "net work error";
        if (response != null && response.message() != null) {
            mCode = response.code();
            message = response.message();
        }
        // The subclass hears of the error first, and the performance log is written afterwards.
        onResponseError(response, mCode, message);
        // A socket timeout is logged as a time-out, any other transport error as a failed request.
        if (response != null && response.getException() instanceof SocketTimeoutException) {
            GSLogUtil.collectPerformanceLog(GSLogUtil.PerformanceType.HTTP_REQUEST_TIME_OUT, mUrl, getErrorCode(), message);
        } else {
            GSLogUtil.collectPerformanceLog(GSLogUtil.PerformanceType.HTTP_REQUEST_FAILED, mUrl, getErrorCode(), message);
        }
    }


    /**
     * Subclasses override this to return their parsed reply. The base returns null, so with a
     * non-empty body it passes null to onResponseSuccess.
     */
    protected E getResult() {
        return null;
    }

    /**
     * Reads the first type argument of the direct generic superclass. For class Foo extends
     * GSJsonCallbackV2<User>, this gives User. The cast throws ClassCastException if the direct
     * superclass is not parameterized.
     */
    protected Type getBodyType() {
        Type type = getClass().getGenericSuperclass();
        Type[] parameterizedType = ((ParameterizedType) type).getActualTypeArguments();
        if (parameterizedType != null && parameterizedType.length > 0) {
            return parameterizedType[0];
        }
        return null;
    }

    /**
     * Creates the first type argument through its no-arg constructor. The argument must be a plain
     * class for the cast to succeed. Instantiation failures are logged and yield null.
     */
    protected E getBodyInstance() {
        E body = null;
        try {
            ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
            Class<E> clazz = (Class<E>) type.getActualTypeArguments()[0];
            body = clazz.newInstance();
        } catch (InstantiationException e) {
            LOGGER.log("context", e);
        } catch (IllegalAccessException e) {
            LOGGER.log("context", e);
        }
        return body;
    }

    /**
     * Example: with mErrorCode empty and mCode 500, this gives "500".
     */
    protected String getErrorCode() {
        return TextUtils.isEmpty(mErrorCode) ? "" + mCode : mErrorCode;
    }
}
