package com.ct.HaoHuang.bean

/**
 * The server's reply envelope; code 1 is success. A "data" object or array arrives as its JSON
 * text. fastjson passes JSON null to the setters, which keep "" instead.
 */
class JsonBean {
    var code: Int = 0
    var msg: String = ""
        private set
    var data: String = ""
        private set

    fun setMsg(msg: String?) {
        this.msg = msg ?: ""
    }

    fun setData(data: String?) {
        this.data = data ?: ""
    }
}
