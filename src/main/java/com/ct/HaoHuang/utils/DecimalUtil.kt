package com.ct.HaoHuang.utils

import java.math.BigDecimal

/**
 * Money arithmetic on decimal strings. An empty or null value counts as 0, so a blank input field
 * gives 0 instead of an exception.
 */
class DecimalUtil {
    companion object {

        private fun toDecimal(value: String?): BigDecimal {
            return if (value.isNullOrBlank()) BigDecimal.ZERO else BigDecimal(value.trim())
        }

        /**
         * "12.50" + "37.50" gives "50.00".
         */
        fun add(v1: String?, v2: String?): String {
            return toDecimal(v1).add(toDecimal(v2)).toPlainString()
        }

        /**
         * Rounded half up to scale places: ("100.00", "15", 2) gives "85.00".
         */
        fun subtract(v1: String?, v2: String?, scale: Int): String {
            return toDecimal(v1).subtract(toDecimal(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString()
        }

        /**
         * Keeps the inputs' decimals: "12.50" × "3" gives "37.50".
         */
        fun multiply(v1: String?, v2: String?): String {
            return toDecimal(v1).multiply(toDecimal(v2)).toPlainString()
        }

        /**
         * Rounded half up to scale places: ("12.5", "4", 2) gives "50.00".
         */
        fun multiplyWithScale(v1: String?, v2: String?, scale: Int): String {
            return toDecimal(v1).multiply(toDecimal(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString()
        }
    }
}
