/*
 * Sits in front of the network layer: each call sends param to url as JSON or form data and passes
 * the raw body, code and message to AdapterCallback.
 */
package com.soldador.passport.adapter

import com.soldador.passport.Passport

import java.io.IOException

interface INetAdapter {

    @Throws(IOException::class)
    fun requestJson(url: String, param: Map<String, String>, adapterCallback: Passport.AdapterCallback)

    fun requestForm(url: String, param: Map<String, String>, adapterCallback: Passport.AdapterCallback)

}
