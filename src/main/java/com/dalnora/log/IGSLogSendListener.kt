package com.dalnora.log

/**
 * 发送日志的监听
 *
 */
interface IGSLogSendListener {

    /**
     * 发送前回调
     */
    fun onBeforeSend(logGroup: GSLogGroup?)

    /**
     * 发送后回调
     */
    fun onAfterSend(logGroup: GSLogGroup?)

}
