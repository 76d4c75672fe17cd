/*
 * Holds one spec group, keeping its items as one raw String.
 */
package com.ct.HaoHuang.bean

class SpecAttrBean {
    var group_id: String = ""
    var group_name: String = ""
    var spec_items: String = ""
}
