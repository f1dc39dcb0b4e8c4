/*
 * Generic serializable envelope with a status, an optional error code and message, and a typed
 * body.
 */
package com.soldador.passport.bean

import java.io.Serializable

class BaseResponseBean<T> : Serializable {

    var status: Int? = 0//状态码
    var errorCode: String? = ""//错误码，可能为空
    var errorMessage: String? = ""//错误信息
    var body: T? = null
}
