/*
 * Holds one supplier entry as mutable String properties that start empty, so unset fields are
 * never null.
 */
package com.ct.HaoHuang.bean

class SupplierListBean {
     var shop_supplier_id: String=""
     var supplier: String=""
     var productList: String=""
     var cardlist: String=""
     var is_points_discount: String=""
     var max_points_discount: String=""
     var orderData :String=""
     var couponList :String=""
}
