/*
 * Reads a view's click listener through reflection on framework internals. getOnClickListener
 * calls getListenerInfo, which uses getDeclaredMethod to find a method named getListenerInfo
 * anywhere up the view's class chain and invokes it. getFieldValue then reads mOnClickListener
 * from the returned object. Lookup misses give null, but exceptions thrown by the invoked method
 * itself are not caught.
 */
package com.solvadex.base

import android.view.View
import java.lang.reflect.Method

class HookUtil {

    companion object {

        fun getListenerInfo(view: View): Any? {
            try {
                val getListenerInfo = HookUtil.getDeclaredMethod(view, "getListenerInfo")
                if (getListenerInfo != null) {
                    getListenerInfo.isAccessible = true
                }
                return getListenerInfo?.invoke(view)
            } finally {
            }

        }
        /**
         * Walks from obj's class up through its superclasses, stopping before Object, and returns
         * the first declared match or null.
         */
        fun getDeclaredMethod(obj: Any, methodName: String, vararg parameterTypes: Class<*>): Method? {
            var method: Method? = null
            var clazz: Class<*> = obj.javaClass
            while (clazz != Any::class.java) {
                try {
                    method = clazz.getDeclaredMethod(methodName, *parameterTypes)
                    break
                } catch (e: Exception) {
                    //这里甚么都不要做！并且这里的异常必须这样写，不能抛出去。
                    //如果这里的异常往外抛，则就不会执行clazz = clazz.getSuperclass(),最后就不会进入到父类中了
                }

                clazz = clazz.superclass
            }
            return method
        }

        fun getOnClickListener(view: View): View.OnClickListener? {
            val listener = getListenerInfo(view)
            return if (listener != null) {
                 getFieldValue(listener, "mOnClickListener") as View.OnClickListener?
            } else null
        }

        /**
         * Looks only in obj's own class, not its superclasses; any reflection failure yields null.
         */
        fun getFieldValue(obj: Any?, fieldName: String): Any? {
            if (obj == null || fieldName.length == 0) {
                return null
            }
            val clazz = obj.javaClass
            if (clazz != Any::class.java) {
                try {
                    val field = clazz.getDeclaredField(fieldName)
                    field.isAccessible = true
                    return field.get(obj)
                } catch (e: Exception) {
                }

            }
            return null
        }
    }
}
