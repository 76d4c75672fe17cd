/*
 * Shows one store's page. It loads the store's details, a two-column grid of its ads and a
 * vertical list of nearby stores, and three tabs switch between the web view, rc2 and rc3.
 * initViewsAndEvents reads store_id and starts storeDetail, storeNearby and storeAdList, and each
 * success callback fills only its own views. storeAdList then hands its list to getMyStoreAd,
 * which swaps the grid's contents for a merged list. isOpen is set from the server status in
 * storeDetail and flipped by the switch in onClick. deleteMyStoreAd reloads the grid through
 * storeAdList.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.storeAdAdapter
import com.ct.HaoHuang.adapter.storeNearbyAdapter
import com.ct.HaoHuang.bean.ServiceBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.HtmlUtil
import com.ct.HaoHuang.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_ad_shop.*

class MyShopActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Puts store_id in as the "store_id" extra that initViewsAndEvents reads back. Because of
         * the safe call, a null context starts nothing.
         */
        fun forward(context: Context?, store_id: String) {
            val intent = Intent(context, MyShopActivity::class.java)
            intent.putExtra("store_id", store_id)
            context?.startActivity(intent)
        }
    }

    // Stays empty until initViewsAndEvents fills it. Every request except getMyStoreAd and
    // deleteMyStoreAd sends it as the store_id parameter.
    var store_id = ""
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_shop
    }


    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "我的店铺"
        ll_state_1.setOnClickListener(this)
        ll_state_2.setOnClickListener(this)
        ll_state_3.setOnClickListener(this)
        img_swtich.setOnClickListener(this)
        // The !! throws if the activity is started without a "store_id" extra. It has to be read
        // before the three requests below, because they all send it.
        store_id = intent.getStringExtra("store_id")!!
        storeDetail()
        storeNearby()
        storeAdList()
    }

    fun storeDetail() {
        val params = HashMap<Any, Any?>()
        params["store_id"] = store_id
        HttpClient.getInstance()
            .get(HttpUrl.storeDetail, params, "storeDetail")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The response must hold a "detail" object with a nested "logo" object. Its
                    // "status" field is a JSON string that gets parsed a second time further down.
                    val jsonObject = JSON.parseObject(data)
                    val detailJson = jsonObject.getJSONObject("detail")
                    val status = detailJson.getString("status")
                    val store_name = detailJson.getString("store_name")
                    val linkman = detailJson.getString("linkman")
                    val phone = detailJson.getString("phone")
                    val address = detailJson.getString("address")
                    val store_content = detailJson.getString("store_content")
                    val logoJson = detailJson.getJSONObject("logo")
                    val file_path = logoJson.getString("file_path")
                    ImgLoader.display(mContext, file_path, img)
                    tv_store_name.text = store_name
                    tv_linkman_phone.text = "联系人：" + linkman + "   |   联系方式：" + phone
                    tv_address.text = address
                    val htmlData = HtmlUtil.getHtmlData(store_content)
                    // Passing null as the base URL means the HTML from HtmlUtil is loaded with no
                    // origin to resolve relative links against.
                    webview.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null)
                    // Only "0" (closed) and "1" (open) are acted on. Any other value leaves isOpen
                    // and the switch icon as they were, which at start means open.
                    val valueJson = JSON.parseObject(status)
                    val value = valueJson.getString("value")
                    if (value == "0") {
                        isOpen = false
                        img_swtich.setImageResource(R.mipmap.ic_guan)
                    } else if (value == "1") {
                        isOpen = true
                        img_swtich.setImageResource(R.mipmap.ic_kai)
                    }
                }
            })
    }

    fun storeAdList() {
        val params = HashMap<Any, Any?>()
        params["store_id"] = store_id
        HttpClient.getInstance()
            .get(HttpUrl.storeAdList, params, "storeAdList")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonObject = JSON.parseObject(data)
                    // Parses the "list" key into ServiceBean items. The list is made mutable so
                    // that getMyStoreAd can receive it and merge it with other data.
                    val list1 = JSON.parseArray(
                        jsonObject.getString("list"),
                        ServiceBean::class.java
                    ).toMutableList()
                    // Each call builds a new adapter and layout manager. A reload after a delete
                    // therefore rebuilds the grid from scratch.
                    val storeAdapter =
                        storeAdAdapter(
                            list1
                        )
                    val gridLayoutManager =
                        GridLayoutManager(this@MyShopActivity, 2)
                    rc2.layoutManager = gridLayoutManager
                    rc2.adapter = storeAdapter
                    // Handles clicks on child views inside an item. ll_state2 opens the ad's
                    // detail screen with the store name currently shown, and img_sel deletes that
                    // ad on the server.
                    storeAdapter.onItemChildClickListener =
                        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                            when (view?.id) {
                                R.id.ll_state2 -> {
                                    GGInfoActivity.forward(
                                        mContext,
                                        list1[position].ad_id,
                                        tv_store_name.text.toString()
                                    )

                                }
                                R.id.img_sel -> {
                                    deleteMyStoreAd(list1[position].ad_id)

                                }
                            }
                        }
                    // Needs to run after rc2.adapter is assigned above, because getMyStoreAd casts
                    // rc2.adapter to storeAdAdapter to replace its data.
                    getMyStoreAd(list1)
                }
            })
    }

    fun storeNearby() {
        val params = HashMap<Any, Any?>()
        params["store_id"] = store_id
        HttpClient.getInstance()
            .get(HttpUrl.storeNearby, params, "storeNearby")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonObject = JSON.parseObject(data)
                    // Reads the "storeList" key, not "list" as the ad request does.
                    val list1 = JSON.parseArray(
                        jsonObject.getString("storeList"),
                        ServiceBean::class.java
                    ).toMutableList()
                    val storeAdapter =
                        storeNearbyAdapter(
                            list1
                        )
                    val linearLayoutManager =
                        LinearLayoutManager(this@MyShopActivity)
                    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                    rc3.layoutManager = linearLayoutManager
                    // Sets mCurrentPostion to 0 before the adapter is attached to rc3.
                    storeAdapter.mCurrentPostion = 0
                    rc3.adapter = storeAdapter
                    storeAdapter.onItemChildClickListener =
                        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->

                        }

                }
            })
    }

    // Each tab does three things: it shows its own indicator view, darkens its text to #ff222222
    // and greys the other two to #ff666666. It then shows one content view: tab 1 the web view,
    // tab 2 rc2, tab 3 rc3. Hidden indicators use INVISIBLE so the tab row keeps its layout, while
    // hidden content uses GONE.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_state_1 -> {
                view_1.visibility = View.VISIBLE
                view_2.visibility = View.INVISIBLE
                view_3.visibility = View.INVISIBLE
                tv_state_1.setTextColor(Color.parseColor("#ff222222"))
                tv_state_2.setTextColor(Color.parseColor("#ff666666"))
                tv_state_3.setTextColor(Color.parseColor("#ff666666"))
                webview.visibility = View.VISIBLE
                rc2.visibility = View.GONE
                rc3.visibility = View.GONE

            }
            R.id.ll_state_2 -> {
                view_2.visibility = View.VISIBLE
                view_3.visibility = View.INVISIBLE
                view_1.visibility = View.INVISIBLE
                tv_state_2.setTextColor(Color.parseColor("#ff222222"))
                tv_state_3.setTextColor(Color.parseColor("#ff666666"))
                tv_state_1.setTextColor(Color.parseColor("#ff666666"))
                rc2.visibility = View.VISIBLE
                rc3.visibility = View.GONE
                webview.visibility = View.GONE
            }
            R.id.ll_state_3 -> {
                view_3.visibility = View.VISIBLE
                view_2.visibility = View.INVISIBLE
                view_1.visibility = View.INVISIBLE
                tv_state_3.setTextColor(Color.parseColor("#ff222222"))
                tv_state_2.setTextColor(Color.parseColor("#ff666666"))
                tv_state_1.setTextColor(Color.parseColor("#ff666666"))
                webview.visibility = View.GONE
                rc2.visibility = View.GONE
                rc3.visibility = View.VISIBLE
            }
            // The icon and the request both describe the new state. For example, when isOpen is
            // true the closed icon appears, 0 is sent and isOpen becomes false. The flip happens
            // right away and does not wait for the server's reply.
            R.id.img_swtich -> {
                if (isOpen) {
                    img_swtich.setImageResource(R.mipmap.ic_guan)
                    changeStoreStatus(0)
                } else {
                    img_swtich.setImageResource(R.mipmap.ic_kai)
                    changeStoreStatus(1)
                }
                isOpen = !isOpen


            }
        }
    }

    // Holds its default of true until storeDetail reads "0" or "1" from the server.
    var isOpen = true
    // Sends 0 to close the store and 1 to open it, matching the values storeDetail reads back. On
    // success it only shows the server's message.
    fun changeStoreStatus(status: Int) {
        val params = HashMap<Any, Any?>()
        params["status"] = status
        params["store_id"] = store_id
        HttpClient.getInstance()
            .get(HttpUrl.changeStoreStatus, params, "changeStoreStatus")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                }
            })
    }

    // Sends an empty parameter map, so no store_id goes with it. The result is the fetched items
    // followed by every item of list, with each item of list flagged through set_sel(true). For
    // example, 3 fetched items and 2 store ads give 5 rows, and the last 2 are selected.
    fun getMyStoreAd(list: List<ServiceBean>) {
        val params = HashMap<Any, Any?>()
        HttpClient.getInstance()
            .postUpJson(HttpUrl.getMyStoreAd, params, "getMyStoreAd")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonObject = JSON.parseObject(data)
                    val mData1 = JSON.parseArray(
                        jsonObject.getString("list"),
                        ServiceBean::class.java
                    ).toMutableList()
                    // Append the store's ads, marked as selected, after the fetched ones
                    for (item in list) {
                        // Sets the flag on the same objects that storeAdList keeps in list1.
                        item.set_sel(true)
                        mData1.add(item)
                    }

                    (rc2.adapter as storeAdAdapter).replaceData(mData1)
                }
            })
    }

    // Sends only ad_id. On success it shows the message and calls storeAdList, which fetches the
    // ads again, rebuilds the adapter and merges through getMyStoreAd once more.
    fun deleteMyStoreAd(ad_id: String) {
        val params = HashMap<Any, Any?>()
        params["ad_id"] = ad_id
        HttpClient.getInstance()
            .postUpJson(HttpUrl.deleteMyStoreAd, params, "deleteMyStoreAd")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    storeAdList()
                }
            })
    }
}
