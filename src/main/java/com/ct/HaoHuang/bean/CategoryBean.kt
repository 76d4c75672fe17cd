/*
 * Holds one category record, with flags such as is_delete and status kept as empty-default
 * strings.
 */
package com.ct.HaoHuang.bean

class CategoryBean {
    var category_id = ""
    var pid = ""
    var supplier_id = ""
    var store_id = ""
    var name = ""
    var app_id = ""
    var create_time = ""
    var update_time = ""
    var is_delete = ""
    var status = ""
    var category_name = ""
}
