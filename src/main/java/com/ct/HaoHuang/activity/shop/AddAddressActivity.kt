/*
 * Lets the user add a new address or edit an existing one. On start it reads address_id from the
 * intent, picks the title by whether the id is empty, and fetches a region tree that it flattens
 * into parallel province, city and area lists. Tapping tv_sel_address opens a three-level picker
 * over those lists, and a confirmed choice fills the label and the three region ids. Tapping
 * rL_add posts those ids and the form fields to the add or edit endpoint, and the screen finishes
 * once the request succeeds.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.bean.RegionBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.ToastUtil

class AddAddressActivity : BaseActivity(), View.OnClickListener {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_shop_add_address
    }

    /**
     * The lists run in parallel: options2Items[i] holds the cities of province options1Items[i],
     * and options3Items[i][j] holds the areas of city j in that province, so the picker's index
     * paths line up across all three.
     */
    var options1Items: MutableList<RegionBean> = ArrayList()
    var options2Items: MutableList<List<RegionBean>> = ArrayList()
    var options3Items: MutableList<List<List<RegionBean>>> = ArrayList()

    /**
     * An empty address_id means add mode. The three region ids keep their initial values until a
     * picker choice sets them, and they are sent as they stand.
     */
    var address_id = ""
    var province_id = ""
    var city_id = ""
    var region_id = ""
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        // The extra must be present, or the non-null assertion throws. The companion forward
        // helper always puts it.
        address_id = intent.getStringExtra("address_id")!!
        if (TextUtils.isEmpty(address_id)) {
            val tvTitleView = findViewById<TextView>(R.id.titleView)
            tvTitleView.text = "添加地址"
        } else {
            val tvTitleView = findViewById<TextView>(R.id.titleView)
            tvTitleView.text = "修改地址"
        }

        findViewById<TextView>(R.id.tv_sel_address).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rL_add).setOnClickListener(this)
        // The region request is asynchronous, so the picker can be opened before its lists are
        // filled.
        addressgetRegion()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_sel_address -> {
                showPickerView()
            }
            R.id.rL_add -> {
                // This uses the same empty test as the title choice, so the title and the endpoint
                // always agree.
                if (TextUtils.isEmpty(address_id))
                    addressAdd()
                else
                    addressEdit()
            }
            else -> {

            }
        }
    }

    /**
     * Puts the current region ids and the name, phone and detail text into a map and posts it as
     * JSON. On success it toasts the server message and finishes the activity.
     */
    fun addressAdd() {
        val map = HashMap<Any, Any>()
        map["province_id"] = province_id
        map["city_id"] = city_id
        map["region_id"] = region_id
        map["name"] = findViewById<EditText>(R.id.ed_name).text.toString()
        map["phone"] = findViewById<EditText>(R.id.ed_phone).text.toString()
        map["detail"] = findViewById<EditText>(R.id.ed_detail).text.toString()

        HttpClient.getInstance()
            .postUpJson(HttpUrl.addressAdd,map,"addressAdd")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    this@AddAddressActivity.finish()
                }
            })
    }

    /**
     * Works like addressAdd, but it also sends address_id and posts to the edit endpoint.
     */
    fun addressEdit() {
        val map = HashMap<Any, Any>()
        map["province_id"] = province_id
        map["city_id"] = city_id
        map["region_id"] = region_id
        map["address_id"] = address_id
        map["name"] = findViewById<EditText>(R.id.ed_name).text.toString()
        map["phone"] = findViewById<EditText>(R.id.ed_phone).text.toString()
        map["detail"] = findViewById<EditText>(R.id.ed_detail).text.toString()

        HttpClient.getInstance()
            .postUpJson(HttpUrl.addressEdit,map,"addressEdit")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    this@AddAddressActivity.finish()
                }
            })
    }

    /**
     * Sends a request with no parameters. On success it replaces options1Items, but it appends to
     * options2Items and options3Items, and the lists stay aligned because it runs once, from
     * initViewsAndEvents.
     */
    fun addressgetRegion() {
        val map = HashMap<Any, Any>()

        HttpClient.getInstance()
            .get(HttpUrl.addressgetRegion, map, "addressgetRegion")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The region field holds a JSON string, and each level keeps the next as a
                    // string in its own region field: a province's region parses to its cities,
                    // and a city's region parses to its areas.
                    val str = JSON.parseObject(data).getString("region")

                    // 解析数据
                    options1Items = JSON.parseArray(str, RegionBean::class.java).toMutableList()

                    /**
                     * 添加城市数据
                     */
                    for (i in 0 until options1Items.size) {///遍历省份
                        val str = options1Items[i].region
                        val cityList = JSON.parseArray(
                            str,
                            RegionBean::class.java
                        ).toMutableList()//该省的城市列表（第二级）


                        val Province_AreaList = ArrayList<List<RegionBean>>()//该省的所有地区列表（第三级）

                        // For a province with 3 cities, this loop adds 3 area lists, so
                        // Province_AreaList.size equals cityList.size.
                        for (c in cityList) {///遍历该省份的所有城市
                            val areaArray =
                                JSON.parseArray(
                                    c.region,
                                    RegionBean::class.java
                                )//该城市的所有地区列表
                            Province_AreaList.add(areaArray)
                        }
                        // Both adds run once per province and in order, so index i stays matched
                        // to options1Items[i].
                        options2Items.add(cityList)
                        options3Items.add(Province_AreaList)

                    }

                }
            })


    }

    /**
     * 选择城市
     */
    fun showPickerView() {// 弹出选择器

        // The listener runs only when the user confirms. setOutSideCancelable(false) stops taps
        // outside the picker from dismissing it.
        val pvOptions = OptionsPickerBuilder(
            this
        ,object :
            OnOptionsSelectListener {
            override fun onOptionsSelect(
                options1: Int,
                options2: Int,
                options3: Int,
                v: View?
            ) {
                // The picker indices go straight into the three parallel lists, e.g. (2,0,1) means
                // province 2, its first city, and that city's second area. Before the regions
                // arrive (or when their request failed) the lists are empty and nothing is chosen.
                if (options1Items.isEmpty()) return
                findViewById<TextView>(R.id.tv_sel_address).text =
                    options1Items.get(options1).name + "  " +
                            options2Items.get(options1).get(options2).name + "  " +
                            options3Items.get(options1).get(options2).get(options3).name

                // The ids are set from the same indices as the label, so the request sends the
                // region that the label shows.
                province_id = options1Items.get(options1).id
                city_id = options2Items.get(options1).get(options2).id
                region_id = options3Items.get(options1).get(options2).get(options3).id
            }
        })

            .setTitleText("城市选择")
            .setSubmitText("确定")
            .setCancelText("取消")
            .setTitleColor(Color.BLACK)
            .setTitleSize(15)
            .setOutSideCancelable(false)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<RegionBean>()

        // Each tap builds a new picker from whatever the region request has filled in by then.
        pvOptions?.setPicker(options1Items, options2Items, options3Items)
        pvOptions?.show()
    }

    companion object {
        /**
         * Pass an empty address_id to open the screen in add mode, or an existing id to edit that
         * address.
         */
        fun forward(context: Context?, address_id: String) {
            val intent = Intent(context, AddAddressActivity::class.java)
            intent.putExtra("address_id", address_id)
            context?.startActivity(intent)
        }
    }
}
