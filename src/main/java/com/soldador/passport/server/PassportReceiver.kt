/*
 * Starts PassportRunningService on every broadcast it receives, as long as the context is not
 * null.
 */
package com.soldador.passport.server

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PassportReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            // startService can throw when the platform refuses the start; the empty catch swallows
            // it, so the failure leaves no trace.
            try {
                val mIntent = Intent(context, PassportRunningService::class.java)
                context.startService(mIntent)
            } catch (e: Exception) {

            }
        }
    }


}
