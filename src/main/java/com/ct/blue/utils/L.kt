/*
 * Logs error messages under the fixed tag "L".
 */
package com.ct.blue.utils

import android.util.Log

/**
 * Log wrapper.
 */
class L {
    companion object {
        private const val TAG = "L"

        fun e(msg: String) {
            Log.e(TAG, msg)
        }
    }
}
