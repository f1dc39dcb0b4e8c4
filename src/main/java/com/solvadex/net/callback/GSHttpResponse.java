/*
 * Reply envelope with status, error code, error message and typed body; JSON keys errorCode and
 * errorMessage map to code and message.
 */
package com.solvadex.net.callback;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GSHttpResponse<T> implements Serializable {

    public int status;

    @JSONField(name = "errorCode")
    public String code;
    @JSONField(name = "errorMessage")
    public String message;
    public T body;


    /**
     * 请求是不是成功
     */
    public boolean isSuccess() {
        // Only status 1 counts as success.
        return status == 1;
    }
}
