/*
 * Holds five string fields; money and counts stay text, defaulting to empty.
 */
package com.ct.HaoHuang.bean

class JFProductBean {
    var point_product_id: String = ""
    var point_money: String = ""
    var points_money_status: String = ""
    var product_image: String = ""
    var points_num: String = ""
}
