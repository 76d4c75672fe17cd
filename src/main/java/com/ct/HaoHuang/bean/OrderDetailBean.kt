/*
 * Holds the details of one order item: picture, advertisement size, material, pricing, dates and
 * attached or design files. All properties are nullable strings, so sizes and prices stay as text
 * and need parsing before any arithmetic.
 */
package com.ct.HaoHuang.bean

class OrderDetailBean {
    /**
     * Starts null while every other property starts empty, so checks for missing data must cover
     * both states.
     */
    var attach_files_list :String? = null

    var item_id: String? = ""
    var order_id: String? = ""
    var service_name: String? = ""
    //画面
    var picture_id: String? = ""
    var picture_name: String? = ""
    var picture_no: String? = ""
    //广告
    var ad_width: String? = ""
    var ad_length: String? = ""
    var ad_height: String? = ""
    var ad_chuxue_height: String? = ""
    var ad_chuxue_width: String? = ""


    //材质组成
    var top_hidden: String? = ""
    var bottom_hidden: String? = ""
    var texture: String? = ""


    var update_time: String? = ""
    var total_price: String? = ""
    var total: String? = ""
    var complete_date: String? = ""
    var price: String? = ""
    var description: String? = ""
    var attach_files: String? = ""
    var ad_pics: String? = ""
    var is_install: String? = ""
    var is_comment: String? = ""
    var ad_name: String? = ""
    var ad_id: String? = ""
    var design_files: String? = ""
    var picture_file_url: String? = ""
    //广告材质
    var materials_id: String? = ""
    var calc_type: String? = ""
    var materials_name: String? = ""
    var type_str: String? = ""
    var service_name_list: String? = ""
    var service_name_str: String? = ""
    var picture: String? = ""
  var ad_pics_list: String? = ""
    var ad_file_path: String? = ""

}
