/*
 * Shows the detail of one ad, identified by the ad_id extra that forward puts on the intent.
 * initViewsAndEvents wires two buttons and starts storeAdDetail, whose response fills the title,
 * remark, size line and image and sets store_id. tv_gg_next passes that store_id and the
 * store_name extra to OrderInfoActivity, and tv_lishi passes the same ad_id to LSActivity.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

class GGInfoActivity : BaseActivity(), View.OnClickListener {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_gg_info
    }

    companion object {
        /**
         * Both extras are read back from the intent later: ad_id by storeAdDetail and tv_lishi,
         * and store_name only by tv_gg_next.
         */
        fun forward(context: Context?, ad_id: String, store_name: String) {
            val intent = Intent(context, GGInfoActivity::class.java)
            intent.putExtra("ad_id", ad_id)
            intent.putExtra("store_name", store_name)
            context?.startActivity(intent)
        }
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "详情"

        findViewById<TextView>(R.id.tv_gg_next).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_lishi).setOnClickListener(this)
        storeAdDetail()
    }

    fun storeAdDetail() {
        val params = HashMap<String, Any>()
        var ad_id = intent.getStringExtra("ad_id")
        params["ad_id"] = ad_id

        HttpClient.instance.get(HttpUrl.storeAdDetail, params, "storeAdDetail")
            .execute(object : HttpCallback(this, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val dataS = JSON.parseObject(data)
                    // Values come from the nested detail object. getString returns null for a
                    // missing key, which would appear as the text null in the concatenations
                    // below.
                    val detail = dataS.getJSONObject("detail")
                    store_id = detail.getString("store_id")
                    val ad_title = detail.getString("ad_title")
                    val ad_width = detail.getString("ad_width")
                    val ad_length = detail.getString("ad_length")
                    val ad_height = detail.getString("ad_height")
                    val remark = detail.getString("remark")
                    findViewById<TextView>(R.id.tv_ad_title).text = ad_title
                    findViewById<TextView>(R.id.tv_remark).text = "备注：" + remark
                    // Example: length 100, width 50 and height 30 give "长宽高：100 cm*50 cm*30 " with
                    // a trailing space. The printed order is length, width, height, not the order
                    // in which the values were read.
                    findViewById<TextView>(R.id.tv_ad_lwh).text = "长宽高：" + ad_length + " cm*" + ad_width + " cm*" + ad_height + " "
                    val thumb = detail.getJSONObject("thumb")
                    // thumb may be absent, so the safe call passes null as the path to ImgLoader
                    // instead of throwing.
                    ImgLoader.display(mContext, thumb?.getString("file_path"), findViewById<ImageView>(R.id.img))
                }

            })
    }

    /**
     * Holds the empty string until a storeAdDetail response arrives; the order button reads it at
     * tap time.
     */
    var store_id = ""
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_gg_next -> {
                    OrderInfoActivity.forward(mContext, store_id, intent.getStringExtra("store_name"))
            }
            R.id.tv_lishi -> {
                    LSActivity.forward(mContext, intent.getStringExtra("ad_id"))
            }
        }
    }
}
