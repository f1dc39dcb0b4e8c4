/*
 * Unbound service that handles each start command. It refreshes through PassportAPI on every start
 * except the first, then asks PassportAPI to send its token check broadcast.
 */
package com.soldador.passport.server

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.soldador.passport.PassportAPI

class PassportRunningService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PassportAPI.instance.v("onStartCommand: 自动刷新$startId")
        // startId is 1 only for the first start after the service is created, so creation alone
        // does not refresh; the next start, with startId 2, does.
        if (startId != 1) {
            PassportAPI.instance.refresh()
        }
        PassportAPI.instance.sendBroadcastToCheckToken(this)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Returns null, so clients cannot bind and the service is reached only through startService.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        PassportAPI.instance.v("onStartCommand: 刷新服务创建成功！")
    }

    override fun onDestroy() {
        super.onDestroy()
        PassportAPI.instance.v("server: onDestroy")
    }
}
