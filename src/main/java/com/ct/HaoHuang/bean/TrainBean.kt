/*
 * Holds one category record as mutable String properties, each empty by default, never null.
 */
package com.ct.HaoHuang.bean

class TrainBean {
     var category_id: String=""
     var category_name: String=""
     var is_delete: String=""
     var app_id: String=""
     var create_time: String=""
     var update_time: String=""
     var pid: String=""
}
