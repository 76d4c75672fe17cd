/*
 * Groups CarItemBean entries under one shop, with an isAllSel flag starting false.
 */
package com.ct.HaoHuang.bean

class CarBean {
    var shop_supplier_id = ""   //店铺ID
    var supplier = ""   //商户名
    /**
     * Reading this before it is assigned throws, since lateinit gives it no default value.
     */
    lateinit var productList: List<CarItemBean>
    var isAllSel = false
}
