/*
 * Holds one spec option: its id and its value text.
 */
package com.ct.HaoHuang.bean

class SpecItemsBean {
    var item_id: String = ""
    var spec_value: String = ""
}
