package com.ct.HaoHuang.utils

import android.content.Context
import android.content.SharedPreferences

import com.ct.HaoHuang.application.myApplication

/**
 * The app's stored values, kept in one SharedPreferences file. TOKEN and USERINFO double as JSON
 * keys of the login and detail replies, so their values must stay "token" and "userInfo".
 */
class SpUtil private constructor() {

    // Looked up on every call, so it always belongs to the running myApplication.
    private fun sp(): SharedPreferences =
        myApplication.sInstance!!.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /**
     * "" when the key was never stored or was stored as null.
     */
    fun getStringValue(key: String): String {
        return sp().getString(key, "") ?: ""
    }

    fun setStringValue(key: String, value: String?) {
        sp().edit().putString(key, value).apply()
    }

    fun getBooleanValue(key: String): Boolean {
        return sp().getBoolean(key, false)
    }

    fun setBooleanValue(key: String, value: Boolean) {
        sp().edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val SP_NAME = "SharedPreferences"

        const val TOKEN = "token"
        const val MOBILE = "mobile"
        /**
         * Install-section role "0".."5"; "-1" when the account has none.
         */
        const val USERTYPE = "usertype"
        const val USER_ID = "user_id"
        const val USERINFO = "userInfo"
        const val SHOP_SUPPLIER_ID = "shop_supplier_id"
        const val IS_CHECK = "is_check"
        /**
         * Boolean: the guide pages were seen.
         */
        const val ISFIRSTLOGIN = "isFirstLogin"
        /**
         * Chosen section: "1" ad, "2" shop, "3" install.
         */
        const val CURRENTSEL = "currentSel"

        fun getTOKEN() = TOKEN
        fun getMOBILE() = MOBILE
        fun getUSERTYPE() = USERTYPE

        private var sInstance: SpUtil? = null

        fun getInstance(): SpUtil {
            if (sInstance == null) {
                synchronized(SpUtil::class.java) {
                    if (sInstance == null) {
                        sInstance = SpUtil()
                    }
                }
            }
            return sInstance!!
        }

        val instance: SpUtil
            @JvmName("instanceProp") get() = getInstance()
    }
}
