/*
 * Holds the callback contracts the passport code uses: raw network results, token check pass or
 * fail, refresh results, and typed responses wrapped in BaseResponseBean.
 */
package com.soldador.passport

import com.soldador.passport.bean.BaseResponseBean

interface Passport {


    interface AdapterCallback {
        fun onCallback(body: String?, code: Int, message: String?)
    }

    interface CheckTokenValidity {
        /**
         * @comment 验证通过
         */
        fun onPass()

        /**
         * @comment 验证失败
         */
        fun onFail()
    }


    interface RefreshTokenCallback {
        /**
         * @comment 刷新token回调
         */
        fun onRefresh(code: String?, message: String?)
    }


    interface Callback<T> {
        fun onSuccess(response: BaseResponseBean<T>)
        fun onError(message: String?, code: Int?)
    }


    /**
     * Adds onStart to Callback, so one listener can also learn when a request begins.
     */
    interface Callback2<T> : Callback<T> {
        fun onStart()
    }

}
