/*
 * Fluent configuration front for a LogParams instance. Each setter writes its value straight into
 * the held P and returns this same Builder, so calls can be chained. apply() then hands off to
 * P.apply(). The Builder keeps no state of its own beyond P.
 */
package com.dalnora.builder

import android.app.Application
import java.io.Serializable

class Builder @JvmOverloads constructor(val P: LogParams = LogParams()) : Serializable{

    fun apply() {
        P.apply()
    }

    /**
     * 设置全局上下文（Application）
     *
     * @param context Application
     */
    fun setContext(context: Application?): Builder {
        P.setContext(context)
        return this
    }

    /**
     * 设置项目默认是否debug模式
     *
     * @param debug true 是debug，false 不是debug
     */
    fun setDebug(debug: Boolean?): Builder {
        P.setDebug(debug)
        return this
    }

    /**
     * 设置是否开启Hook打点
     *
     * @param openHookBi true 开启，false 不开启
     */
    fun setOpenHookBi(openHookBi: Boolean?): Builder {
        P.setOpenHookBi(openHookBi)
        return this
    }

    /**
     * 设置获取用户id的接口
     *
     * @param uid 获取用户id的接口
     */
    fun setUserId(uid: IUserId?): Builder {
        P.setUserId(uid)
        return this
    }

    /**
     * 设置应用版本号
     */
    fun setAppVersion(appVersion: String?): Builder {
        P.setAppVersion(appVersion)
        return this
    }

    /**
     * 设置项目名称
     */
    fun setProjectName(projectName: IProjectName?): Builder {
        P.setProjectName(projectName)
        return this
    }

    /**
     * 设置设备id
     */
    fun setDeviceId(deviceId: String?): Builder {
        P.setDeviceId(deviceId)
        return this
    }
}
