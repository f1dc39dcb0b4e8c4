/*
 * Stand-in for OkGo's model.Response: the converted body with the raw OkHttp response, or the
 * exception that ended the call. With no raw response, code() is -1.
 */
package com.lzy.okgo.model;

import okhttp3.Call;
import okhttp3.Headers;

/**
 * Success or failure rests only on whether an exception was set, and the Call handed to success
 * and error is not kept.
 */
public final class Response<T> {
    private T body;
    private Throwable exception;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(Call call, okhttp3.Response raw, T body) {
        Response<T> r = new Response<>();
        r.rawResponse = raw;
        r.body = body;
        return r;
    }

    public static <T> Response<T> error(Call call, okhttp3.Response raw, Throwable exception) {
        Response<T> r = new Response<>();
        r.rawResponse = raw;
        r.exception = exception;
        return r;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T body() {
        return body;
    }

    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public String message() {
        if (rawResponse != null) {
            return rawResponse.message();
        }
        return exception == null ? null : exception.getMessage();
    }

    public Headers headers() {
        return rawResponse == null ? null : rawResponse.headers();
    }

    public Throwable getException() {
        return exception;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
