package com.ct.HaoHuang.umeng

import android.content.Context
import android.util.Log

import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback

/**
 * Umeng push start-up: preInit before the privacy agreement, init after it.
 */
class PushHelper {
    companion object {
        private const val TAG = "PushHelper"
        private const val APP_KEY = "YOUR_UMENG_APP_KEY"
        private const val MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"
        private const val CHANNEL = "Umeng"

        /**
         * Collects nothing; allowed before the user agrees.
         */
        fun preInit(context: Context) {
            UMConfigure.preInit(context, APP_KEY, CHANNEL)
        }

        /**
         * Starts the SDK and registers the device for push.
         */
        fun init(context: Context) {
            UMConfigure.init(context, APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET)
            PushAgent.getInstance(context).register(object : UPushRegisterCallback {
                override fun onSuccess(deviceToken: String) {
                    Log.i(TAG, "register success, deviceToken: $deviceToken")
                }

                override fun onFailure(code: String, msg: String) {
                    Log.e(TAG, "register failure: $code $msg")
                }
            })
        }
    }
}
