/*
 * Shows one product's detail page. On each resume it fetches the product detail using the
 * product_id extra, then fills the price, stock, spec, supplier, banner and HTML description views
 * from the JSON. The response also sets spec_type, spec_list, image_path and shop_supplier_id,
 * which the buy, cart and supplier actions read later. The buy and cart buttons only reveal the ll
 * panel. The panel's own buttons send the tv_num quantity with a sku id chosen by spec_type. Back
 * and the view overlay hide the panel again.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.SpecAttrAdapter
import com.ct.HaoHuang.bean.SpecAttrBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DeviceIdUtils
import com.ct.HaoHuang.utils.HtmlUtil
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

class ShopActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created only when the detail response has a non-empty product_multi_spec. mCurrentSpecSkuId
     * holds the selected spec_sku_id string.
     */
    lateinit var mAdapter: SpecAttrAdapter

    /**
     * Set from product_sku.image on each detail load when that object has keys; setDefaultProduct
     * overwrites it with the matched spec's image_path.
     */
    var image_path = ""
    /**
     * Raw JSON array text of product_multi_spec.spec_list, read only by setDefaultProduct; it
     * stays empty for products without multi-spec data.
     */
    var spec_list = ""
    /**
     * Holds detail.spec_type as text. Only "10" and "20" are handled; any other value leaves
     * tv_spec_type unchanged and sends the buy and cart requests with no sku key at all.
     */
    var spec_type = ""
    var shop_supplier_id = ""
    /**
     * Banner image paths collected from detail.image; cleared and refilled on every detail load
     * before showBanner reads it.
     */
    var mBannerPath = mutableListOf<String>()

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_shop
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "商品详情"
        findViewById<ImageView>(R.id.rightImgView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.rightImgView).setImageResource(R.mipmap.ic_home_1)
        findViewById<TextView>(R.id.tv_car).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_car1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pay).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pay1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_shop).setOnClickListener(this)
        findViewById<View>(R.id.view).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_subtractive).setOnClickListener(this)
    }

    fun rightClick(v: View) {
        CarActivity.forward(this@ShopActivity)
    }

    /**
     * The detail is refetched on every resume, so the cart badge is current after returning from
     * the cart or order screens. It also rebuilds the spec adapter, so a selection made before
     * leaving is replaced by the response's default sku id.
     */
    override fun onResume() {
        super.onResume()
        productdetail()
    }

    /**
     * tv_car and tv_pay only open the ll panel. The requests are sent by tv_car1 and tv_pay1
     * inside it, and the view overlay closes it without sending anything.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_car -> {
                findViewById<LinearLayout>(R.id.ll).visibility = View.VISIBLE
            }
            R.id.tv_car1 -> {
                carAdd()
            }
            R.id.view ->{
                findViewById<LinearLayout>(R.id.ll).visibility = View.GONE
            }
            R.id.tv_pay -> {
                findViewById<LinearLayout>(R.id.ll).visibility = View.VISIBLE
            }
            R.id.tv_pay1 -> {

                orderBuy()
            }
            R.id.tv_shop -> {
                ShopDetailActivity.forward(this, shop_supplier_id)
            }
            R.id.tv_subtractive -> {
                // tv_num is parsed as an Int on each press, so it must hold plain digits. Minus
                // stops at 1 (2 becomes 1, 1 stays 1), while plus has no upper limit.
                var num = findViewById<TextView>(R.id.tv_num).text.toString().toInt()
                if (num > 1) {
                    --num
                    findViewById<TextView>(R.id.tv_num).text = "" + num
                }
            }
            R.id.tv_add -> {
                var num = findViewById<TextView>(R.id.tv_num).text.toString().toInt()
                ++num
                findViewById<TextView>(R.id.tv_num).text = "" + num
            }
        }
    }


    /**
     * 立即购买
     */
    fun orderBuy() {
        // Sent as GET parameters. product_num is the CharSequence taken straight from tv_num, and
        // pay_source is always "android".
        val map = hashMapOf<Any, Any>()
        val product_id = intent.getStringExtra("product_id")
        map["product_id"] = product_id
        val product_num = findViewById<TextView>(R.id.tv_num).text
        map["product_num"] = product_num
        map["pay_source"] = "android"
        // Single-spec products send sku id 0; multi-spec products send whatever string the adapter
        // currently holds as mCurrentSpecSkuId.
        if ("10" == spec_type) {
            map["product_sku_id"] = 0
        } else if ("20" == spec_type) {
            map["product_sku_id"] = mAdapter.mCurrentSpecSkuId
        }
        HttpClient.instance.get(HttpUrl.orderBuy, map, "orderBuy")
            .execute(object : HttpCallback(this@ShopActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // Passes the raw response data on together with the sku id read back from the
                    // map, so it matches what was sent, e.g. 0 for a single-spec product.
                    ShopInfoActivity.forward(mContext, data, "shop_pay", "${map["product_sku_id"]}")
                }

            })
    }

    /**
     * 加入购物车
     */
    fun carAdd() {
        // Takes the same inputs as orderBuy, but posts them as a JSON body under the keys
        // total_num and spec_sku_id.
        val map = hashMapOf<Any, Any>()
        val product_id = intent.getStringExtra("product_id")
        map["product_id"] = product_id
        val product_num = findViewById<TextView>(R.id.tv_num).text
        map["total_num"] = product_num
        if ("10" == spec_type) {
            map["spec_sku_id"] = 0
        } else if ("20" == spec_type) {
            map["spec_sku_id"] = mAdapter.mCurrentSpecSkuId
        }
        HttpClient.instance.postUpJson(HttpUrl.carAdd, map, "carAdd")
            .execute(object : HttpCallback(this@ShopActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                   // A successful add goes straight to the cart screen; this screen's badge
                   // updates only when it resumes and refetches.
                   CarActivity.forward(mContext)
                }
            })
    }

    fun productdetail() {
        val map = hashMapOf<Any, Any>()
        val product_id = intent.getStringExtra("product_id")

        map["product_id"] = product_id
        // The device id goes along as visitcode next to the product id.
        map["visitcode"] = DeviceIdUtils.getDeviceId(this@ShopActivity).toString()
        HttpClient.instance.get(HttpUrl.productdetail, map, "productdetail")
            .execute(object : HttpCallback(this@ShopActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonObject = JSON.parseObject(data)
                    val cart_total_num = jsonObject.getString("cart_total_num")
                    val detail = jsonObject.getJSONObject("detail")
                    // The badge is hidden only for the exact string "0"; any other value keeps it
                    // visible and shows that text.
                    if ("0" == cart_total_num) {
                        findViewById<TextView>(R.id.tv_car_num).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_car_num).visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tv_car_num).text = cart_total_num
                    val product_sku = detail.getJSONObject("product_sku")

                    // The sku image is optional. When image is absent or has no keys, image_path
                    // keeps its previous value, which is empty on the first load.
                    val image = product_sku.getJSONObject("image")
                    if (image != null && image.size > 0) {
                        image_path = image.getString("file_path")
                    }

                    spec_type = detail.getString("spec_type")
                    val product_price = product_sku.getString("product_price")
                    // This default sku id seeds the adapter below. Its underscore-separated parts
                    // become the adapter's split list, e.g. "12_34" gives ["12", "34"].
                    val spec_sku_id = product_sku.getString("spec_sku_id")
                    val stock_num = product_sku.getString("stock_num")
                    if ("10" == spec_type) {
                        findViewById<TextView>(R.id.tv_spec_type).text = "单规格产品"
                    } else if ("20" == spec_type) {
                        findViewById<TextView>(R.id.tv_spec_type).text = "多规格产品"
                    }
                    findViewById<TextView>(R.id.tv_default_stock_num).text = "商品库存：$stock_num"
                    findViewById<TextView>(R.id.tv_default_price).text = product_price
                    ImgLoader.displayRoundImageView(
                        mContext,
                        image_path,
                        findViewById<ImageView>(R.id.img_default),
                        8
                    )

                    val product_multi_spec = detail.getJSONObject("product_multi_spec")
                    // Only multi-spec data with at least one key builds a new adapter and attaches
                    // it to rc_spec_attr. spec_attr is parsed into SpecAttrBean items, and
                    // spec_list is kept as text.
                    if (product_multi_spec != null && product_multi_spec.size > 0) {
                        val spec_attr = product_multi_spec.getString("spec_attr")
                        spec_list = product_multi_spec.getString("spec_list").toString()
                        val parseArray = JSON.parseArray(spec_attr, SpecAttrBean::class.java)
                        val mData = parseArray.toMutableList()
                        mAdapter = SpecAttrAdapter(mData)
                        mAdapter.mCurrentSpecSkuId = spec_sku_id
                        mAdapter.split = spec_sku_id.split("_").toMutableList()

                        val mLinearLayManager = LinearLayoutManager(this@ShopActivity.mContext)
                        mLinearLayManager.orientation = LinearLayoutManager.VERTICAL
                        findViewById<RecyclerView>(R.id.rc_spec_attr).layoutManager =
                            mLinearLayManager
                        findViewById<RecyclerView>(R.id.rc_spec_attr).adapter = mAdapter
                    }

                    val supplier = detail.getJSONObject("supplier")
                    val logos = supplier.getString("logos")
                    val description = supplier.getString("description")
                    val sale_product_count = supplier.getString("sale_product_count")
                    val name = supplier.getString("name")
                    val store_type = supplier.getString("store_type")
                    // Saved so that tv_shop can open this supplier's page later.
                    shop_supplier_id = supplier.getString("shop_supplier_id")
                    findViewById<TextView>(R.id.tv_description).text = "商家简介：$description"
                    findViewById<TextView>(R.id.tv_sale_product_count).text = sale_product_count
                    findViewById<TextView>(R.id.tv_supplier_name).text = name
                    findViewById<TextView>(R.id.tv_store_type).text = store_type
                    ImgLoader.displayRoundImageView(
                        mContext,
                        logos,
                        findViewById<ImageView>(R.id.img_supplier),
                        8
                    )

                    val product_name = detail.getString("product_name")
                    val price = detail.getString("product_price")
                    findViewById<TextView>(R.id.tv_product_name).text = product_name
                    findViewById<TextView>(R.id.tv_product_price).text = price

                    val banner = detail.getString("image")
                    // Each element of the detail.image array is parsed as a string, then parsed
                    // again as an object to read its file_path. Every element must therefore be an
                    // object with that key.
                    val parseArray = JSON.parseArray(banner, String::class.java)
                    val mList = parseArray.toMutableList()
                    // Reloaded on every resume, so drop the previous images first
                    mBannerPath.clear()
                    for (v in mList) {
                        val ob = JSON.parseObject(v.toString())
                        val file_path = ob.getString("file_path")
                        mBannerPath.add(file_path)
                    }
                    showBanner()
                    // The content is wrapped by HtmlUtil.getHtmlData and loaded with a null base
                    // URL, so relative links in it resolve against no site.
                    val content = detail.getString("content")
                    val html_Data = HtmlUtil.getHtmlData(content)
                    findViewById<WebView>(R.id.webview).loadDataWithBaseURL(
                        null,
                        html_Data,
                        "text/html",
                        "utf-8",
                        null
                    )
                }

            })
    }

    /**
     * Finds the spec_list entry whose spec_sku_id equals the adapter's current one, then shows
     * that entry's stock, price and image. The first match wins, and no match leaves the views
     * unchanged. It needs productdetail to have set both spec_list and mAdapter first.
     */
    fun setDefaultProduct() {
        val parseArray = JSON.parseArray(spec_list)
        for (v in parseArray) {
            val obj = v as JSONObject
            val spec_sku_id = obj.getString("spec_sku_id")
            if (mAdapter.mCurrentSpecSkuId.equals(spec_sku_id)) {
                val spec_form = obj.getJSONObject("spec_form")
                findViewById<TextView>(R.id.tv_default_stock_num).text =
                    "商品库存：" + spec_form.getString("stock_num")
                findViewById<TextView>(R.id.tv_default_price).text =
                    spec_form.getString("product_price")
                image_path = spec_form.getString("image_path")
                ImgLoader.display(mContext, image_path, findViewById<ImageView>(R.id.img_default))
                break
            }
        }
    }

    /**
     * Installs a Glide-backed loader that uses the application context, then starts the banner
     * with mBannerPath. Because it runs after every detail load, the banner restarts with the
     * refreshed list.
     */
    fun showBanner() {
        findViewById<Banner>(R.id.product_banner).setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                Glide.with(context.applicationContext).load(path).into(imageView)
            }
        })
        findViewById<Banner>(R.id.product_banner).setImages(mBannerPath).start()
    }


    /**
     * Back first closes the ll panel if it is open; it leaves the activity only when the panel is
     * already hidden.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.ll).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.ll).visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Every request in this screen reads product_id from the intent under this key.
         */
        fun forward(context: Context?, product_id: String) {
            val intent = Intent(context, ShopActivity::class.java)
            intent.putExtra("product_id", product_id)
            context?.startActivity(intent)
        }
    }

}
