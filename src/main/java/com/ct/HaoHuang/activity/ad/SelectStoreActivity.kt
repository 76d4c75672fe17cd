/*
 * Shows stores from the server in a grid and lets the user pick one, with the integer "type" extra
 * choosing both the request and what a tap on a store does. Types 0 and 1 load through
 * getStoreList, 2 through storeListAll and 3 through storeList. Area, province and city are chosen
 * in one shared options picker, and mCurrentClick tells onOptionsSelect which list and id to
 * update before the grid is reloaded. The area list is fetched once at start, while province and
 * city lists are fetched again on each tap and the picker opens only when that response arrives.
 */
package com.ct.HaoHuang.activity.ad

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.CityAdapter
import com.ct.HaoHuang.adapter.StoreAdapter
import com.ct.HaoHuang.bean.AreaBean
import com.ct.HaoHuang.bean.CityBean
import com.ct.HaoHuang.bean.StoreBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.SpUtil
import kotlinx.android.synthetic.main.activity_ad_select_store.*

class SelectStoreActivity : BaseActivity(),View.OnClickListener,OnOptionsSelectListener {


    // Mode read from the launching intent: 1 returns the picked store as a result, 0 opens
    // OrderInfoActivity, and 2 and 3 open MyShopActivity.
    var type: Int = 0

    // Filter ids sent with store and region requests; they start empty and are set only by
    // onOptionsSelect or a city row tap.
    var city_id = ""
    var area_id = ""
    var province_id = ""
    // Built once in initBuilder and reused for all three lists by swapping its data with setPicker
    // before each show.
    var pvOptions:OptionsPickerView<Any>? = null
    // Empty until the areaList response fills it.
    var mArealist: MutableList<AreaBean> = ArrayList()

    // Assigned only in getAreaStoreList's success callback, so reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var mProvincelist: MutableList<AreaBean>

    lateinit var mCitylist: MutableList<AreaBean>
    // Which picker is open: 1 = area, 2 = province, 3 = city
    var mCurrentClick = 0

    override fun getContentViewLayoutID(): Int = R.layout.activity_ad_select_store

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        // Defaults to 0 when the extra is missing, so a start without it behaves as type 0.
        type = intent.getIntExtra("type", 0)

        if (type==1 || type==0) {
            titleView.text = "选择门店"
            getStoreList()
        }

        if (type==2) {
            titleView.text = "管理门店"
            storeListAll()
        }

        if (type == 3) {
            titleView.text = "选择门店"
            storeList()
        }

        // The picker must exist before the click listeners below can open it.
        initBuilder()

        // Runs in the background, so tapping tv_area before the response arrives opens the picker
        // on an empty list.
        areaList()

        tv_area.setOnClickListener(this)

        tv_province.setOnClickListener(this)

        tv_city.setOnClickListener(this)
    }

    // Sends only the city id and the search text, not the area or province id.
    fun storeList() {

        val map: HashMap<Any, Any> = HashMap()
        map["city_id"] = city_id
        map["store_name"] = tv_find.text.toString()

        HttpClient.getInstance().get(HttpUrl.storeList, map, "storeList").execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {

                // The response data is expected to be an object whose "list" field holds the store
                // array.
                val list = JSON.parseObject(data).getString("list")
                val stores = JSON.parseArray(list, StoreBean::class.java).toMutableList()
                initStoreAdapter(stores)

            }

        })
    }

    fun storeListAll() {

        val map: HashMap<Any, Any> = HashMap()
        map["city_id"] = city_id
        map["store_name"] = tv_find.text.toString()

        HttpClient.getInstance().get(HttpUrl.storeAll, map, "storeAll").execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {

                val list = JSON.parseObject(data).getString("list")
                val stores = JSON.parseArray(list, StoreBean::class.java).toMutableList()
                initStoreAdapter(stores)

            }

        })
    }

    fun getStoreList() {

        val map: HashMap<Any, Any> = HashMap()
        map["store_name"] = tv_find.text.toString()
        map["area_id"] = area_id
        map["province_id"] = province_id
        map["city_id"] = city_id

        HttpClient.getInstance().get(HttpUrl.getStoreList, map, "getStoreList").execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {

                val list = JSON.parseObject(data).getString("list")
                val stores = JSON.parseArray(list, StoreBean::class.java).toMutableList()
                initStoreAdapter(stores)

            }

        })
    }

    // Each call creates a new adapter and a 3-column grid, replacing the previous ones. The click
    // listener captures storeBean, so position indexes that same list.
    fun initStoreAdapter(storeBean: MutableList<StoreBean>) {
        val storeAdapter = StoreAdapter(storeBean)
        val layoutManager = GridLayoutManager(this, 3)
        rc_store.layoutManager = layoutManager
        rc_store.adapter = storeAdapter

        storeAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (type == 1) {
                val resultIntent = Intent()
                resultIntent.putExtra("store_id", storeBean[position].store_id)
                resultIntent.putExtra("store_name", storeBean[position].store_name)
                // 220 is the same request code that forward uses, so the caller can match both
                // codes.
                setResult(220, resultIntent)
                finish()
            } else if (type == 0) {
                OrderInfoActivity.forward(mContext, storeBean[position].store_id,storeBean[position].store_name)
            } else if (type  == 2) {
                MyShopActivity.forward(mContext,storeBean[position].store_id)
            }else if (type == 3) {
                MyShopActivity.forward(mContext,storeBean[position].store_id)
            }
        })
    }

    // Fills rc_city with cities. Tapping a row sets city_id, reloads through storeList and marks
    // that row as the adapter's current position before redrawing.
    fun storeGetCitys() {

        val map: HashMap<Any, Any> = HashMap()
        HttpClient.getInstance().get(HttpUrl.storeGetCitys, map, "storeGetCitys").execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                val list = JSON.parseObject(data).getString("cityList")
                val cityList = JSON.parseArray(list, CityBean::class.java).toMutableList()
                var cityAdapter = CityAdapter(cityList)
                var linearLayoutManager = LinearLayoutManager(this@SelectStoreActivity)
                linearLayoutManager.orientation = RecyclerView.VERTICAL
                rc_city.layoutManager = linearLayoutManager
                rc_city.adapter = cityAdapter
                cityAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                    city_id = cityList[position].id
                    storeList()
                    cityAdapter.mCurrentPostion = position
                    cityAdapter.notifyDataSetChanged()
                })
            }

        })
    }

    companion object {
        /**
         * Starts with request code 220; a null context starts nothing because of the safe call.
         */
        fun forward(context: Activity?, type:Int ) {
            val intent = Intent(context, SelectStoreActivity::class.java)
            intent.putExtra("type", type)
            context?.startActivityForResult(intent, 220)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_report -> {
                ReportActivity.forward(mContext)
            }

            R.id.tv_area -> {
                mCurrentClick = 1
                // The area picker opens at once from the list cached by areaList.
                pvOptions?.setPicker(mArealist, null, null)
                pvOptions?.show()
            }
            R.id.tv_province -> {
                mCurrentClick = 2
                // Province and city lists depend on the current area_id and province_id, so they
                // are fetched again before the picker opens.
                getAreaStoreList()
            }
            R.id.tv_city -> {
                mCurrentClick = 3
                getAreaStoreList()
            }

        }
    }


    fun areaList() {
        val map: HashMap<Any, Any> = HashMap()
        map["shop_supplier_id"] = SpUtil.getInstance().getStringValue(SpUtil.SHOP_SUPPLIER_ID)

        HttpClient.getInstance().get(HttpUrl.areaList, map, "areaList").execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                val parseObject = JSON.parseObject(data);

                mArealist = JSON.parseArray(parseObject.getString("list"), AreaBean::class.java).toMutableList()
            }

        })
    }

    // The response carries provinces under "list" and cities under "cityList", and both fields are
    // replaced on every call.
    fun getAreaStoreList() {
        val map: HashMap<Any, Any> = HashMap()
        map["shop_supplier_id"] = SpUtil.getInstance().getStringValue(SpUtil.SHOP_SUPPLIER_ID)
        map["area_id"] = area_id
        map["province_id"] = province_id

        HttpClient.getInstance().get(HttpUrl.getAreaRegionList, map, "getAreaRegionList").execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                val parseObject = JSON.parseObject(data);

                mProvincelist = JSON.parseArray(parseObject.getString("list"), AreaBean::class.java).toMutableList()
                mCitylist =  JSON.parseArray(parseObject.getString("cityList"), AreaBean::class.java).toMutableList()

                // mCurrentClick is read when the response arrives, so the picker shows the list
                // for the field tapped last.
                if (mCurrentClick == 2) {

                    pvOptions?.setPicker(mProvincelist, null, null)
                    pvOptions?.show()
                }

                if (mCurrentClick == 3) {

                    pvOptions?.setPicker(mCitylist, null, null)
                    pvOptions?.show()
                }
            }

        })
    }

    fun initBuilder() {
        // The activity is both the context and the select listener, so confirming a choice calls
        // onOptionsSelect. Tapping outside does not dismiss the picker.
        pvOptions = OptionsPickerBuilder(this, this)
            .setTitleText("")
            .setSubmitText("确定")
            .setCancelText("取消")
            .setTitleColor(Color.BLACK)
            .setTitleSize(15)
            .setOutSideCancelable(false)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)

            .build()

    }

    // options1 is the index in the single-level list shown; options2 and option3 are unused
    // because no sub-lists are set.
    override fun onOptionsSelect(options1: Int, options2: Int, option3: Int, v: View?) {

        if (mCurrentClick == 1) {
            if (mArealist.size > 0) {
                // Areas supply area_id, while provinces and cities supply id.
                tv_area.text = mArealist[options1].name
                area_id = mArealist[options1].area_id
                // Picking an area clears the province and city. For example, choosing index 2 sets
                // area_id to mArealist[2].area_id and resets province_id and city_id to "".
                tv_province.text = ""
                province_id = ""
                city_id = ""
                tv_city.text = ""
            }
        }

        if (mCurrentClick == 2) {
            // The size check keeps options1 from indexing an empty list.
            if (mProvincelist.size > 0) {
                tv_province.text = mProvincelist[options1].name
                province_id = mProvincelist[options1].id
            }

        }
        if (mCurrentClick == 3) {
            if (mCitylist.size > 0) {
                tv_city.text = mCitylist[options1].name
                city_id = mCitylist[options1].id
            }
        }

        // Runs after every confirmation, even when the list was empty. It uses getStoreList
        // whatever the type is, sending all three ids and the search text.
        getStoreList()
    }
}
