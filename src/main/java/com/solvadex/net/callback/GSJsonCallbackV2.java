/*
 * Callback for the second envelope format, whose payload always sits under "body". parseResult
 * creates a new result on every reply and fills errorCode, errorMessage and status, then decodes
 * the body with Gson into the type argument. onResponseSuccess splits on whether a body was
 * decoded. Every failure, transport or data, ends in onError, which shows a toast unless a
 * subclass overrides it.
 */
package com.solvadex.net.callback;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GSJsonCallbackV2<E> extends AbsGsCallback<GSHttpResponseV2<E>> {

    private GSHttpResponseV2<E> result;

    @Override
    protected void parseResult() {
        super.parseResult();
        // The result is created before the JSON check, so getResult is never null here. An empty
        // reply therefore passes the base class's empty-body check and reaches onResponseSuccess
        // with a null body, which reports "数据错误".
        result = new GSHttpResponseV2<>();
        if (mJsonObjectResponse != null) {
            try {
                result.errorCode = mJsonObjectResponse.optString("errorCode", "");
                result.errorMessage = mJsonObjectResponse.optString("errorMessage", "");
                result.status = mJsonObjectResponse.optInt("status", 0);
                // A Gson parse error thrown inside is caught below, leaving body null, so
                // onResponseSuccess reports it as an error.
                manageBody();
            } catch (Exception e) {
            }
        }
    }

    private void manageBody() {
        // optString returns "" for a missing key, so this branch always runs. Gson returns null
        // for "" and for "null", which leads to the fallback instance when no error code came.
        String bodyJson = mJsonObjectResponse.optString("body");
        if (bodyJson != null) {
            Gson gson = new Gson();
            result.body = gson.fromJson(bodyJson, getBodyType());
            // 兼容 {body:null}等情形
            // A reply with an error code keeps its null body, so onError tells that error.
            if (result.body == null && TextUtils.isEmpty(result.errorCode)) {
                result.body = getBodyInstanceV2();
            }
        }
    }

    @Override
    protected GSHttpResponseV2<E> getResult() {
        return result;
    }

    @Override
    protected Type getBodyType() {
        Type type = getClass().getGenericSuperclass();
        Type[] parameterizedType = ((ParameterizedType) type).getActualTypeArguments();

        if (parameterizedType != null && parameterizedType.length > 0) {
            return parameterizedType[0];
        }

        return null;
    }

    /**
     * Same as getBodyInstance, but failures return null without logging.
     */
    private E getBodyInstanceV2() {
        E body = null;
        try {
            ParameterizedType superClass = (ParameterizedType) getClass().getGenericSuperclass();
            Class<E> clazz = (Class<E>) superClass.getActualTypeArguments()[0];
            body = clazz.newInstance();
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        return body;
    }


    /**
     * 接口返回正确的数据会执行到
     */
    public abstract void onSuccess(@NonNull E response);

    @Override
    public void onResponseSuccess(Response response, int code, @NonNull GSHttpResponseV2<E> result) {
        // The server's errorMessage is shown when present. Otherwise the generic data-error text
        // is used.
        if (result.body == null) {
            if (!TextUtils.isEmpty(result.errorMessage)) {
                onError(response, code, result.errorMessage);
            } else {
                onError(response, code, "数据错误");
            }
            LogUtil.w("数据错误==code:" + code + "==" + getBodyInstance() + "=null");
        } else {
            onSuccess(result.body);
        }

    }

    /**
     * 出错时默认以Toast提示错误信息
     */
    public void onError(Response response, int code, String errorInfo) {
        // Default handling for every error path; subclasses override this to react in other ways.
        ToastUtil.show(GSBaseApplication.getApplication(), errorInfo);
    }

    @Override
    public void onResponseError(Response response, int code, String errorInfo) {
        onError(response, code, errorInfo);
    }
}
