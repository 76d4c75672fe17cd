/*
 * Binds the products of one cart group and handles their quantity and selection taps. Plus and
 * minus change the item's total_num and total_price in place, send the change to the server, then
 * ask the hosting CarActivity to recompute the money and refresh. Selecting an item also
 * recomputes whether the whole group, itemBase, is selected. The adapter needs its context to be a
 * CarActivity.
 */
package com.ct.HaoHuang.adapter

import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.shop.CarActivity
import com.ct.HaoHuang.bean.CarBean
import com.ct.HaoHuang.bean.CarItemBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DecimalUtil

class CarItemAdapter(var itemBase:CarBean,datas: List<CarItemBean>) : BaseQuickAdapter<CarItemBean, BaseViewHolder>
(R.layout.adapter_car_item, datas) {

    /**
     * Shown unchanged in every row; the parent adapter sets it after construction and before
     * attaching the list.
     */
    var store_type = ""
    override fun convert(helper: BaseViewHolder, item: CarItemBean) {
        // product_sku is a JSON object string whose product_attr entry is shown as the spec text.
        val product_sku = JSON.parseObject(item.product_sku)
        helper.setText(R.id.tv_product_name, item.product_name)
                .setText(R.id.tv_store_type, store_type)
                .setText(R.id.tv_product_price, item.product_price)
                .setText(R.id.tv_total_num, item.total_num)
                .setText(R.id.tv_product_sku, product_sku.getString("product_attr"))
                .addOnClickListener(R.id.img_sel)

        //商品图片
        ImgLoader.display(mContext, item.product_image, helper.getView<ImageView>(R.id.img_productList))
        //选中
        if (item.is_sel) {
            helper.setImageResource(R.id.img_sel, R.mipmap.ic_sel_duigou)
        } else {
            helper.setImageResource(R.id.img_sel, R.mipmap.ic_no_sel)
        }
        //减
        helper.setOnClickListener(R.id.img_total_sub, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // total_num holds an integer as a string, and toInt throws if it is not one. The
                // count stops at 1: 2 becomes 1 and a request goes out, while at 1 nothing changes
                // and no request is sent, yet the totals are still refreshed.
                var t = item.total_num.toInt()
                if (t > 1) {
                    --t
                    item.total_num = t.toString()
                    // The line total is price times the new count computed by DecimalUtil, e.g.
                    // price 12.5 with count 3 gives 37.5.
                    val price = DecimalUtil.multiply(item.product_price, t.toString())
                    item.total_price = price
                    carSub(item.product_id, item.spec_sku_id)
                }
                setMoney()
            }
        })
        //加
        helper.setOnClickListener(R.id.img_total_add, object : View.OnClickListener {
            override fun onClick(v: View?) {
                var t = item.total_num.toInt()
                ++t
                item.total_num = t.toString()
                val price = DecimalUtil.multiply(item.product_price, t.toString())
                item.total_price = price

                // Sends the new absolute count, whereas the minus path sends only the product and
                // sku ids; no upper limit is checked.
                carAdd(item.product_id, t.toString(), item.spec_type, item.spec_sku_id)
                setMoney()
            }
        })
        //选中
        helper.setOnClickListener(R.id.img_sel, object : View.OnClickListener {
            override fun onClick(v: View?) {
                //商品选中
                item.is_sel = !item.is_sel
                //商户选中判断
                var allSel = false
                // The group counts as selected only if every item in this adapter's data is
                // selected; the loop stops at the first unselected item, and an empty list leaves
                // it false.
                for (mDatum in data) {
                    if (!mDatum.is_sel){
                        allSel = false
                        break
                    }else{
                        allSel = true
                    }
                }
                // Writes to the group bean shared with CarAdapter; the parent's group icon reads
                // this flag only on its next bind.
                itemBase.isAllSel = allSel

                // Redraws every item row in this group so the tapped item's icon updates.
                notifyDataSetChanged()
                setMoney()
            }
        })
    }

    //选择后计算金额
    fun setMoney() {
        // The cast throws ClassCastException in any other screen. setMoney runs before
        // notifyAdaptet, so the totals come from the bean values just changed.
        val carActivity = mContext as CarActivity
        carActivity.setMoney()
        carActivity.notifyAdaptet()
    }

    /**
     * GET with the product and sku ids; the local count was already lowered, and the empty success
     * callback does not update it from the reply.
     */
    fun carSub(product_id: String, spec_sku_id: String) {
        val hashMap = HashMap<String, Any?>()
        hashMap["product_id"] = product_id
        hashMap["product_sku_id"] = spec_sku_id
        HttpClient.getInstance().get(HttpUrl.carSub, hashMap, "carSub")
                .execute(object : HttpCallback(mContext) {
                    override fun onSuccess(code: Int, msg: String, data: String) {
                    }
                })
    }

    fun carAdd(product_id: String, total_num: String, spec_type: String, spec_sku_id: String) {
        val hashMap = HashMap<String, Any?>()
        hashMap["product_id"] = product_id
        hashMap["total_num"] = total_num

        // spec_type "10" sends spec_sku_id 0, "20" sends the item's sku id, and any other value
        // leaves the key out.
        if (spec_type.equals("10")){
            hashMap["spec_sku_id"] = 0
        }else if (spec_type.equals("20")){
            hashMap["spec_sku_id"] = spec_sku_id
        }
        // Sent as a JSON body; as in carSub, the response is not used.
        HttpClient.getInstance().postUpJson(HttpUrl.carAdd, hashMap, "carAdd")
                .execute(object : HttpCallback(mContext) {
                    override fun onSuccess(code: Int, msg: String, data: String) {

                    }
                })
    }
}
