/*
 * Home screen that, once created, calls QuickAppManager.clearToTop, routes every click through one
 * onClick, and starts five independent GET requests whose callbacks fill the ad banner, the top
 * notice, the first running order, the logo and an optional update prompt. The callbacks may
 * finish in any order. Each one touches only its own views, plus mBannerPath or order_id. order_id
 * is written by runningOrderList and read by two click branches, so those clicks pass an empty
 * string until that request succeeds with at least one order.
 */
package com.ct.HaoHuang.activity.ad

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.activity.login.LoginActivity
import com.ct.HaoHuang.bean.NewsBean
import com.ct.HaoHuang.bean.StoreBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DeviceIdUtils
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.ct.blue.utils.QuickAppManager
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_ad_home.*

class AdHomeActivity : BaseActivity(),View.OnClickListener {

    // Id of the order shown in ll_info. It stays "" until runningOrderList reads one, and it is
    // passed unchanged by the tv_spjd and tv_ckxq clicks.
    var order_id:String=""

    // The base class inflates this layout, and the synthetic view properties used below come from
    // it.
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_home
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        QuickAppManager.getInstance().clearToTop();

        // Every view here shares this activity as its listener, and onClick dispatches on the view
        // id, so a view added here needs a matching branch there. tv_ad_8 gets no listener.
        tv_exit.setOnClickListener(this)
        tv_find.setOnClickListener(this)
        tv_ad_6.setOnClickListener(this)
        tv_all.setOnClickListener(this)
        ll_info.setOnClickListener(this)
        tv_ad_1.setOnClickListener(this)
        tv_ad_2.setOnClickListener(this)
        tv_ad_3.setOnClickListener(this)
        tv_ad_4.setOnClickListener(this)
        tv_ad_5.setOnClickListener(this)
        tv_ad_7.setOnClickListener(this)
        tv_new.setOnClickListener(this)
        tv_spjd.setOnClickListener(this)
        tv_ckxq.setOnClickListener(this)

        // Only the stored value "1" shows tv_ad_6. Any other value, including an absent one,
        // removes tv_ad_6 with GONE but hides tv_ad_8 with INVISIBLE, so tv_ad_8 keeps its space.
        // In the "1" case tv_ad_8 keeps its layout visibility.
        var is_check=SpUtil.getInstance().getStringValue(SpUtil.IS_CHECK)
        if("1"==is_check){
            tv_ad_6.visibility=View.VISIBLE
        }else{
            tv_ad_6.visibility=View.GONE
            tv_ad_8.visibility=View.INVISIBLE
        }

        // The requests are started back to back, not chained, and no callback depends on another
        // having run.
        adGetList()
        noticeListTop()
        runningOrderList()
        getLogo()
        updateApp()
    }
    // Banner image paths. adGetList only appends to this list and nothing clears it, so each extra
    // adGetList run adds its paths again.
    var mBannerPath:MutableList<String> = ArrayList()

    // Asks for ads at position 1. Each list element is read as a JSON string and parsed again to
    // reach image.file_path, which is appended in list order. The banner is started after the loop
    // even when the list is empty.
    fun adGetList(){
        var params = HashMap< Any, Any>()
        params["position_id"]=1
        HttpClient.getInstance().get(HttpUrl.adGetList,params,"adGetList").execute(object :HttpCallback(this){
            override fun onSuccess(code: Int, msg: String, data: String) {
                var obj = JSON.parseObject(data)
                var list=obj.getString("list")
                val lst = JSON.parseArray(list, String::class.java)
                for (json in lst) {
                    val obj=  JSON.parseObject(json.toString());
                    var image=obj.getJSONObject("image")
                    val file_path = image.getString("file_path")
                    mBannerPath.add(file_path)
                }
                showBanner()


            }
        })

    }

    // Asks for notices at position type 2 and maps the list onto NewsBean.
    fun noticeListTop(){
        var params = HashMap< Any, Any>()
        params["position_type"]=2
        HttpClient.getInstance().get(HttpUrl.noticeListTop,params,"noticeListTop").execute(object :HttpCallback(this){
            override fun onSuccess(code: Int, msg: String, data: String) {
                var obj = JSON.parseObject(data)
                var list=obj.getString("list")
                val lst = JSON.parseArray(list, NewsBean::class.java)
                // Only the first notice's title is shown on tv_new; an empty list leaves it as it is.
                var bean= lst.firstOrNull() ?: return
                var title= bean?.title;
                tv_new.setText(title)
            }
        })

    }

    // Page 1 with pagesize 1, so orderList carries at most one order, the first in the server's
    // ordering.
    fun runningOrderList(){
        //进行中订单
        var params = HashMap< Any, Any>()
        params["page"]=1
        params["pagesize"]=1
        HttpClient.getInstance().get(HttpUrl.runningOrderList,params,"runningOrderList").execute(object :HttpCallback(this){
            override fun onSuccess(code: Int, msg: String, data: String) {
                var obj = JSON.parseObject(data)
                var list=obj.getString("orderList")
                val lst = JSON.parseArray(list)
                // With an empty orderList, ll_info keeps its layout visibility and order_id keeps
                // its previous value.
                if(lst.size==0){

                }else{
                    // Fields are read from the single order. tv_ad_name and tv_store_name both
                    // receive store_name.
                    var jsonobj = lst[0] as JSONObject
                    var order_no=jsonobj.getString("order_no")   //订单编号
                    var adservice_name=jsonobj.getString("adservice_name")   //服务名
                    // Stored so the tv_spjd and tv_ckxq clicks can open screens for this order.
                    order_id=jsonobj.getString("order_id")
                    var store_name=jsonobj.getString("store_name")   //门店名称
                    var create_time=jsonobj.getString("create_time")
                    var status=jsonobj.getJSONObject("status")
                    var text=status.getString("text")

                    tv_order_no.text="编号："+order_no
                    tv_create_time.text="下单时间："+create_time
                    tv_ad_name.setText(store_name.toString())
                    tv_store_name.setText(store_name.toString())
                    tv_service_name.setText("选择的服务："+adservice_name)
                    tv_text.setText(text.toString())
                    // Only the first item's picture is loaded, with corner value 8, into img. An
                    // empty item array leaves img as it is.
                    var item=jsonobj.getJSONArray("item")
                    if(item.size>0){
                        var jsonobj = item[0] as JSONObject
                        var picture_file_url=jsonobj.getString("picture_file_url")
                        ImgLoader.displayRoundImageView(mContext, picture_file_url, img, 8)

                    }
                    // Shown only after all the order fields have been filled.
                    ll_info.visibility=View.VISIBLE
                }


            }
        })
    }

    // Uses Glide with the application context, so image loads are not bound to this activity's
    // lifecycle. The loader must be set before setImages and start, because start is what begins
    // displaying.
    fun showBanner(){

        banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                Glide.with(context.applicationContext)
                        .load(path)
                        .into(imageView);

            }
        })
        banner.setImages(mBannerPath).start()
    }


    companion object {
        /**
         * Opens this screen with no extras. Callers such as other screens' forward helpers need
         * only a context.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, AdHomeActivity::class.java)
            context?.startActivity(intent)
        }
    }

    // Some targets repeat. tv_ad_2 and tv_all both open RecordActivity, while tv_ad_1, tv_ad_5 and
    // tv_ad_4 open SelectStoreActivity with 0, 2 and 3. tv_exit finishes this screen after
    // starting login, so Back does not return here.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_exit -> {
                LoginActivity.forward(mContext)
                finish()
            }
            R.id.tv_find -> {
                FindActivity.forward(mContext)
            }
            R.id.tv_new -> {
                NewActivity.forward(mContext)
            }
            R.id.tv_ad_1 -> {
                SelectStoreActivity.forward(mContext,0)
            }
            R.id.tv_ad_2 -> {
                RecordActivity.forward(mContext)
            }
            R.id.tv_ad_3 -> {
                ServerActivity.forward(mContext)
            }
            R.id.tv_ad_4 -> {
                SelectStoreActivity.forward(mContext,3)
            }
            R.id.tv_ad_5 -> {
                SelectStoreActivity.forward(mContext,2)
            }
            R.id.tv_ad_6 -> {
                ExamineActivity.forward(mContext)
            }
            R.id.tv_ad_7 -> {
                BusinessActivity.forward(mContext)
            }
            R.id.tv_all -> {
                RecordActivity.forward(mContext)
            }
            R.id.tv_spjd -> {
                ExamineListActivity.forward(mContext,order_id)
            }
            R.id.tv_ckxq -> {
                OrderDetailActivity.forward(mContext,order_id,"2")
            }
        }
    }



    /**
     * 获取门店
     */
   fun storeList() {
        // Sends the supplier id saved in SpUtil. A list that is empty or exactly "[]" shows a
        // toast. Otherwise OrderInfoActivity opens with the first store's id and name, and any
        // further stores are ignored.
        var params = HashMap< Any,Any>()
        params["shop_supplier_id"] = SpUtil.getInstance().getStringValue(SpUtil.SHOP_SUPPLIER_ID)
        HttpClient.getInstance().get(HttpUrl.getStoreList, params, "getStoreList")
                .execute(object : HttpCallback(this,true) {
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        var jsonstr = JSON.parseObject(data).getString("list")
                        if (!TextUtils.isEmpty(jsonstr) && "[]" != jsonstr)
                        {
                            var strlist = JSON.parseArray(jsonstr, StoreBean::class.java)
                            var lst  = strlist.toMutableList();
                            OrderInfoActivity.forward(mContext, lst.get(0).store_id, lst.get(0).store_name);
                        }else{
                            ToastUtil.show("暂无门店");
                        }

                    }
                })
    }

    // Sends no parameters. Empty data returns early and leaves img_logo as set by the layout;
    // otherwise data's file_path is displayed in img_logo.
    fun getLogo(){
        var params = HashMap< Any,Any>()
        HttpClient.getInstance().get(HttpUrl.getLogo, params, "getLogo")
                .execute(object : HttpCallback(this,true) {
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        if(TextUtils.isEmpty(data)){
                            return
                        }else{
                            var jsonstr = JSON.parseObject(data).getString("file_path")
                            ImgLoader.display(mContext,jsonstr,img_logo)
                        }
                    }
                })
    }

    // Only calls super, so nothing is reloaded on return to this screen. The requests run once per
    // creation, from initViewsAndEvents.
    override fun onResume() {
        super.onResume()
    }

    // Sends the installed version from DeviceIdUtils and the platform "android". The reply is read
    // as data.result with a boolean update and a pkgUrl, and only update true opens the dialog.
    fun updateApp(){
        var params = HashMap< Any,Any>()
        params["version"] = DeviceIdUtils.getVersion(this@AdHomeActivity)
        params["platform"] = "android"
        HttpClient.getInstance().get(HttpUrl.updateApp, params, "updateApp")
                .execute(object : HttpCallback(this,true) {
                    override fun onSuccess(code: Int, msg: String, data: String) {

                        var obj = JSON.parseObject(data)
                        var obj2 =obj.getJSONObject("result")
                        var update =obj2.getBoolean("update")
                        var pkgUrl =obj2.getString("pkgUrl")
                        if(update){

                            showDialog(pkgUrl)
                        }

                    }
                })
    }

    /**
     * 弹出对话框
     */
    fun showDialog(pkgUrl:String) {
        // The dialog is tied to this activity. Confirm dismisses it and hands pkgUrl to whichever
        // app handles ACTION_VIEW for that URI; cancel only dismisses it, and the prompt returns
        // on the next creation.
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示：")
        builder.setMessage("app有最新的版本")
        builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
                val uri = Uri.parse(pkgUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        })
        builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
            }
        })
        val dialog = builder.create()
        dialog.show()
    }


}
