/*
 * A bean with one text field, name, empty by default.
 */
package com.ct.HaoHuang.bean

class TestBean {
    var name: String = ""
}
