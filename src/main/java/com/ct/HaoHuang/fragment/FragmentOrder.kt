/*
 * Lets a user fill in one order item for a store's ad. It loads the store's ads and a list of
 * services, shows the chosen ad's details, and collects quantity, an install choice, a date, a
 * picture and two uploaded images. onViewCreated starts two independent requests; storeAdList
 * preselects the first ad and then calls storeAdDetail, which sets price, the value the quantity
 * taps multiply. Each network callback returns early once the view is gone. An image tap records
 * its target in mCurrentImg, then passes through the permission check, album pick,
 * onActivityResult and onUploadIcon, which shows the uploaded picture in that view.
 */
package com.ct.HaoHuang.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.ad.HuaMianActivity
import com.ct.HaoHuang.activity.ad.OrderInfoActivity
import com.ct.HaoHuang.adapter.ServiceAdapter
import com.ct.HaoHuang.adapter.ServiceChildAdapter
import com.ct.HaoHuang.bean.ItemsBean
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.bean.ServiceBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DecimalUtil
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.OkGo
import com.yanzhenjie.album.Album

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

import pub.devrel.easypermissions.EasyPermissions

class FragmentOrder : Fragment(), View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Id of the ad whose details are shown. storeAdList sets it to the first ad, the grid tap
     * listener sets it to the tapped ad, and storeAdDetail sends it.
     */
    var ad_id = ""
    /**
     * Filled in onViewCreated from the bundle written by getInstance, and sent with storeAdList.
     */
    open var store_id = ""
    /**
     * Replaced by the picture_id returned with a request-code-200 result, and stays "0" until
     * then.
     */
    var picture_id = "0"
    /**
     * Target view for the next upload. Each image tap sets it before choiceImage, so onUploadIcon
     * shows the result in the image that was tapped.
     */
    lateinit var mCurrentImg: ImageView
    /**
     * Assigned only when the getAdService answer arrives. getOrderItem reads it, so calling that
     * method earlier throws for an uninitialized lateinit.
     */
    lateinit var serviceBean: MutableList<ServiceBean>
    /**
     * Built on first use by showPickerView and reused on later taps rather than rebuilt; pvTime
     * follows the same rule in showTimePicker.
     */
    var pvOptions: OptionsPickerView<Any>? = null
    var pvTime: TimePickerView? = null
    /**
     * Unit price from storeAdDetail. The quantity buttons assert it is non-null, so they need that
     * answer to have arrived first.
     */
    var price: String? = null
    /**
     * Storage and camera permissions, checked together before the album opens.
     */
    var permsList =
        arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        store_id = arguments?.getString("store_id", "").toString()
        // Created once per view and returned by getOrderItem.
        mItemsBean = ItemsBean()
        // The two requests run independently, so their answers may come back in either order.
        storeAdList()
        getAdService()
        requireView().findViewById<LinearLayout>(R.id.ll_visible)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_huamian)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_anzhuang)?.setOnClickListener(this)//安装
        requireView().findViewById<LinearLayout>(R.id.ll_shijian)?.setOnClickListener(this)//时间选择
        requireView().findViewById<TextView>(R.id.tv_subtractive)?.setOnClickListener(this)//数量
        requireView().findViewById<TextView>(R.id.tv_add)?.setOnClickListener(this)//数量加
        requireView().findViewById<ImageView>(R.id.img_fujian)?.setOnClickListener(this)//图片
        requireView().findViewById<ImageView>(R.id.img_weizhi)?.setOnClickListener(this)//图片
        requireView().findViewById<ImageView>(R.id.img_close)?.setOnClickListener(this)
    }

    fun getAdService() {
        val map: Map<String, Any> = mutableMapOf()
        HttpClient.getInstance().get(HttpUrl.getAdService, map, "getAdService")
            .execute(object : HttpCallback(activity!!, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // A form closed before the answer came has no view to fill.
                    view ?: return
                    // The answer's list field holds the services. Each ServiceBean's child entries
                    // carry the is_sel flags that getOrderItem later reads.
                    val list = JSON.parseObject(data).getString("list")
                    serviceBean = JSON.parseArray(list, ServiceBean::class.java).toMutableList()
                    val serviceAdapter = ServiceAdapter(serviceBean)
                    val linearLayoutManager = LinearLayoutManager(activity!!)
                    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                    requireView().findViewById<RecyclerView>(R.id.rc_service).also {
                        //设置布局管理器
                        it?.layoutManager = linearLayoutManager
                        //加载适配器
                        it?.adapter = serviceAdapter
                    }
                }
            })
    }

    fun storeAdList() {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["store_id"] = store_id
        HttpClient.getInstance().get(HttpUrl.storeAdList, map, "storeAdList")
            .execute(object : HttpCallback(activity!!, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    view ?: return
                    val list = JSON.parseObject(data).getJSONArray("list")
                    val listData = mutableListOf<ServiceBean>()
                    for (i in 0 until list.size) {
                        var job = list[i] as JSONObject
                        val serviceBean = ServiceBean()
                        serviceBean.name = job.getString("ad_title")
                        serviceBean.ad_id = job.getString("ad_id")
                        listData.add(serviceBean)
                        // Only the first entry sets ad_id here, so the details requested at the
                        // end of this callback match the item preselected at position 0.
                        if (i == 0) {
                            // The first ad's id is taken at start, so the details shown at start
                            // belong to the item preselected at position 0. If the list is empty,
                            // ad_id keeps its previous value.
                            ad_id = job.getString("ad_id")
                        }
                    }
                    val storeAdapter = ServiceChildAdapter(listData)
                    // Lays the ads out three per row.
                    val layoutManager = GridLayoutManager(activity!!, 3)
                    requireView().findViewById<RecyclerView>(R.id.rc_ad).also {
                        //设置布局管理器
                        it?.layoutManager = layoutManager
                        //加载适配器
                        storeAdapter.mCurrentPostion = 0
                        it?.adapter = storeAdapter
                        // A tap marks the new position and redraws all items so only that one
                        // shows as selected. It also shows the ad's title at once, before its
                        // details arrive.
                        storeAdapter.setOnItemChildClickListener { adapter, view, position ->
                            storeAdapter.mCurrentPostion = position
                            storeAdapter.notifyDataSetChanged()
                            requireView().findViewById<EditText>(R.id.ed_ad_title)
                                ?.setText(listData[position].name)
                            // The tapped ad's details (sizes, price) replace the shown ones.
                            ad_id = listData[position].ad_id
                            storeAdDetail()
                        }
                    }
                    // Loads the first ad's details. With an empty list it sends whatever ad_id
                    // already held.
                    storeAdDetail()
                }
            })
    }

    fun storeAdDetail() {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["ad_id"] = ad_id
        HttpClient.getInstance().get(HttpUrl.storeAdDetail, map, "storeAdDetail")
            .execute(object : HttpCallback(activity!!, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    view ?: return
                    val detail = JSON.parseObject(data).getJSONObject("detail")
                    val ad_title = detail.getString("ad_title")
                    val ad_width = detail.getString("ad_width")
                    val ad_length = detail.getString("ad_length")
                    val ad_height = detail.getString("ad_height")
                    val top_hidden = detail.getString("top_hidden")
                    val bottom_hidden = detail.getString("bottom_hidden")
                    val texture = detail.getString("texture")
                    // Stored in the field rather than a local, because the quantity buttons
                    // multiply it later.
                    price = detail.getString("price")
                    requireView().findViewById<EditText>(R.id.ed_ad_title)?.setText(ad_title)
                    requireView().findViewById<EditText>(R.id.ed_ad_width)?.setText(ad_width)
                    requireView().findViewById<EditText>(R.id.ed_ad_length)?.setText(ad_length)
                    requireView().findViewById<EditText>(R.id.ed_ad_height)?.setText(ad_height)
                    requireView().findViewById<EditText>(R.id.ed_top_hidden)?.setText(top_hidden)
                    requireView().findViewById<EditText>(R.id.ed_bottom_hidden)?.setText(bottom_hidden)
                    requireView().findViewById<EditText>(R.id.ed_texture)?.setText(texture)
                    requireView().findViewById<EditText>(R.id.ed_price)?.setText(price)
                    // tv_count starts at the unit price. The +/- taps replace it with price times
                    // the quantity shown.
                    requireView().findViewById<TextView>(R.id.tv_count)?.setText(price)
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.ll_visible -> {
                // Toggles the hidden section. If it is visible, it is hidden with the label 展开 and
                // dark text; otherwise it is shown with 收起 and red text.
                if (requireView().findViewById<LinearLayout>(R.id.ll_gone)?.getVisibility() == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.ll_gone)?.setVisibility(View.GONE)
                    requireView().findViewById<ImageView>(R.id.img_tip)
                        ?.setImageResource(R.mipmap.ic_order_gone_red)
                    requireView().findViewById<TextView>(R.id.tv_tip)?.setText("展开")
                    requireView().findViewById<TextView>(R.id.tv_tip)
                        ?.setTextColor(Color.parseColor("#222222"))
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_gone)?.setVisibility(View.VISIBLE)
                    requireView().findViewById<TextView>(R.id.tv_tip)?.setText("收起")
                    requireView().findViewById<ImageView>(R.id.img_tip)
                        ?.setImageResource(R.mipmap.ic_order_red)
                    requireView().findViewById<TextView>(R.id.tv_tip)
                        ?.setTextColor(Color.parseColor("#ffb1173c"))
                }
            }
            R.id.ll_huamian -> {//画面
                HuaMianActivity.forward(this)
            }
            R.id.tv_subtractive -> {//减
                // The quantity is read back from the tv_num text, so the view holds the count
                // rather than a field, and that text must stay a whole number.
                var num = requireView().findViewById<TextView>(R.id.tv_num)?.getText().toString().toInt()
                // Keeps the quantity at 1 or more. From 3, a tap shows 2 and tv_count becomes
                // DecimalUtil.multiply(price, "2"); at 1 the tap changes nothing.
                if (num > 1) {
                    num -= 1
                    requireView().findViewById<TextView>(R.id.tv_num)?.setText(num.toString())
                    requireView().findViewById<TextView>(R.id.tv_count)
                        ?.setText(DecimalUtil.multiply(price!!, num.toString()))
                }
            }
            R.id.tv_add -> {//加
                var num = requireView().findViewById<TextView>(R.id.tv_num)?.getText().toString().toInt()
                // No upper limit. From 2, a tap shows 3 and tv_count gets
                // DecimalUtil.multiply(price, "3").
                num += 1
                requireView().findViewById<TextView>(R.id.tv_num)?.setText(num.toString())
                requireView().findViewById<TextView>(R.id.tv_count)
                    ?.setText(DecimalUtil.multiply(price!!, num.toString()))
            }
            R.id.ll_anzhuang -> {//是否安装
                showPickerView()
            }
            R.id.ll_shijian -> {//安装日期
                showTimePicker()
            }
            R.id.img_fujian -> {//附件
                // The tapped image is recorded first so that a later upload lands in it.
                mCurrentImg = requireView().findViewById(R.id.img_fujian)!!
                // When permission is missing, isHavaPermissions asks for it and returns false, so
                // this tap does not call choiceImage itself.
                if (isHavaPermissions()) {
                    choiceImage()
                }
            }
            R.id.img_weizhi -> {//位置
                mCurrentImg = requireView().findViewById(R.id.img_weizhi)!!
                if (isHavaPermissions()) {
                    choiceImage()
                }
            }
            R.id.img_close -> {
                (activity as OrderInfoActivity).removeFragment(this)
            }
        }
    }

    fun isHavaPermissions(): Boolean {
        // Checks all three permissions at once. If any is missing it requests them with code 220
        // and still returns the state from before the request.
        var isPermission = EasyPermissions.hasPermissions(activity!!, *permsList)
        if (!isPermission) {
            EasyPermissions.requestPermissions(activity!!, "程序运行需要权限", 220, *permsList)
        }
        return isPermission
    }

    /**
     * 选择项
     */
    fun showPickerView() {
        // Built once with its two choices; later taps only show it again.
        if (pvOptions == null) {
            val mList = listOf("是", "否")
            pvOptions = OptionsPickerBuilder(activity,
                OnOptionsSelectListener { options1: Int, options2: Int, options3: Int, v: View? ->
                    //返回的分别是三个级别的选中位置
                    requireView().findViewById<EditText>(R.id.tv_anzhuang)?.setText(mList[options1])
                    // Position 0 (是) shows ll_ad and position 1 (否) hides it. The chosen text is
                    // written to tv_anzhuang before either check.
                    if (options1 == 0) {
                        requireView().findViewById<LinearLayout>(R.id.ll_ad)?.setVisibility(View.VISIBLE)
                    }
                    if (options1 == 1) {
                        requireView().findViewById<LinearLayout>(R.id.ll_ad)?.setVisibility(View.GONE)
                    }
                }).setTitleText("").setSubmitText("确定").setCancelText("取消").setTitleColor(Color.BLACK).setTitleSize(15)
                .setOutSideCancelable(false).setTextColorCenter(Color.BLACK).setContentTextSize(20).build()
            pvOptions?.setPicker(mList, null, null)
            pvOptions?.show()
        } else {
            pvOptions?.show()
        }
    }

    /**
     * 选择安装日期
     */
    private fun showTimePicker() {
        // Built once. The selectable range runs from the moment of first build up to endDate, and
        // the picker opens on that same moment. Calendar months are zero-based, so the 1 passed as
        // the month means the second month.
        if (pvTime == null) {
            val selectedDate: Calendar = Calendar.getInstance()//系统当前时间
            val endDate: Calendar = Calendar.getInstance()
            //月份从0开始
            endDate.set(2100, 1, 1)
            //时间选择器
            pvTime = TimePickerBuilder(activity,
                OnTimeSelectListener { date: Date?, v: View? ->
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    // The picked date is formatted with the yyyy-MM-dd pattern, which drops the
                    // time of day.
                    requireView().findViewById<EditText>(R.id.tv_shijian)?.setText(sdf.format(date))
                })
                .setDate(selectedDate)
                .setRangDate(selectedDate, endDate)
                .isCenterLabel(false)
                .setDividerColor(Color.parseColor("#000000"))
                .build()
            pvTime!!.show()
        } else {
            pvTime!!.show()
        }
    }

    /**
     * 获取选择位置，附件
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picture choice comes back with request and result codes both 200. This check runs
        // before the RESULT_OK test because 200 is not RESULT_OK (-1), so that result would
        // otherwise be dropped.
        if (requestCode == 200 && resultCode == 200) {
            if (data != null) {
                val name = data.getStringExtra("name")
                picture_id = data.getStringExtra("picture_id")
                requireView().findViewById<EditText>(R.id.tv_picture_name)?.setText(name)
            }
        }
        // Album results are handled only with RESULT_OK, so a cancelled pick ends here.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            RESULT_BACK_ALBUM -> {
                // choiceImage allows one picture through selectCount(1), so the first path is the
                // only one.
                val tempfile = Album.parseResult(data)[0]
                onUploadIcon(tempfile)
            }
        }
    }

    //上传
    fun onUploadIcon(filePath: String) {
        val file: File = File(filePath)
        // Sends the file as a multipart form with the saved token and a fixed app_id, tagged with
        // this fragment so OkGo can match the request by tag.
        OkGo.post<JsonBean>(HttpUrl.uploadImg).tag(this)
            .params("iFile", file)
            .params("token", SpUtil.getInstance().getStringValue(SpUtil.TOKEN))
            .params("app_id", "10001")
            .isMultipart(true).execute(object : HttpCallback(activity!!, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    view ?: return
                    // The returned file_path is loaded into whichever image was tapped last.
                    val file_path = JSON.parseObject(data).getString("file_path")
                    ImgLoader.display(activity!!, file_path, mCurrentImg)
                    ToastUtil.show("上传成功")
                }
            })
    }

    /**
     * Request code passed to the album and matched in onActivityResult.
     */
    private val RESULT_BACK_ALBUM = 0x04
    private val RESULT_BACK_CRUP = 0x05

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        choiceImage()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * Built by getOrderItem, mapping each service name to the comma-joined names of its selected
     * children, in serviceBean order.
     */
    lateinit var mService_name: MutableMap<String, String>

    lateinit var mItemsBean: ItemsBean

    /**
     * Opens a three-column album that allows one pick. The result arrives in onActivityResult
     * under RESULT_BACK_ALBUM.
     */
    fun choiceImage() {
        Album.album(this)
            .columnCount(3)
            .selectCount(1)
            .requestCode(RESULT_BACK_ALBUM)
            .start()
    }


    companion object {
        /**
         * Passes store_id through the arguments bundle, which onViewCreated reads back.
         */
        fun getInstance(store_id: String): FragmentOrder {
            val fragment = FragmentOrder()
            val bundle = Bundle()
            bundle.putString("store_id", store_id)
            fragment.arguments = bundle
            return fragment
        }
    }

    open fun getOrderItem(): ItemsBean {
        // A fresh LinkedHashMap on each call keeps serviceBean order and drops entries from
        // earlier calls.
        mService_name = LinkedHashMap()
        for (i in 0 until serviceBean.size) {
            var str_name = ""
            // child is asserted non-null, so every service from getAdService must carry a child
            // list.
            for (j in serviceBean[i].child!!) {
                if (j.is_sel) {
                    str_name = str_name + j.name + ","
                }
            }
            // dropLast(1) removes the trailing comma, so selected children A and B build "A,B,"
            // and store "A,B". With none selected, the string stays empty.
            mService_name.put(serviceBean[i].name.toString(), str_name.dropLast(1))
        }
        return mItemsBean
    }
}
