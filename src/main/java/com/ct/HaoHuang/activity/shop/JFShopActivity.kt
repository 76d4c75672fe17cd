/*
 * Shows one points-mall product and lets the user buy it. On every resume it loads the product
 * detail for the "point_product_id" extra, fills the views and builds a spec attribute list whose
 * adapter starts at the default SKU. The detail callback and setDefaultProduct write the fields
 * image_path, spec_list, point_product_sku_id, spec_type and mAdapter, and pointsBuy reads them,
 * so a buy sends whatever the last finished load or spec match stored. A successful buy hands the
 * response to ShopInfoActivity.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.SpecAttrAdapter
import com.ct.HaoHuang.bean.SpecAttrBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import kotlinx.android.synthetic.main.activity_jf_shop.*

class JFShopActivity : BaseActivity(), View.OnClickListener {
    //商品封面图 默认
    var image_path = ""
    //属性 (empty until the detail arrives, so a buy before that sends no spec)
    var mAdapter = SpecAttrAdapter(ArrayList())
    //规格列表
    var spec_list = ""
    // SKU id sent with a buy. It stays "" until the detail loads, then takes the default
    // product_sku's value, and setDefaultProduct replaces it when a spec matches.
    var point_product_sku_id = ""
    //规格类型
    var spec_type = "20"

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_jf_shop
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "商品详情"
        rightImgView.visibility = View.VISIBLE
        rightImgView.setImageResource(R.mipmap.ic_home_1)
        view.setOnClickListener(this)
        tv_add.setOnClickListener(this)
        tv_subtractive.setOnClickListener(this)
        tv_pay1.setOnClickListener(this)
        tv_jf_next.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume rebuilds mAdapter, so coming back from another screen resets
        // the chosen spec to the default SKU.
        pointsDetail()
    }

    /**
     * 购物车
     */
    fun rightClick(v: View) {
        CarActivity.forward(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_add -> {
                // The quantity lives only in tv_num's text, which pointsBuy sends as product_num.
                // For example "3" becomes "4", with no upper limit here.
                val num = tv_num.text.toString().toInt()
                tv_num.text = (num + 1).toString()
            }
            R.id.tv_subtractive -> {
                val num = tv_num.text.toString().toInt()
                //数量大于1 才能减
                if (num > 1) {
                    tv_num.text = (num - 1).toString()
                }

            }
            R.id.tv_pay1 -> {
                pointsBuy()
            }
            R.id.view -> {
                // Tapping the view hides the ll panel, and tv_jf_next shows it again.
                ll.visibility = View.GONE
            }
            R.id.tv_jf_next -> {
                ll.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 积分商城详情
     */
    fun pointsDetail() {
        val map = hashMapOf<String, Any>()
        // Read from the extra that forward puts on the intent.
        map["point_product_id"] = intent.getStringExtra("point_product_id")
        HttpClient.getInstance().postUpJson(HttpUrl.pointsDetail, map, "pointsDetail")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonObject = JSON.parseObject(data)
                    val detail = jsonObject.getJSONObject("detail")
                    //商品图片
                    val product_image = detail.getString("product_image")
                    //积分
                    val points_num = detail.getString("points_num")
                    val point_money = detail.getString("point_money")
                    val points_money_status = detail.getString("points_money_status")
                    ImgLoader.display(mContext, product_image, img_product)
                    // A status of "0" shows points only. Any other value adds money, so 100 points
                    // and 5 show as "100 +5元".
                    if (points_money_status.equals("0")) {
                        tv_points_num.text = points_num
                    } else {
                        tv_points_num.text = points_num + " +" + point_money + "元"
                    }
                    val show_text = detail.getJSONObject("show_text")
                    val show_status = show_text.getString("show_status")
                    val text = show_text.getString("text")
                    tv_show_text.text = text
                    // A show_status of "0" hides the notice, and any other value shows it.
                    if (show_status.equals("0")) {
                        tv_show_text.visibility = View.GONE
                    } else {
                        tv_show_text.visibility = View.VISIBLE
                    }
                    //商品名
                    val product = detail.getJSONObject("product")
                    val product_name = product.getString("product_name")
                    tv_product_name.text = product_name
                    //使用规则
                    val rule_content = detail.getJSONObject("rule_content")
                    val content = rule_content.getString("content")
                    val title = rule_content.getString("title")
                    tv_rule_content.text = content
                    tv_rule_title.text = title
                    //规格
                    val default_product_sku = detail.getJSONObject("product_sku")
                    val image = default_product_sku.getJSONObject("image")
                    // With no image object the safe call yields null, and toString then stores the
                    // text "null".
                    image_path = image?.getString("file_path").toString()
                    spec_type = product.getString("spec_type")
                    val default_product_price = default_product_sku.getString("product_price")
                    val spec_sku_id = default_product_sku.getString("spec_sku_id")
                    val stock_num = default_product_sku.getString("stock_num")
                    point_product_sku_id = default_product_sku.getString("point_product_sku_id")
                    //购买规格
                    if ("10" == spec_type) {
                        tv_spec_type.text = "单规格产品"
                    } else if ("20" == spec_type) {
                        tv_spec_type.text = "多规格产品"
                    }
                    //商品库存
                    tv_default_stock_num.text = "商品库存：$stock_num"
                    //默认产品价格
                    tv_default_price.text = default_product_price
                    ImgLoader.displayRoundImageView(mContext, image_path, img_default, 8)

                    //产品规格
                    val product_multi_spec = detail.getJSONObject("specData")
                    val spec_attr = product_multi_spec?.getString("spec_attr")
                    // Kept as raw JSON text so setDefaultProduct can parse it again. It becomes
                    // "null" when specData is absent, and the spec list is then empty.
                    spec_list = product_multi_spec?.getString("spec_list").toString()
                    // When no array is parsed the adapter gets null, because list?. passes null
                    // through.
                    val list = JSON.parseArray(spec_attr, SpecAttrBean::class.java)
                    mAdapter = SpecAttrAdapter(list?.toMutableList())
                    // The adapter starts on the default SKU. split cuts the id on "_", so "12_34"
                    // gives ["12", "34"].
                    mAdapter.mCurrentSpecSkuId = spec_sku_id
                    mAdapter.split = spec_sku_id.split("_").toMutableList()
                    //规格属性
                    val linearLayoutManager = LinearLayoutManager(mContext)
                    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                    rc_spec_attr.layoutManager = linearLayoutManager
                    // Each load swaps in a new adapter, which drops any spec chosen earlier.
                    rc_spec_attr.adapter = mAdapter
                }
            })
    }

    /**
     * 默认产品设置
     */
    fun setDefaultProduct() {
        // Parses the raw spec_list text kept by pointsDetail and scans it for the entry whose
        // spec_sku_id equals the adapter's current one. The first match copies its sku id, stock,
        // price and image into the fields and views, and break ends the scan. If nothing matches,
        // every field keeps its earlier value.
        val spec_lists = JSON.parseArray(spec_list)
        for (spec_list in spec_lists) {
            val spec_list = spec_list as JSONObject
            val spec_sku_id = spec_list.getString("spec_sku_id")
            if (mAdapter.mCurrentSpecSkuId == spec_sku_id) {
                val spec_form = spec_list.getJSONObject("spec_form")
                point_product_sku_id = spec_list.getString("point_product_sku_id")
                tv_default_stock_num.text = "商品库存：${spec_form.getString("stock_num")}"
                tv_default_price.text = spec_form.getString("product_price")
                image_path = spec_form.getString("image_path")
                ImgLoader.display(mContext, image_path, img_default)
                break
            }
        }
    }

    /**
     * 积分商城购买
     */
    fun pointsBuy() {
        val map = hashMapOf<String, Any>()
        map["point_product_id"] = intent.getStringExtra("point_product_id")
        map["pay_source"] = "android"
        map["product_num"] = tv_num.text.toString()
        // Sent as stored, so it is still "" if the detail has not loaded yet.
        map["point_product_sku_id"] = point_product_sku_id
        // Single-spec items send 0. Multi-spec items send the selected spec_sku_id. Any other
        // spec_type omits the key, and the forward below then passes "null".
        if ("10" == spec_type) {
            map["product_sku_id"] = 0
        } else if ("20" == spec_type) {
            map["product_sku_id"] = mAdapter.mCurrentSpecSkuId
        }
        // Sent as GET query parameters, while the detail request uses postUpJson.
        HttpClient.getInstance().get(HttpUrl.pointsBuy, map, "pointsBuy")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The response data passes through unchanged. For single-spec items the last
                    // argument is "0", and for multi-spec items it is the chosen spec_sku_id.
                    ShopInfoActivity.forward(mContext, data, "point_pay", map["product_sku_id"].toString())
                }
            })
    }

    companion object {
        /**
         * 商品详情
         */
        fun forward(context: Context?, point_product_id: String?) {
            // The id put here is the one pointsDetail and pointsBuy read back. With a null context
            // the safe call skips startActivity.
            val intent = Intent(context, JFShopActivity::class.java)
            intent.putExtra("point_product_id", point_product_id)
            context?.startActivity(intent)
        }
    }
}
