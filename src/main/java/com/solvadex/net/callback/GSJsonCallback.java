/*
 * Callback that reads the common reply envelope into a GSHttpResponse. After the base parse, it
 * copies errorCode, message and status, then converts the data (or body) string with the
 * registered converter factory. If conversion fails or gives null, it falls back to a fresh
 * instance of the type argument. getResult stays null when the reply did not parse as JSON.
 */
package com.solvadex.net.callback;

import android.text.TextUtils;

import com.solvadex.base.bean.BaseData;
import com.solvadex.base.log.GSException;
import com.solvadex.base.log.GSExceptionManager;
import com.solvadex.net.GSRequest;
import com.solvadex.utils.LangUtil;
import com.dalnora.log.GSLogUtil;

public abstract class GSJsonCallback<E> extends AbsGsCallback<GSHttpResponse<E>> {

    private GSHttpResponse<E> mResponseObject;

    @Override
    protected void parseResult() {
        super.parseResult();
        if (mJsonObjectResponse != null) {
            mResponseObject = new GSHttpResponse<>();
            // A missing errorCode key defaults to "G_10001". The code is copied to mErrorCode, so
            // the error logs report it instead of the HTTP status.
            mResponseObject.code = mJsonObjectResponse.optString("errorCode", "G_10001");
            mErrorCode = mResponseObject.code;
            mResponseObject.message = mJsonObjectResponse.optString("message", "");
            mResponseObject.status = mJsonObjectResponse.optInt("status", 0);
            // "data" is preferred and "body" is the fallback; optString returns an empty string
            // for a missing key, which is what triggers the fallback.
            String body = mJsonObjectResponse.optString("data");
            if (TextUtils.isEmpty(body)) {
                body = mJsonObjectResponse.optString("body");
            }
            if (TextUtils.isEmpty(mResponseObject.message)) {
                mResponseObject.message = mJsonObjectResponse.optString("errorMessage", "");
            }
            if (!LangUtil.isEmpty(body)) {
                try {
                    // The target type comes from getBodyType, so the subclass's direct superclass
                    // must be parameterized.
                    mResponseObject.body = ((E) GSRequest.getConverterFactory().StringToObjectConverter(
                            getBodyType()).convert(body));
                } catch (Exception e) {
                    GSException gsException = GSExceptionManager.createNetworkException(mUrl, mResponse, e);
                    if (gsException != null) {
                        gsException.printStackTrace();
                    }
                    GSLogUtil.collectPerformanceLog(GSLogUtil.PerformanceType.HTTP_REQUEST_ERROR, mUrl, getErrorCode(), mResponse);
                }
                // When conversion gave no object, the fallback is a new instance of the type
                // argument. If that instance is a BaseData, it parses the raw string itself.
                if (mResponseObject.body == null) {
                    GSException gsException = GSExceptionManager.createNetworkException(mUrl, mResponse, null);
                    if (gsException != null) {
                        gsException.printStackTrace();
                    }
                    mResponseObject.body = (E) getBodyInstance();
                    if (mResponseObject.body != null && mResponseObject.body instanceof BaseData) {
                        ((BaseData) (mResponseObject.body)).parseJson(body);
                    }
                    GSLogUtil.collectPerformanceLog(GSLogUtil.PerformanceType.HTTP_REQUEST_ERROR, mUrl, getErrorCode(), mResponse);
                }
            }

        }

    }

    @Override
    protected GSHttpResponse<E> getResult() {
        return mResponseObject;
    }
}
