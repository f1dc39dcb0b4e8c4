/*
 * Two device helpers: one finds the first non-loopback address across the network interfaces, and
 * the other checks whether a service class appears among the running services that ActivityManager
 * reports.
 */
package com.soldador.passport.util

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

import com.soldador.passport.PassportAPI

import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections

object Util {


    /**
     * 得到本地IP
     */
    fun getLocalIpAddress(): String? {
        try {
            // Interfaces and addresses are scanned in enumeration order and the first non-loopback
            // hit wins, which may be an IPv6 address.
            for (en in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (enumIpAddr in Collections.list(en.inetAddresses)) {
                    if (!enumIpAddr.isLoopbackAddress) {
                        return enumIpAddr.hostAddress
                    }
                }
            }
        } catch (ex: SocketException) {
        }
        return ""
    }

    /**
     * 检测当前服务是否启动
     *
     * @param serverName 服务类名
     */
    fun isServiceRunning(context: Context?, serverName: String): Boolean {
        if (TextUtils.isEmpty(serverName)) {
            return false
        }
        try {
            // With a null context, the cast of null to ActivityManager throws; the catch below
            // turns that into false.
            val activityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // At most 30 running services are returned, so a service beyond that limit reads as
            // not running.
            val runningServices = activityManager.getRunningServices(30)
            for (runningServerInfo in runningServices) {
                PassportAPI.instance.v("Util server" + runningServerInfo.service.className)
                // serverName must be the fully qualified class name, because it is compared
                // exactly with className.
                if (runningServerInfo.service.className == serverName) {
                    return true
                }
            }
        } catch (e: Exception) {
            PassportAPI.instance.v("Util server" + e.toString())
        }
        return false
    }


}
