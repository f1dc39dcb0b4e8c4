/*
 * Implementations set custom headers on the given OkGo request.
 */
package com.solvadex.net;

import com.lzy.okgo.request.base.Request;

/**
 * <p>描述：自定义 header </p>
 */
public interface IRequestHeader {

    void setRequestHeader(Request<String, ? extends Request> request);
}
