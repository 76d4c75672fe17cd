/*
 * Holds one order log record as mutable string properties that default to empty.
 */
package com.ct.HaoHuang.bean

import com.alibaba.fastjson.JSONObject

class LogOrderListBean {
    var log_id: String = ""
    var process_id: String = ""
    var order_id: String = ""
    var user_id: String = ""
    var user_name: String = ""
    var clerk_id: String = ""
    var clerk_name: String = ""
    var mobile: String = ""
    var status: String = ""
    var refuse_msg: String = ""
    var create_time: String = ""
    var handle_time: String = ""
    var update_time: String = ""
    var role: String = ""
    /**
     * Unlike the string fields, this starts null, so check it before reading keys.
     */
    var user :JSONObject? =null
    var app_id: String = ""
}
