/*
 * HookManager installs this in place of a view's listener; with a null original it still logs the
 * view's id and class name.
 */
package com.dalnora.hook

import android.view.View
import com.dalnora.util.Util

/**
 * View.OnClickListener 的代理类，先调用原有的监听器，再输出日志
 */
class OnClickListenerProxy(var mOriginalListener: View.OnClickListener?) : View.OnClickListener {
    override fun onClick(v: View?) {
        mOriginalListener?.onClick(v)
        Util.d("OnClickListenerProxy--> hook成功 id=${v?.id}==id Position==${v?.javaClass?.simpleName}")
    }
}
