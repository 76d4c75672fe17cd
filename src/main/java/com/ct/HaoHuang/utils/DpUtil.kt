package com.ct.HaoHuang.utils

import android.content.Context

class DpUtil {
    companion object {
        /**
         * dp to pixels for the context's screen density, rounded to the nearest pixel.
         */
        fun dp2px(context: Context, dp: Int): Int {
            val scale = context.resources.displayMetrics.density
            return (dp * scale + 0.5f).toInt()
        }
    }
}
