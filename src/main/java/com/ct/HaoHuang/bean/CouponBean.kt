/*
 * Holds one coupon, with coupon_id an Int starting at 0 and the rest strings.
 */
package com.ct.HaoHuang.bean

class CouponBean {
    var coupon_id = 0
    var name = ""
    var coupon_type = ""
    var update_time = ""
    var end_time = ""
}
