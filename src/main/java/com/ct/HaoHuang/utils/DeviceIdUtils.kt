package com.ct.HaoHuang.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

class DeviceIdUtils {
    companion object {
        /**
         * The app's versionName, "" if it can't be read.
         */
        fun getVersion(context: Context): String {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * The device's ANDROID_ID, "" if there is none.
         */
        @SuppressLint("HardwareIds")
        fun getDeviceId(context: Context): String {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        }
    }
}
