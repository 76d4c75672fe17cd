package com.ct.HaoHuang.umeng

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps whether the user agreed to the privacy policy; push starts only after that.
 */
class MyPreferences private constructor(context: Context) {

    private val mSp: SharedPreferences =
        context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    var agreePrivacyAgreement: Boolean
        get() = mSp.getBoolean(KEY_AGREE_PRIVACY, false)
        set(value) {
            mSp.edit().putBoolean(KEY_AGREE_PRIVACY, value).apply()
        }

    fun hasAgreePrivacyAgreement(): Boolean = agreePrivacyAgreement

    companion object {
        private const val SP_NAME = "privacy_agreement"
        private const val KEY_AGREE_PRIVACY = "agree_privacy"

        /**
         * A fresh wrapper over the given context's preferences, so it never outlives its
         * application.
         */
        fun getInstance(context: Context): MyPreferences = MyPreferences(context)
    }
}
