/*
 * Builds a work-menu screen whose entries depend on the stored user type, with an image banner
 * above it. When the view is created it starts the banner request and fills a two-column grid with
 * the label list for that type. The grid's click handler maps each label's text to the activity it
 * opens. Banner image paths come back from the network into mBannerPath, and showBanner hands that
 * list to the Banner with a Glide-based loader.
 */
package com.ct.HaoHuang.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.install.DistributeActivity
import com.ct.HaoHuang.activity.install.FYSPActivity
import com.ct.HaoHuang.activity.install.JKSPActivity
import com.ct.HaoHuang.activity.install.MissionActivity
import com.ct.HaoHuang.activity.install.QJSPActivity
import com.ct.HaoHuang.activity.install.SDOrderActivity
import com.ct.HaoHuang.activity.install.ToAllocatedActivity
import com.ct.HaoHuang.activity.install.ToFXActivity
import com.ct.HaoHuang.activity.install.ToInstallActivity
import com.ct.HaoHuang.activity.install.ToRecordActivity
import com.ct.HaoHuang.activity.install.ToSuccessActivity
import com.ct.HaoHuang.activity.install.TrainingListActivity
import com.ct.HaoHuang.activity.install.ZXListActivity
import com.ct.HaoHuang.adapter.InstallAdapter
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.SpUtil
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

class InstallFragment1 : Fragment(), View.OnClickListener {

    lateinit var categoryParseArray: List<String>
    /**
     * Refilled by the azBanner callback and passed as-is to the Banner in showBanner.
     */
    var mBannerPath: MutableList<String> = ArrayList()
    /**
     * Starts empty and is replaced with one fixed label list per user type.
     */
    var data: List<String> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_install_1, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request is asynchronous, so the menu below is built first and the banner fills in
        // when the response arrives.
        azBanner()
        var usertype = SpUtil.getInstance().getStringValue(SpUtil.getUSERTYPE())

        // The menu entries depend on the stored user type
        if (usertype.equals("0")){

            data = mutableListOf("待完成","完成订单","业务培训","巡场任务")

        }else if(usertype.equals("1")){

            data = mutableListOf("待完成","完成订单")

        }else if(usertype.equals("2")){

            data = mutableListOf("待分配","待完成","完成订单","巡场任务","派巡场任务","业务培训")

        }else if(usertype.equals("3")){

            data = mutableListOf("待分配","待完成","完成订单","业务培训")

        }else if(usertype.equals("4")){

            data= mutableListOf("待分配","手动派单","派单记录","巡场指令","咨询记录")

        }else if(usertype.equals("5")){

            data = mutableListOf("请假审批","借款审批","费用审批","数据分析")

        }

        // A stored type outside "0" to "5", or none at all, matches no branch and leaves data
        // empty, so the grid shows no items.
        initMenuAdapter(data)



    }

    fun initMenuAdapter(labels: List<String>) {
        // The adapter gets a copy, while the click handler looks labels up in the original list by
        // position. Both stay in step only while neither is reordered.
        val mAdapter = InstallAdapter(labels.toMutableList())
        // Two columns, so the six labels for type "2" fill three rows, and the three labels of a
        // type would leave the last row half empty.
        var llayoutManager = GridLayoutManager(activity!!, 2)
        requireView().findViewById<RecyclerView>(R.id.rc_instaill).layoutManager = llayoutManager
        requireView().findViewById<RecyclerView>(R.id.rc_instaill).adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Actions follow the label text, not its position. "待完成" is position 0 for type
                // "0" but position 1 for type "2", and both open ToInstallActivity.
                var label = labels.get(position)

                // A label with no branch does nothing. "派巡场任务" and "巡场指令" both open
                // DistributeActivity, and "完成订单" opens ToSuccessActivity.
                when(label){
                    "待分配" ->{
                        ToAllocatedActivity.forward(activity)
                    }
                    "待完成" ->{
                        ToInstallActivity.forward(activity)
                    }
                    "已完成" ->{
                        ToSuccessActivity.forward(activity)
                    }
                    "完成订单" ->{
                        ToSuccessActivity.forward(activity)
                    }
                    "巡场任务" ->{
                        MissionActivity.forward(activity)
                    }
                    "手动派单" ->{
                        SDOrderActivity.forward(activity)
                    }
                    "派巡场任务" ->{
                        DistributeActivity.forward(activity)
                    }
                    "业务培训" ->{
                        TrainingListActivity.forward(activity)
                    }
                    "派单记录" ->{
                        ToRecordActivity.forward(activity)
                    }
                    "巡场指令" ->{
                        DistributeActivity.forward(activity)
                    }
                    "咨询记录" ->{
                        ZXListActivity.forward(activity)
                    }
                    "请假审批" ->{
                        QJSPActivity.forward(activity)
                    }
                    "借款审批" ->{
                        JKSPActivity.forward(activity)
                    }
                    "费用审批" ->{
                        FYSPActivity.forward(activity)
                    }
                    "数据分析" ->{
                        ToFXActivity.forward(activity)
                    }

                }
            }

        })

    }
    /**
     * Runs once per view creation. Its callback calls showBanner, unless the view is gone by the
     * time the response arrives.
     */
    fun azBanner() {
        val params: HashMap<Any, Any> = HashMap<Any, Any>()
        HttpClient.getInstance().postUpJson(HttpUrl.azBanner, params, "azBanner")
            .execute(object : HttpCallback(activity!!) {
                public override fun onSuccess(code: Int, msg: String, data: String) {
                    view ?: return
                    // Expects an array whose items are objects with an "image" key. An item that
                    // is not an object fails the JSONObject cast and throws in the callback.
                    val banners: JSONArray? = JSON.parseArray(data)
                    if(banners!=null&&banners.size>=0){
                        // The list held on the fragment is cleared first, so a new view shows
                        // each path once.
                        mBannerPath.clear()
                        for (json in banners) {
                            var file_path: String = (json as JSONObject).getString("image")
                            mBannerPath.add(file_path)
                        }
                        // Called only after the list has been rebuilt, so the Banner never
                        // receives a half-filled list from this path.
                        showBanner()
                    }
                }
            })
    }
    fun showBanner() {
        // The loader is set before the images and before start, so each path is drawn with Glide.
        // The application context ties the loads to the app rather than to this fragment.
        requireView().findViewById<Banner>(R.id.shop_banner).setImageLoader(object : ImageLoader() {
            override fun displayImage(
                context: Context,
                path: Any,
                imageView: ImageView
            ) {
                Glide.with(context.applicationContext)
                    .load(path)
                    .into(imageView)
            }
        })
        // The fragment's own list instance is handed over, and start begins showing it.
        requireView().findViewById<Banner>(R.id.shop_banner).setImages(mBannerPath)
        requireView().findViewById<Banner>(R.id.shop_banner).start()
    }
    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }
}
