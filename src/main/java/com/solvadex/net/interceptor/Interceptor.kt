/*
 * Declares hooks that can rewrite outgoing request parameters or incoming JSON responses before
 * they are used.
 */
package com.solvadex.net.interceptor

import org.json.JSONObject

interface Interceptor {

    interface RequestInterceptor{
      fun interceptor(request: Map<String, String>?): Map<String, String>?
    }

    interface ResponseInterceptor{
        fun interceptor(response: JSONObject?): JSONObject?
    }

    /**
     * The default interceptors are identities that return their argument unchanged, including
     * null, for callers that need an interceptor but want no rewriting.
     */
    companion object {

        val responseInterceptor: ResponseInterceptor = object : ResponseInterceptor {
                override fun interceptor(response: JSONObject?): JSONObject? {
                    return response
                }
            }

        val requestInterceptor: RequestInterceptor = object : RequestInterceptor {
                override fun interceptor(request: Map<String, String>?): Map<String, String>? {
                    return request
                }
            }
    }

}
