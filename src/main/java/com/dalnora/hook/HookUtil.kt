/*
 * Reflection helpers that read a View's hidden ListenerInfo and the click listener stored in it.
 * getOnClickListener chains two steps: getListenerInfo locates the non-public getListenerInfo
 * method through getDeclaredMethod and invokes it, then getFieldValue reads mOnClickListener from
 * the object that comes back. A missing method or field yields null rather than an exception.
 */
package com.dalnora.hook

import android.view.View
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class HookUtil {
    companion object {
        @Throws(IllegalAccessException::class, InvocationTargetException::class)
        fun getListenerInfo(view: View): Any? {
            val method: Method? =  getDeclaredMethod(view, "getListenerInfo")
            if (method != null) {
                method.isAccessible = true
            }
            return if (method != null) {
                method.invoke(view)
            } else {
                null
            }
        }

        /**
         * Searches the object's own class, then each superclass, stopping before Object. It
         * returns the first declared method that matches the name and parameter types. Lookup
         * failures in each class are swallowed, so the result is null when no class matches.
         */
        fun getDeclaredMethod(obj: Any, methodName: String, vararg parameterTypes: Class<*>): Method? {
            var method: Method? = null
            var clazz: Class<*> = obj.javaClass
            while (clazz != Any::class.java) {
                try {
                    method = clazz.getDeclaredMethod(methodName, *parameterTypes)
                    return method
                } catch (e: Exception) {
                }
                clazz = clazz.superclass
            }
            return method
        }

        @Throws(IllegalAccessException::class, InvocationTargetException::class)
        fun getOnClickListener(view: View): View.OnClickListener? {
            // 1. 得到 ListenerInfo 对象
            val listenerInfo = getListenerInfo(view)
            // 2. 得到 mOnClickListener 对象
            val onClickListener: View.OnClickListener? = if (listenerInfo != null) {
                getFieldValue(
                    listenerInfo,
                    "mOnClickListener"
                ) as View.OnClickListener?
            } else {
                null
            }
            // 3. 将结果直接返回
            return onClickListener
        }

        fun getFieldValue(obj: Any?, fieldName: String): Any? {
            if (obj == null || fieldName.length == 0) {
                return null
            }

            // Only the runtime class itself is searched, so a field declared in a parent class
            // yields null.
            val clazz: Class<*> = obj.javaClass
            if (clazz != Any::class.java) {
                try {
                    val field: Field = clazz.getDeclaredField(fieldName)
                    field.isAccessible = true
                    return field.get(obj)
                } catch (e: Exception) {
                    //找不到该属性时不处理，返回null
                }
            }
            return null
        }
    }
}
