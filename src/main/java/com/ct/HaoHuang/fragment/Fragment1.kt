/*
 * Builds the shop home screen: it wires the header, cart, order and category taps to other screens
 * and fills its lists from two server requests. shopIndex runs once per created view and fills
 * four category slots, two ad images and the banner. indexRecommendProduct runs on every resume
 * and rebuilds the recommend and assemble lists. categoryParseArray links the shopIndex response
 * to onClick, so category taps do nothing until that request has succeeded. mBannerPath is filled
 * in the response just before showBanner reads it.
 */
package com.ct.HaoHuang.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.login.LoginActivity
import com.ct.HaoHuang.activity.shop.CarActivity
import com.ct.HaoHuang.activity.shop.FindShopItemActivity
import com.ct.HaoHuang.activity.shop.OrderActivity
import com.ct.HaoHuang.activity.shop.ShopActivity
import com.ct.HaoHuang.activity.shop.ShopItemActivity
import com.ct.HaoHuang.adapter.ShopProductAdapter
import com.ct.HaoHuang.bean.ShopProductBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.fragment_1.*
import kotlinx.android.synthetic.main.fragment_1.view.*

class Fragment1 : Fragment(),View.OnClickListener {
    // Inflated without attaching to the container; the synthetic view lookups used in later
    // callbacks resolve against this view.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_1, container, false)
    }

    // Listeners are set here, not in onCreateView, because the synthetic lookups need the created
    // view. shopIndex runs once per view, so returning from another screen does not refetch the
    // categories, ads or banner.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_exit.setOnClickListener(this)
        img_car.setOnClickListener(this)
        img_order.setOnClickListener(this)
        tv_find.setOnClickListener(this)
        tv1.setOnClickListener(this)
        tv2.setOnClickListener(this)
        img_category.setOnClickListener(this)
        img_category2.setOnClickListener(this)
        img_category3.setOnClickListener(this)
        img_category1.setOnClickListener(this)
        shopIndex()
    }
    // Runs on every resume, so each return to this screen refetches both product lists and
    // replaces their adapters.
    override fun onResume() {
        super.onResume()
        indexRecommendProduct()
    }
    // Holds each category as its raw JSON text; onClick parses the entry again to read
    // category_id.
    var categoryParseArray:List<String> = ArrayList()
    fun shopIndex() {
        // The map stays empty, so the request carries no parameters.
        var map = HashMap<Any, Any>()
        // The callback fills views through view!!; it returns at once when the fragment's view is
        // gone by the time the response arrives. activity!! requires the fragment to be attached
        // when the request starts.
        HttpClient.instance.get(HttpUrl.shopIndex, map, "shopIndex").execute(object : HttpCallback(activity!!) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                view ?: return
                var parseObject = JSON.parseObject(data)
                var category = parseObject.getString("category")
                // The category field is a JSON array, and each element is kept as its own JSON
                // string. With six entries, all six are stored for onClick, but only indices 0 to
                // 3 reach the screen.
                var category_parseArray = JSON.parseArray(category, String::class.java).toMutableList()
                this@Fragment1.categoryParseArray = category_parseArray
                for (index in category_parseArray.indices) {
                    var category = category_parseArray[index]
                    var ob = JSON.parseObject(category.toString())
                    var file_path = ob.getString("file_path")
                    var name = ob.getString("name")
                    // There are four fixed slots. Entries past index 3 are ignored, and if fewer
                    // than four arrive, the unfilled slots keep whatever the layout shows.
                    if (0 == index){
                        view!!.tv_category.text = name
                        ImgLoader.display(getActivity(), file_path, view!!.img_category)
                    }
                    if (1 == index){
                        view!!.tv_category1.text = name
                        ImgLoader.display(getActivity(), file_path, view!!.img_category1)
                    }
                    if (2 == index){
                        view!!.tv_category2.text = name
                        ImgLoader.display(getActivity(), file_path, view!!.img_category2)
                    }
                    if (3 == index){
                        view!!.tv_category3.text = name
                        ImgLoader.display(getActivity(), file_path, view!!.img_category3)
                    }

                }
                // Only the first two ads are shown, at indices 0 and 1; any further entries are
                // parsed but not displayed.
                var adList = parseObject.getString("adList")
                var adParseArray = JSON.parseArray(adList, String::class.java).toMutableList()
                for (index in adParseArray.indices) {
                    var ad = adParseArray[index]
                    var ob = JSON.parseObject(ad.toString())
                    var file_path = ob.getString("file_path")
                    if (0==index){
                        ImgLoader.display(getActivity(), file_path, ad_img1)
                    }
                    if (1==index){
                        ImgLoader.display(getActivity(), file_path, ad_img2)
                    }
                }
                var banner = parseObject.getString("banner")
                var parseArray = JSON.parseArray(banner, String::class.java).toMutableList()
                // Cleared first, so a second shopIndex on this instance shows each image once.
                mBannerPath.clear()
                for (banner in parseArray) {
                    var ob = JSON.parseObject(banner.toString())
                    var file_path = ob.getString("file_path")
                    // showBanner hands the whole list to the banner.
                    mBannerPath.add(file_path)
                }
                // Called only after the loop, so the banner receives the complete path list in one
                // call.
                showBanner()
            }
        })

    }
    // Banner image paths from the latest shopIndex response, in server order.
    var mBannerPath = mutableListOf<String>()
    fun indexRecommendProduct() {
        var map = HashMap<Any, Any>()
        // Sends an empty JSON body; the string names this request.
        HttpClient.instance.postUpJson(HttpUrl.indexRecommendProduct, map, "indexRecommendProduct").execute(object : HttpCallback(activity!!) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                // The lists are synthetic view lookups, null once the fragment's view is gone.
                view ?: return
                var parseObject = JSON.parseObject(data)
                var recommend = parseObject.getString("recommend")
                var assemble = parseObject.getString("assemble")
                // Each response builds new bean lists and a new adapter, so nothing from the
                // previous resume is reused.
                var mRecommendBean = JSON.parseArray(recommend, ShopProductBean::class.java).toMutableList()
                var mRecommendAdapter= ShopProductAdapter(mRecommendBean)
                val linearLayoutManager = LinearLayoutManager(activity)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                rc_recommend.layoutManager = linearLayoutManager
                rc_recommend.adapter = mRecommendAdapter
                // The position indexes mRecommendBean, the same list the adapter was built from,
                // so a tapped row opens that row's product_id.
                mRecommendAdapter.setOnItemClickListener { adapter, view, position ->
                    ShopActivity.forward(activity,mRecommendBean[position].product_id)
                }
                var mAssembleBean = JSON.parseArray(assemble, ShopProductBean::class.java).toMutableList()
                var mAssemAdapter= ShopProductAdapter(mAssembleBean)
                val linearLayout = LinearLayoutManager(activity)
                linearLayout.orientation = LinearLayoutManager.VERTICAL
                rc_assemble.layoutManager = linearLayout
                rc_assemble.adapter = mAssemAdapter
                // This listener works the same way over mAssembleBean, so assemble rows open their
                // own product_id.
                mAssemAdapter.setOnItemClickListener { adapter, view, position ->
                    ShopActivity.forward(activity,mAssembleBean[position].product_id)
                }
            }
        })
    }

    // The image loader is set again on each call, and each path is loaded through Glide with the
    // application context. The method needs a live view, because view!! throws otherwise. Its only
    // caller runs after the callback's view check.
    fun showBanner() {
        view!!.shop_banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                Glide.with(context.applicationContext).load(path).into(imageView)
            }
        })
        view!!.shop_banner.setImages(mBannerPath).start()
    }

    // The match is on the view id, so a null view matches no branch and nothing happens.
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_find->{
                FindShopItemActivity.forward(activity)
            }
            // Opens the login screen and finishes the hosting activity, so Back does not return to
            // this screen.
            R.id.tv_exit->{
                LoginActivity.forward(activity)
                activity?.finish()
            }
            R.id.img_car->{
                CarActivity.forward(activity)
            }
            R.id.img_order->{
                OrderActivity.forward(activity)
            }
            // categoryParseArray is filled only when shopIndex succeeds. A slot with no entry at
            // its index (0 to 3, matching the display loop) does nothing.
            R.id.img_category->{
                // getOrNull returns from onClick before parsing when the slot has no entry. The
                // category_id read from the entry is passed on to ShopItemActivity.
                var ob = JSON.parseObject(categoryParseArray.getOrNull(0) ?: return)
                var category_id = ob.getString("category_id")
                ShopItemActivity.forward(activity,category_id)
            }
            R.id.img_category1->{
                var ob = JSON.parseObject(categoryParseArray.getOrNull(1) ?: return)
                var category_id = ob.getString("category_id")
                ShopItemActivity.forward(activity,category_id)
            }
            R.id.img_category2->{
                var ob = JSON.parseObject(categoryParseArray.getOrNull(2) ?: return)
                var category_id = ob.getString("category_id")
                ShopItemActivity.forward(activity,category_id)
            }
            R.id.img_category3->{
                var ob = JSON.parseObject(categoryParseArray.getOrNull(3) ?: return)
                var category_id = ob.getString("category_id")
                ShopItemActivity.forward(activity,category_id)
            }
            // Passes the literal key instead of a category id. The keys match the recommend and
            // assemble fields that indexRecommendProduct reads.
            R.id.tv1->{
                ShopItemActivity.forward(activity,"recommend")
            }
            R.id.tv2->{
                ShopItemActivity.forward(activity,"assemble")
            }
        }
    }


}
