package com.ct.HaoHuang.utils

import android.widget.Toast

import com.ct.HaoHuang.application.myApplication

class ToastUtil {
    companion object {
        /**
         * Shows msg in a short toast on the application context, so it needs no screen.
         */
        fun show(msg: String?) {
            Toast.makeText(myApplication.sInstance, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
