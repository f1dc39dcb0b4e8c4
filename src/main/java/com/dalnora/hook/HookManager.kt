/*
 * Swaps a View's existing click listener for an OnClickListenerProxy that wraps it, reaching into
 * the View's internal ListenerInfo through HookUtil reflection. Views with no listener are left as
 * they are. Any reflection failure is logged through Util.d instead of being thrown.
 */
package com.dalnora.hook

import android.view.View
import com.dalnora.util.Util
import java.lang.reflect.Field

class HookManager {
    companion object{
        fun hookOnClickListener(view: View) {
            try {
                //获取到原有的clickListener
                val originOnClickListener = HookUtil.getOnClickListener(view)
                originOnClickListener?.let {
                    //反射得到hook目标，即View中存在clickListener的变量
                    val mOnClickListener: Field = Class.forName("android.view.View\$ListenerInfo")
                        .getDeclaredField("mOnClickListener")
                    mOnClickListener.isAccessible = true
                    val hookedOnClickListener: View.OnClickListener =
                        OnClickListenerProxy(originOnClickListener)
                    // The proxy is written back into the same ListenerInfo object that the
                    // original listener was read from.
                    mOnClickListener.set(
                        HookUtil.getListenerInfo(view),
                        hookedOnClickListener
                    )
                }
            } catch (e: Exception) {
                Util.d("HookManager--> hook clickListener failed!" + e)
            }
        }

    }
}
