/*
 * Mutable record of string fields, all empty by default; even times and status stay strings.
 */
package com.ct.HaoHuang.bean

class DistrubuteBean {
    var id: String = ""
    var content: String = ""
    var end_time: String = ""
    var file: String = ""
    var status: String = ""
    var create_time: String = ""
    var staff_name: String = ""
    var brand_name: String = ""
    var store_name: String = ""
}
