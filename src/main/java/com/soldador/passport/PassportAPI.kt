/*
 * Keeps a passport login session for the app. It logs in by password or by code, stores the short
 * and long tokens with a refresh timestamp and a status in SharedPreferencesUtil, and renews the
 * short token using the long one. Every network call goes through the INetAdapter given to
 * setNetAdapter, and each reply is parsed into a BaseResponseBean before it reaches the caller's
 * callback. Callers must run init first, because it stores the context and prepares
 * SharedPreferencesUtil, and must then set the adapter, since the network methods throw without
 * it. While the companion flag isUsePassport is false, checks pass at once, network calls report
 * an error without sending anything, and refreshes are skipped.
 */
package com.soldador.passport

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.soldador.passport.adapter.INetAdapter
import com.soldador.passport.bean.BaseResponseBean
import com.soldador.passport.bean.LoginResponseBean
import com.soldador.passport.bean.RefreshResponseBean
import com.soldador.passport.server.PassportReceiver
import com.soldador.passport.server.PassportRunningService
import com.soldador.passport.util.SharedPreferencesUtil
import kotlin.jvm.Volatile
import org.json.JSONObject

/**
 * Only one object exists, reached through instance, because the constructor is private. The state
 * it works on lives in Holder and the companion, so it is shared across the whole process.
 */
class PassportAPI private constructor() {

    /**
     * Holds the CODE_* strings, the app states and the preference keys used by callers. The keys
     * name the entries that SharedPreferencesUtil keeps for the session.
     */
    companion object {
        /***
         * 错误
         */
        const val CODE_1001 = "1001"
        const val CODE_1002 = "1002"
        const val CODE_1003 = "1003"
        const val CODE_1004 = "1004"
        const val CODE_1005 = "1005"
        const val CODE_1006 = "1006"
        const val CODE_1007 = "1007"
        const val CODE_1008 = "1008"
        const val CODE_1009 = "1009"
        const val CODE_1010 = "1010"
        const val CODE_1011 = "1011"
        const val CODE_1012 = "1012"
        const val CODE_1013 = "1013"
        const val CODE_1014 = "1014"
        /**
         * CODE_1 equals the "1" passed to refreshTokenCallback after a successful renewal.
         */
        const val CODE_1 = "1"
        /***
         * app 状态
         */
        const val UN_START = -1
        /**
         * optStatus in Holder starts at UN_START's value of -1. init sets it to FOREGROUND, and
         * the two lifecycle hooks switch it after that.
         */
        const val FOREGROUND = 2
        const val BACKGROUND = 1
        /***
         * 刷新时间间隔（毫秒）
         */
        @Volatile
        var REFRESH_TIME_DELAYED = 7200000
        /***
         * 刷新 token 用的 key
         */
        const val TOKEN_L = "token_l"
        /**
         * TOKEN_S holds the short token, which is axxProof after a login and ptoken after a
         * renewal. TOKEN_L holds the long token that is sent to the refresh endpoint.
         */
        const val TOKEN_S = "token_s"
        const val USER_ID = "user_id"
        /**
         * REFRESH_TIME stores the wall-clock millis of the last successful login, renewal or
         * updateToken. REFRESH_STATUS stores 1 after those and -1 after a failed login or renewal;
         * the checks read a missing status as -1.
         */
        const val REFRESH_TIME = "refresh_time"
        const val REFRESH_STATUS = "refresh_status"
        const val IS_USE_PASSPORT = "is_use_passport"
        /**
         * Every method reads this flag before acting. init and getIsUsePassport reload it from
         * preferences, defaulting to true, and kickOut resets it to true.
         */
        var isUsePassport = true
        /**
         * Lazy wrapper over Holder.INSTANCE. Both name the same object, so instance.v and a plain
         * v inside the class are the same call.
         */
        val instance: PassportAPI by lazy {
            Holder.INSTANCE
        }
    }

    /**
     * Log tag that v uses for every debug message.
     */
    private val TAG = "callback"
    /**
     * Set only by setDebug; while it is false, v writes nothing.
     */
    private var isDebug = false
    /**
     * Holds the single instance, the endpoint URLs and the runtime state set by init and the
     * setters. As an object, it is created once, on first access.
     */
    private object Holder {
        val INSTANCE = PassportAPI()
        var BASE_URL = "https://www.learning-passport.example/"
            private set
        /**
         * Each endpoint is BASE_URL plus a path, joined once when Holder is first loaded.
         */
        var LOGIN = BASE_URL + "surrogates/passport/user/login"
            private set
        var VALIDATE = BASE_URL + "surrogates/validate/code/generate"
            private set
        var REFRESH_TOKEN = BASE_URL + "surrogates/passport/user/refresh"
            private set
        var LOGOUT = BASE_URL + "surrogates/passport/user/logout"
            private set
        /**
         * device and loginSystem are copied into every login request. They stay empty strings
         * until init runs.
         */
        var device: String? = ""
        var loginSystem: String? = ""
        var optStatus: Int? = -1
        /**
         * Alarm delay in milliseconds used by sendBroadcastToCheckToken: 120000 ms, which is two
         * minutes. Below API 19 it is the repeat period instead.
         */
        var ALARM_TIME = 120000L
            private set
        /**
         * Context stored by init and used by startAutoRefreshToken to start the service. It is
         * null until init runs.
         */
        var mContext: Context? = null
        /**
         * Null until setNetAdapter is called, and every network method throws a RuntimeException
         * while it is null.
         */
        var mINetAdapter: INetAdapter? = null
        /**
         * Optional listener that checkTokenValidity and the private refresh tell about renewals.
         * When it is null, those reports are dropped.
         */
        var mRefreshTokenCallback: Passport.RefreshTokenCallback? = null
    }

    /**
     * Must run before the other calls. It stores the device, login system and context, marks the
     * app as foreground, prepares SharedPreferencesUtil and reloads isUsePassport from it, using
     * true when the entry is absent. It returns instance so the setters can be chained after it.
     */
    fun init(device: String, loginSystem: String, context: Context): PassportAPI {
        Holder.device = device
        Holder.loginSystem = loginSystem
        Holder.mContext = context
        Holder.optStatus = FOREGROUND
        SharedPreferencesUtil.init(context)
        isUsePassport = SharedPreferencesUtil.getBoolean(IS_USE_PASSPORT, true) ?: true
        return instance
    }

    /**
     * Stores the adapter that all network calls use, and returns instance for chaining.
     */
    fun setNetAdapter(netAdapter: INetAdapter): PassportAPI {
        Holder.mINetAdapter = netAdapter
        return instance
    }

    fun setRefreshTokenCallback(mRefreshTokenCallback: Passport.RefreshTokenCallback): PassportAPI {
        Holder.mRefreshTokenCallback = mRefreshTokenCallback
        return instance
    }

    /**
     * Turning debug on also cuts REFRESH_TIME_DELAYED from 7200000 ms (two hours) to 300000 ms
     * (five minutes), so stored sessions count as stale sooner. Passing false leaves the interval
     * as it is.
     */
    fun setDebug(isDebug: Boolean): PassportAPI {
        this.isDebug = isDebug
        if (isDebug) {
            REFRESH_TIME_DELAYED = 300000
        }
        return instance
    }

    /***
     * 清除过缓存，重新设置 Passport 开关
     * 注意: isUsePassport 默认 true
     */
    fun setUsePassport(usePassport: Boolean) {
        // kickOut clears the session and stores true for the flag, so passing true only clears the
        // stored login. Passing false then overwrites both the flag and its stored copy with
        // false.
        kickOut()
        if (!usePassport) {
            isUsePassport = usePassport
            SharedPreferencesUtil.putBoolean(IS_USE_PASSPORT, isUsePassport)
        }
    }

    /***
     * 启动自动刷新
     */
    fun startAutoRefreshToken() {
        // Needs the context stored by init. With passport off or no context, no service is
        // started; otherwise the service is started on every call.
        if (isUsePassport && Holder.mContext != null) {
            val mIntent = Intent(Holder.mContext!!, PassportRunningService::class.java)
            Holder.mContext!!.startService(mIntent)
            v("startAutoRefreshToken: 启动自动刷新token成功")
        }
    }

    /***
     * 校验token，超过刷新时间或token不可用时刷新token
     */
    fun checkTokenValidity(checkTokenValidity: Passport.CheckTokenValidity) {
        // Calls onPass when passport is off, when the stored session is still fresh, or after a
        // renewal that returns both tokens. Calls onFail when no long token is stored, when the
        // renewal fails, or when anything throws, including the missing-adapter exception from
        // refreshToken.
        try {
            if (!isUsePassport) {
                checkTokenValidity.onPass()
            } else {
                instance.v("PassportAPI: 校验 刷新时长$REFRESH_TIME_DELAYED")
                val tokenL = getToken_L()
                instance.v("PassportAPI: 校验 token_l" + mask(tokenL))
                val tokenS = getToken_S()
                instance.v("PassportAPI: 校验 token_s" + mask(tokenS))
                val refresh_time = SharedPreferencesUtil.getLong(REFRESH_TIME, 0L) ?: 0L
                instance.v("PassportAPI: 校验 refresh_time$refresh_time")
                // A missing REFRESH_STATUS reads as -1, so a session that was never marked usable
                // goes straight to renewal.
                val refresh_code = SharedPreferencesUtil.getInt(REFRESH_STATUS, -1)
                instance.v("PassportAPI: 校验 refresh_code$refresh_code")
                instance.v("PassportAPI: 开始校验")
                // Passes only when 0 < now - refresh_time < REFRESH_TIME_DELAYED and the last
                // refresh did not mark the token unusable (-1). Example: saved at 10:00 with the
                // 2-hour interval, a check at 11:59 passes and a check at 12:00 refreshes. A clock
                // set back before refresh_time also forces a refresh. A missing refresh_time reads
                // as 0, so it never passes.
                if (System.currentTimeMillis() - refresh_time < REFRESH_TIME_DELAYED && System.currentTimeMillis() > refresh_time && refresh_code != -1) {
                    //在刷新间隔内且token可用，无需刷新
                    checkTokenValidity.onPass()
                } else if (!TextUtils.isEmpty(tokenL)) {
                    // Renews with the stored long token. The caller's result is decided only
                    // inside this callback, so when the adapter answers later, this method returns
                    // before onPass or onFail is called.
                    instance.refreshToken(tokenL ?: "", object : Passport.Callback<RefreshResponseBean> {
                        override fun onSuccess(response: BaseResponseBean<RefreshResponseBean>) {
                            try {
                                // refreshToken sets body only when the status is non-zero and the
                                // reply had a body, so these two tests together mean the server
                                // accepted the renewal.
                                if (response.status != 0 && response.body != null) {
                                    if (!TextUtils.isEmpty(response.body?.refreshToken) && !TextUtils.isEmpty(response.body?.ptoken)) {
                                        // Saves both new tokens, stamps REFRESH_TIME with the
                                        // current time and marks the status usable. The next check
                                        // inside the interval then passes without making a
                                        // request.
                                        val refreshTime = System.currentTimeMillis()
                                        SharedPreferencesUtil.putString(TOKEN_S, response.body?.ptoken ?: "")
                                        SharedPreferencesUtil.putString(TOKEN_L, response.body?.refreshToken ?: "")
                                        SharedPreferencesUtil.putLong(REFRESH_TIME, refreshTime)
                                        SharedPreferencesUtil.putInt(REFRESH_STATUS, 1)
                                        // Tells the registered listener about the renewal before
                                        // calling onPass.
                                        instance.refreshTokenCallback("1", "刷新成功！")
                                        checkTokenValidity.onPass()
                                        instance.v("PassportAPI: 刷新成功 token_s=" + mask(response.body?.ptoken) + " token_l=" + mask(response.body?.refreshToken) + "  refresh_time=" + refreshTime)
                                    } else {
                                        // The reply was accepted but lacked a token. The status is
                                        // marked unusable so the next check renews again. The
                                        // listener gets the body's message when there is one,
                                        // otherwise the envelope's errorCode and errorMessage.
                                        SharedPreferencesUtil.putInt(REFRESH_STATUS, -1)
                                        if (TextUtils.isEmpty(response.body?.message)) {
                                            refreshTokenCallback(response.errorCode, response.errorMessage)
                                        } else {
                                            refreshTokenCallback(response.errorCode, response.body?.message)
                                        }
                                        checkTokenValidity.onFail()
                                        instance.v("PassportAPI: 刷新请求失败，未能成功获取到Token")
                                    }
                                } else {
                                    // The reply had a zero status or no body. The status is marked
                                    // unusable, but unlike the branch above, the listener is not
                                    // told.
                                    try {
                                        SharedPreferencesUtil.putInt(REFRESH_STATUS, -1)
                                        instance.v("PassportAPI: 刷新请求失败")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        instance.v("PassportAPI: 刷新请求失败" + e.toString())
                                    }
                                    checkTokenValidity.onFail()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                checkTokenValidity.onFail()
                                instance.v("PassportAPI: 刷新请求失败" + e.toString())
                            }
                        }

                        override fun onError(message: String?, code: Int?) {
                            try {
                                // refreshToken reports its own failures with code -1, so this
                                // normally stores -1 and marks the session unusable.
                                SharedPreferencesUtil.putInt(REFRESH_STATUS, code ?: -1)
                                instance.v("PassportAPI: 刷新请求失败" + message)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                instance.v("PassportAPI: 刷新请求失败" + e.toString())
                            }
                            checkTokenValidity.onFail()
                        }
                    })
                } else {
                    // No long token is stored, for example after kickOut, so there is nothing to
                    // renew with.
                    checkTokenValidity.onFail()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            checkTokenValidity.onFail()
            instance.v("PassportAPI: 刷新请求失败" + e.toString())
        }
    }

    /***
     * 通过密码登录
     */
    fun loginByPassword(username: String, password: String, callback: Passport.Callback<LoginResponseBean>) {
        // Throws before any other check when no adapter is set, even when passport is off.
        if (null == Holder.mINetAdapter) {
            throw RuntimeException("请添加网络请求适配器")
        }
        if (!isUsePassport) {
            callback.onError("已经关闭passport功能", -1)
            return
        }
        // Fields are sent as a JSON request. loginType is "1" here and "2" in loginByValidateCode;
        // apart from the credential field, that is the only difference between the two requests.
        val request = HashMap<String, String>()
        request["loginSystem"] = Holder.loginSystem ?: ""
        request["username"] = username
        request["password"] = password
        request["device"] = Holder.device ?: ""
        request["loginType"] = "1"
        // The logged map is a copy of the request with the password masked, so the log shows only
        // that a password was given.
        v("loginByPassword: " + request.mapValues { if (it.key == "password") mask(it.value) else it.value })
        Holder.mINetAdapter?.requestJson(Holder.LOGIN, request, object : Passport.AdapterCallback {
            override fun onCallback(body: String?, code: Int, message: String?) {
                // An empty reply, or a code outside the accepted range, fails the login and marks
                // the stored status -1. Any tokens already stored are left in place.
                if (TextUtils.isEmpty(body)) {
                    callback.onError("net work error", -1)
                    SharedPreferencesUtil.putInt(REFRESH_STATUS, -1)
                    return
                }
                if (20 > code || 299 < code) {
                    callback.onError(message, -1)
                    SharedPreferencesUtil.putInt(REFRESH_STATUS, -1)
                    return
                }
                try {
                    val bodyObject = JSONObject(body)
                    val mResponseBody = BaseResponseBean<LoginResponseBean>()
                    // A missing status reads as 0, which counts as failure. The body is then not
                    // parsed, nothing is stored, and onSuccess still fires with a null body, so
                    // callers must check the status themselves.
                    mResponseBody.status = bodyObject.optInt("status", 0)
                    mResponseBody.errorCode = bodyObject.optString("errorCode", "")
                    mResponseBody.errorMessage = bodyObject.optString("errorMessage", "")
                    // optString returns the nested object as JSON text, or an empty string when
                    // the field is absent; that text is parsed again below.
                    val bean = bodyObject.optString("body")
                    if (!TextUtils.isEmpty(bean) && mResponseBody.status != 0) {
                        val mLoginResponseBean = LoginResponseBean()
                        val beanObject = JSONObject(bean)
                        mLoginResponseBean.axxProof = beanObject.optString("axxProof")
                        // businessUserId arrives as an array, and only its first entry is kept. If
                        // the field is missing, the null array throws, and the catch reports 数据错误
                        // and marks the status -1.
                        val businessUserId = beanObject.optJSONArray("businessUserId")
                        mLoginResponseBean.businessUserId = businessUserId.getString(0)
                        mLoginResponseBean.refreshToken = beanObject.optString("refreshToken")
                        mLoginResponseBean.gsId = beanObject.optString("gsId")
                        mResponseBody.body = mLoginResponseBean
                        // Stores the session the same way a renewal does, with axxProof as the
                        // short token, and also saves USER_ID.
                        val refreshTime = System.currentTimeMillis()
                        SharedPreferencesUtil.putString(TOKEN_S, mLoginResponseBean.axxProof ?: "")
                        SharedPreferencesUtil.putString(TOKEN_L, mLoginResponseBean.refreshToken ?: "")
                        SharedPreferencesUtil.putString(USER_ID, mLoginResponseBean.businessUserId ?: "")
                        SharedPreferencesUtil.putLong(REFRESH_TIME, refreshTime)
                        SharedPreferencesUtil.putInt(REFRESH_STATUS, 1)
                    }
                    callback.onSuccess(mResponseBody)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onError("数据错误", -1)
                    SharedPreferencesUtil.putInt(REFRESH_STATUS, -1)
                }
            }
        })
    }

    /***
     * 通过验证码登录
     */
    fun loginByValidateCode(username: String, validateCode: String, callback: Passport.Callback<LoginResponseBean>) {
        // Follows loginByPassword step for step, including storing the session on success and
        // marking -1 on failure. Only the credential field and loginType differ.
        if (null == Holder.mINetAdapter) {
            throw RuntimeException("请添加网络请求适配器")
        }
        if (!isUsePassport) {
            callback.onError("已经关闭passport功能", -1)
            return
        }
        val request = HashMap<String, String>()
        request["loginSystem"] = Holder.loginSystem ?: ""
        request["username"] = username
        request["validateCode"] = validateCode
        request["device"] = Holder.device ?: ""
        request["loginType"] = "2"
        v("loginByValidateCode: " + request.mapValues { if (it.key == "validateCode") mask(it.value) else it.value })
        Holder.mINetAdapter?.requestJson(Holder.LOGIN, request, object : Passport.AdapterCallback {
            override fun onCallback(body: String?, code: Int, message: String?) {
                if (TextUtils.isEmpty(body)) {
                    callback.onError("net work error", -1)
                    SharedPreferencesUtil.putInt(REFRESH_STATUS, -1)
                    return
                }
                if (20 > code || 299 < code) {
                    callback.onError(message, -1)
                    SharedPreferencesUtil.putInt(REFRESH_STATUS, -1)
                    return
                }
                try {
                    val bodyObject = JSONObject(body)
                    val mResponseBody = BaseResponseBean<LoginResponseBean>()
                    mResponseBody.status = bodyObject.optInt("status", 0)
                    mResponseBody.errorCode = bodyObject.optString("errorCode", "")
                    mResponseBody.errorMessage = bodyObject.optString("errorMessage", "")
                    val bean = bodyObject.optString("body")
                    if (!TextUtils.isEmpty(bean) && mResponseBody.status != 0) {
                        val mLoginResponseBean = LoginResponseBean()
                        val beanObject = JSONObject(bean)
                        mLoginResponseBean.axxProof = beanObject.optString("axxProof")
                        val businessUserId = beanObject.optJSONArray("businessUserId")
                        mLoginResponseBean.businessUserId = businessUserId.getString(0)
                        mLoginResponseBean.refreshToken = beanObject.optString("refreshToken")
                        mLoginResponseBean.gsId = beanObject.optString("gsId")
                        mResponseBody.body = mLoginResponseBean
                        val refreshTime = System.currentTimeMillis()
                        SharedPreferencesUtil.putString(TOKEN_S, mLoginResponseBean.axxProof ?: "")
                        SharedPreferencesUtil.putString(TOKEN_L, mLoginResponseBean.refreshToken ?: "")
                        SharedPreferencesUtil.putString(USER_ID, mLoginResponseBean.businessUserId ?: "")
                        SharedPreferencesUtil.putLong(REFRESH_TIME, refreshTime)
                        SharedPreferencesUtil.putInt(REFRESH_STATUS, 1)
                    }
                    callback.onSuccess(mResponseBody)
                } catch (e: Exception) {
                    callback.onError("数据错误", -1)
                    SharedPreferencesUtil.putInt(REFRESH_STATUS, -1)
                }
            }
        })
    }

    /***
     * 发送验证码
     */
    fun sendValidateCode(username: String, callback: Passport.Callback<String>) {
        // Sends a form request with only the username and never touches stored session state. The
        // reply's body is not parsed, so onSuccess receives only the status and error fields.
        if (null == Holder.mINetAdapter) {
            throw RuntimeException("请添加网络请求适配器")
        }
        if (!isUsePassport) {
            callback.onError("已经关闭passport功能", -1)
            return
        }
        val request = HashMap<String, String>()
        request["username"] = username
        v("sendValidateCode: $request")
        Holder.mINetAdapter?.requestForm(Holder.VALIDATE, request, object : Passport.AdapterCallback {
            override fun onCallback(body: String?, code: Int, message: String?) {
                if (TextUtils.isEmpty(body)) {
                    callback.onError("net work error", -1)
                    return
                }
                if (20 > code || 299 < code) {
                    callback.onError(message, -1)
                    return
                }
                try {
                    val bodyObject = JSONObject(body)
                    val mResponseBody = BaseResponseBean<String>()
                    mResponseBody.status = bodyObject.optInt("status", 0)
                    mResponseBody.errorCode = bodyObject.optString("errorCode", "")
                    mResponseBody.errorMessage = bodyObject.optString("errorMessage", "")
                    callback.onSuccess(mResponseBody)
                } catch (e: Exception) {
                    callback.onError("数据错误", -1)
                }
            }
        })
    }

    /***
     * 刷新token
     */
    fun refreshToken(refreshToken: String, callback: Passport.Callback<RefreshResponseBean>) {
        // The network half of every renewal. It only parses the reply and stores nothing, leaving
        // that to its callers. Every local failure reaches onError with code -1.
        if (null == Holder.mINetAdapter) {
            throw RuntimeException("请添加网络请求适配器")
        }
        if (!isUsePassport) {
            callback.onError("已经关闭passport功能", -1)
            return
        }
        val request = HashMap<String, String>()
        request["refreshToken"] = refreshToken
        // Every value is masked, because the only value is the long token.
        v("refreshToken: " + request.mapValues { mask(it.value) })
        Holder.mINetAdapter?.requestForm(Holder.REFRESH_TOKEN, request, object : Passport.AdapterCallback {
            override fun onCallback(body: String?, code: Int, message: String?) {
                if (TextUtils.isEmpty(body)) {
                    callback.onError("net work error", -1)
                    return
                }
                if (20 > code || 299 < code) {
                    callback.onError(message, -1)
                    return
                }
                try {
                    val bodyObject = JSONObject(body)
                    val mResponseBody = BaseResponseBean<RefreshResponseBean>()
                    mResponseBody.status = bodyObject.optInt("status", 0)
                    mResponseBody.errorCode = bodyObject.optString("errorCode", "")
                    mResponseBody.errorMessage = bodyObject.optString("errorMessage", "")
                    val bean = bodyObject.optString("body")
                    // body stays null unless the status is non-zero and a body came back; callers
                    // test for that before using the tokens.
                    if (!TextUtils.isEmpty(bean) && mResponseBody.status != 0) {
                        val mRefreshResponseBean = RefreshResponseBean()
                        val beanObject = JSONObject(bean)
                        mRefreshResponseBean.ptoken = beanObject.optString("ptoken")
                        mRefreshResponseBean.refreshToken = beanObject.optString("refreshToken")
                        mResponseBody.body = mRefreshResponseBean
                    }
                    callback.onSuccess(mResponseBody)
                } catch (e: Exception) {
                    callback.onError("数据错误", -1)
                }
            }
        })
    }

    /***
     * 退出登录
     */
    fun logOutApp(callback: Passport.Callback<String>) {
        // Throws without an adapter. With passport off, it reports an error and leaves the stored
        // session untouched.
        if (null == Holder.mINetAdapter) {
            throw RuntimeException("请添加网络请求适配器")
        }
        if (!isUsePassport) {
            callback.onError("已经关闭passport功能", -1)
            return
        }
        val request = HashMap<String, String>()
        v("logOutApp: $request")
        Holder.mINetAdapter?.requestJson(Holder.LOGOUT, request, object : Passport.AdapterCallback {
            override fun onCallback(body: String?, code: Int, message: String?) {
                if (TextUtils.isEmpty(body)) {
                    callback.onError("net work error", -1)
                    return
                }
                if (20 > code || 299 < code) {
                    callback.onError(message, -1)
                    return
                }
                try {
                    val bodyObject = JSONObject(body)
                    val mResponseBody = BaseResponseBean<String>()
                    mResponseBody.status = bodyObject.optInt("status", 0)
                    mResponseBody.errorCode = bodyObject.optString("errorCode", "")
                    mResponseBody.errorMessage = bodyObject.optString("errorMessage", "")
                    callback.onSuccess(mResponseBody)
                    v("logOutApp: 登出成功")
                } catch (e: Exception) {
                    v("logOutApp: $e")
                    callback.onError("数据错误", -1)
                }
            }
        })
        // Runs as soon as requestJson returns, not from the callback, so the local session is
        // cleared whatever the server answers.
        kickOut()
    }

    /**
     * 被动刷新，若没过刷新时间，则不刷新，若在刷新间隔内，则不刷新
     */
    fun refresh() {
        // Passive renewal with no result callback. It renews only when the session is stale, which
        // is exactly the opposite of checkTokenValidity's pass test. With the two-hour interval
        // and a save at 10:00, a call at 11:00 with status 1 does nothing, and a call at 12:00
        // renews.
        try {
            if (isUsePassport) {
                instance.v("PassportAPI: 刷新时长$REFRESH_TIME_DELAYED")
                val tokenL = getToken_L()
                instance.v("PassportAPI: token_l" + mask(tokenL))
                val tokenS = getToken_S()
                instance.v("PassportAPI: token_s" + mask(tokenS))
                val refresh_time = SharedPreferencesUtil.getLong(REFRESH_TIME, 0L) ?: 0L
                instance.v("PassportAPI: refresh_time$refresh_time")
                val refresh_code = SharedPreferencesUtil.getInt(REFRESH_STATUS, -1)
                instance.v("PassportAPI: refresh_code$refresh_code")
                // refresh_code may be null here. Null counts as usable, which matches the result
                // checkTokenValidity gives for it.
                if (System.currentTimeMillis() - refresh_time >= REFRESH_TIME_DELAYED || System.currentTimeMillis() <= refresh_time || (refresh_code != null && refresh_code == -1)) {
                    //不在可刷新时间内或token不可用，可以进行刷新，否则不刷新
                    refresh(tokenL)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            instance.v("PassportAPI: 刷新请求失败" + e.toString())
        }

    }

    /**
     * 立即刷新token，结果通过 checkTokenValidity 回调
     */
    fun refresh(checkTokenValidity: Passport.CheckTokenValidity) {
        // Renews at once, skipping the interval test, and reports onPass or onFail. Unlike
        // checkTokenValidity, it never notifies the RefreshTokenCallback listener.
        try {
            if (!isUsePassport) {
                checkTokenValidity.onPass()
            } else {
                val tokenL = getToken_L()
                instance.v("PassportAPI: token_l" + mask(tokenL))
                if (!TextUtils.isEmpty(tokenL)) {
                    instance.v("PassportAPI: 开始刷新")
                    instance.refreshToken(tokenL ?: "", object : Passport.Callback<RefreshResponseBean> {
                        override fun onSuccess(response: BaseResponseBean<RefreshResponseBean>) {
                            try {
                                if (response.status != 0 && response.body != null) {
                                    if (!TextUtils.isEmpty(response.body?.refreshToken) && !TextUtils.isEmpty(response.body?.ptoken)) {
                                        val refreshTime = System.currentTimeMillis()
                                        SharedPreferencesUtil.putString(TOKEN_S, response.body?.ptoken ?: "")
                                        SharedPreferencesUtil.putString(TOKEN_L, response.body?.refreshToken ?: "")
                                        SharedPreferencesUtil.putLong(REFRESH_TIME, refreshTime)
                                        SharedPreferencesUtil.putInt(REFRESH_STATUS, 1)
                                        checkTokenValidity.onPass()
                                        instance.v("PassportAPI: 刷新成功 token_s=" + mask(response.body?.ptoken) + " token_l=" + mask(response.body?.refreshToken) + "  refresh_time=" + refreshTime)
                                    } else {
                                        SharedPreferencesUtil.putInt(REFRESH_STATUS, -1)
                                        checkTokenValidity.onFail()
                                        instance.v("PassportAPI: 刷新请求失败，未能成功获取到Token")
                                    }
                                } else {
                                    try {
                                        SharedPreferencesUtil.putInt(REFRESH_STATUS, -1)
                                        checkTokenValidity.onFail()
                                        instance.v("PassportAPI: 刷新请求失败")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        checkTokenValidity.onFail()
                                        instance.v("PassportAPI: 刷新请求失败" + e.toString())
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                checkTokenValidity.onFail()
                                instance.v("PassportAPI: 刷新请求失败" + e.toString())
                            }

                        }

                        override fun onError(message: String?, code: Int?) {
                            try {
                                SharedPreferencesUtil.putInt(REFRESH_STATUS, code ?: -1)
                                checkTokenValidity.onFail()
                                instance.v("PassportAPI: 刷新请求失败" + message)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                checkTokenValidity.onFail()
                                instance.v("PassportAPI: 刷新请求失败" + e.toString())
                            }
                        }
                    })
                } else {
                    checkTokenValidity.onFail()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            checkTokenValidity.onFail()
            instance.v("PassportAPI: 刷新请求失败" + e.toString())
        }

    }

    /***
     * 更新token
     */
    fun updateToken(token: String, refreshToken: String) {
        // Lets the host store tokens obtained elsewhere. It stamps the current time and status 1
        // just as a successful renewal does, so checks inside the interval pass. It does nothing
        // while passport is off.
        if (isUsePassport) {
            val refreshTime = System.currentTimeMillis()
            SharedPreferencesUtil.putString(TOKEN_S, token)
            SharedPreferencesUtil.putString(TOKEN_L, refreshToken)
            SharedPreferencesUtil.putLong(REFRESH_TIME, refreshTime)
            SharedPreferencesUtil.putInt(REFRESH_STATUS, 1)
        }
    }

    /**
     * 刷新结果回调
     */
    fun refreshTokenCallback(code: String?, message: String?) {
        // Forwards to the listener if one is set; otherwise the result is dropped.
        Holder.mRefreshTokenCallback?.onRefresh(code, message)
    }

    /**
     * 通过 AlarmManager 定时发送广播以检验 Token
     */
    fun sendBroadcastToCheckToken(context: Context?) {
        // Schedules a PassportReceiver broadcast ALARM_TIME after now on the elapsed-realtime
        // clock, waking the device. The same request code 0 and the same intent yield an equal
        // PendingIntent, so a second call replaces the pending alarm instead of adding another
        // one.
        if (isUsePassport && context != null) {
            val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val i = Intent(context, PassportReceiver::class.java)
            val pi = PendingIntent.getBroadcast(context, 0, i, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                v("PassportAPI: SDK API >= 23 setExactAndAllowWhileIdle")
                // API 23 and above use the variant that may fire during Doze, and API 19 to 22 use
                // setExact. On both, the alarm fires once for each call to this method.
                manager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + Holder.ALARM_TIME, pi)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                v("PassportAPI: SDK API >= 19 && SDK API < 23 setExact")
                manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + Holder.ALARM_TIME, pi)
            } else {
                v("PassportAPI: SDK API < 19 setRepeating")
                // Below API 19, the alarm repeats every ALARM_TIME starting now, so the first
                // broadcast arrives immediately rather than after the delay.
                manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), Holder.ALARM_TIME, pi)
            }
        }
    }

    /***
     * 获取 token_l
     */
    fun getToken_L(): String? {
        // Returns an empty string when nothing is stored, which the refresh paths treat as having
        // no session.
        return SharedPreferencesUtil.getString(TOKEN_L, "")
    }

    /***
     * 获取 token_s
     */
    fun getToken_S(): String? {
        return SharedPreferencesUtil.getString(TOKEN_S, "")
    }

    /***
     * 获取 user id
     */
    fun getUser_Id(): String? {
        return SharedPreferencesUtil.getString(USER_ID, "")
    }

    /**
     * Reloads the flag from preferences and updates the companion copy, so a value written earlier
     * by setUsePassport or kickOut is picked up.
     */
    fun getIsUsePassport(): Boolean? {
        isUsePassport = SharedPreferencesUtil.getBoolean(IS_USE_PASSPORT, true) ?: true
        return isUsePassport
    }

    /**
     * 清除本地保存的登录信息
     */
    fun kickOut() {
        // Removes the tokens, the timestamp and the user id, then rewrites IS_USE_PASSPORT as
        // true. REFRESH_STATUS is kept, but because REFRESH_TIME is gone, the next check still
        // finds the session stale. Failures are only logged.
        try {
            SharedPreferencesUtil.remove(TOKEN_L)
            SharedPreferencesUtil.remove(TOKEN_S)
            SharedPreferencesUtil.remove(REFRESH_TIME)
            SharedPreferencesUtil.remove(USER_ID)
            SharedPreferencesUtil.remove(IS_USE_PASSPORT)
            isUsePassport = true
            SharedPreferencesUtil.putBoolean(IS_USE_PASSPORT, isUsePassport)
            v("logOutApp: 删除信息成功")
        } catch (e: Exception) {
            v("logOutApp: 删除信息失败")
        }
    }

    /***
     * 应用程序生命周期监测
     */
    fun onTaskSwitchToBackground() {
        // Only records the state. Within this class, optStatus is read only by these log messages.
        Holder.optStatus = BACKGROUND
        v("PassportAPI onTaskSwitchToBackground" + Holder.optStatus)
    }

    /**
     * Renews with the stored long token on every return to the foreground, skipping the interval
     * test that refresh() applies. Nothing happens if no token is stored or passport is off.
     */
    fun onTaskSwitchToForeground() {
        Holder.optStatus = FOREGROUND
        val tokenL = getToken_L()
        instance.v("PassportAPI: token_l" + mask(tokenL))
        refresh(tokenL)
        v("PassportAPI onTaskSwitchToForeground" + Holder.optStatus)
    }

    /**
     * Writes a verbose log under TAG, but only after setDebug(true).
     */
    fun v(msg: String) {
        if (isDebug) {
            Log.v(TAG, "PassportAPI msg:$msg")
        }
    }

    /**
     * 日志中隐藏敏感值
     */
    private fun mask(value: String?): String {
        // Hides the value entirely: any non-empty input becomes "***" and anything else becomes
        // "". Logs therefore show only whether a token exists.
        return if (TextUtils.isEmpty(value)) "" else "***"
    }

    /**
     * 请求刷新Token
     */
    private fun refresh(tokenL: String?) {
        // Shared by refresh() and the foreground hook. It starts a renewal whose outcome is only
        // stored and reported to the RefreshTokenCallback listener, never returned to a caller.
        try {
            if (isUsePassport && !TextUtils.isEmpty(tokenL)) {
                instance.v("PassportAPI: 开始刷新")
                instance.refreshToken(tokenL ?: "", object : Passport.Callback<RefreshResponseBean> {
                    override fun onSuccess(response: BaseResponseBean<RefreshResponseBean>) {
                        try {
                            // Handles the reply the same way checkTokenValidity does, minus the
                            // pass and fail calls. A rejected reply without a body marks the
                            // status -1 without telling the listener.
                            if (response.status != 0 && response.body != null) {
                                if (!TextUtils.isEmpty(response.body?.refreshToken) && !TextUtils.isEmpty(response.body?.ptoken)) {
                                    val refreshTime = System.currentTimeMillis()
                                    SharedPreferencesUtil.putString(TOKEN_S, response.body?.ptoken ?: "")
                                    SharedPreferencesUtil.putString(TOKEN_L, response.body?.refreshToken ?: "")
                                    SharedPreferencesUtil.putLong(REFRESH_TIME, refreshTime)
                                    SharedPreferencesUtil.putInt(REFRESH_STATUS, 1)
                                    instance.refreshTokenCallback("1", "刷新成功！")
                                    instance.v("PassportAPI: 刷新成功 token_s=" + mask(response.body?.ptoken) + " token_l=" + mask(response.body?.refreshToken) + "  refresh_time=" + refreshTime)
                                } else {
                                    SharedPreferencesUtil.putInt(REFRESH_STATUS, -1)
                                    if (TextUtils.isEmpty(response.body?.message)) {
                                        instance.refreshTokenCallback(response.errorCode, response.errorMessage)
                                    } else {
                                        instance.refreshTokenCallback(response.errorCode, response.body?.message)
                                    }
                                    instance.v("PassportAPI: 刷新请求失败，未能成功获取到Token")
                                }
                            } else {
                                try {
                                    SharedPreferencesUtil.putInt(REFRESH_STATUS, -1)
                                    instance.v("PassportAPI: 刷新请求失败")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    instance.v("PassportAPI: 刷新请求失败" + e.toString())
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            instance.v("PassportAPI: 刷新请求失败" + e.toString())
                        }

                    }

                    override fun onError(message: String?, code: Int?) {
                        try {
                            SharedPreferencesUtil.putInt(REFRESH_STATUS, code ?: -1)
                            instance.v("PassportAPI: 刷新请求失败" + message)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            instance.v("PassportAPI: 刷新请求失败" + e.toString())
                        }
                    }

                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            instance.v("PassportAPI: 刷新请求失败" + e.toString())
        }

    }

}
