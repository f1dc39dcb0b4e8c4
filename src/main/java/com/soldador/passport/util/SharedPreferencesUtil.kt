/*
 * Wraps one private SharedPreferences file named passport behind typed get, put and remove calls.
 * init must run first. Until then every put and remove does nothing, and every getter returns null
 * instead of the given default.
 */
package com.soldador.passport.util

import android.content.Context
import android.content.SharedPreferences

object SharedPreferencesUtil {

    /**
     * Null until init runs; every safe call below depends on that.
     */
    private var sharedPreferences: SharedPreferences? = null

    fun init(context: Context) {
        sharedPreferences = context.getSharedPreferences("passport", Context.MODE_PRIVATE)
    }

    fun putBoolean(key: String, value: Boolean) {
        // commit writes synchronously and blocks the calling thread until the write finishes; the
        // success flag it returns is ignored.
        sharedPreferences?.edit()?.putBoolean(key, value)?.commit()
    }

    fun getBoolean(key: String, value: Boolean): Boolean? {
        return sharedPreferences?.getBoolean(key, value)
    }

    fun putString(key: String, value: String) {
        sharedPreferences?.edit()?.putString(key, value)?.commit()
    }

    fun getString(key: String, defValue: String): String? {
        return sharedPreferences?.getString(key, defValue)
    }

    fun putInt(key: String, value: Int) {
        sharedPreferences?.edit()?.putInt(key, value)?.commit()
    }

    fun getInt(key: String, defValue: Int): Int? {
        return sharedPreferences?.getInt(key, defValue)
    }

    fun putLong(key: String, value: Long) {
        sharedPreferences?.edit()?.putLong(key, value)?.commit()
    }

    fun getLong(key: String, defValue: Long): Long? {
        return sharedPreferences?.getLong(key, defValue)
    }

    fun remove(key: String) {
        sharedPreferences?.edit()?.remove(key)?.commit()
    }
}
