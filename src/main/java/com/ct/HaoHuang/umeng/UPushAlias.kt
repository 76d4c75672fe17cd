package com.ct.HaoHuang.umeng

import android.content.Context
import android.util.Log

import com.umeng.message.PushAgent
import com.umeng.message.api.UPushAliasCallback

/**
 * Binds the device to an alias (the user's phone) of a type, so pushes can target the user.
 */
class UPushAlias {
    companion object {
        private const val TAG = "UPushAlias"

        fun set(context: Context?, alias: String, type: String) {
            PushAgent.getInstance(context).setAlias(alias, type, object : UPushAliasCallback {
                override fun onMessage(success: Boolean, message: String?) {
                    Log.i(TAG, "setAlias $alias $type: $success $message")
                }
            })
        }
    }
}
