/*
 * Builds one order line of an installation order: the user picks an ad position and a material
 * from server lists, a picture from another screen, a date, effect images and a document, and
 * orderItem gathers all of it into an ItemsBean. Ads and materials share one options picker, so
 * storeAdList and materialsAll set mCuurentClick before showing it, and onOptionsSelect reads that
 * flag to know which list the chosen index belongs to. Images come from the album, are compressed
 * and uploaded, and fill the first free preview slot picked by setCurrentImg. Documents come from
 * the system chooser and go through onUploadFiles. The host must be an SDOrderActivity, because
 * deleting a line and looking up the material category cast requireActivity() to it.
 */
package com.ct.HaoHuang.fragment.install

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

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
import com.ct.HaoHuang.activity.install.SDOrderActivity
import com.ct.HaoHuang.bean.ItemsBean
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.bean.MaterialsAllBean
import com.ct.HaoHuang.bean.ServiceBean
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.FileUtil
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.OkGo
import com.yanzhenjie.album.Album

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap

import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the click, permission and options-select interfaces itself, so every button, every
 * EasyPermissions result and every picker confirmation comes back to a method of this class.
 */
class InstallFragmentAddOrder : Fragment(), View.OnClickListener, EasyPermissions.PermissionCallbacks,
    OnOptionsSelectListener {

    //选择时间控件
    var pvTime: TimePickerView? = null

    /**
     * A fresh instance is created in onViewCreated, and each read of orderItem refills it in
     * place, so every read returns this same object.
     */
    lateinit var mItemsBean: ItemsBean
    /**
     * Built once in initBuilder and shared by the ad list and the material list; what its rows
     * mean depends on mCuurentClick at the time of the choice.
     */
    var pvOptions //条件选择器
            : OptionsPickerView<Any>? = null
    /**
     * Stays empty until a material is chosen in onOptionsSelect.
     */
    var materials_id: String = ""
    /**
     * Replaced by each successful storeAdList response; onOptionsSelect indexes into it when
     * mCuurentClick is 1.
     */
    var listData: MutableList<ServiceBean> = ArrayList()
    /**
     * Replaced by each materialsAll response; onOptionsSelect indexes into it when mCuurentClick
     * is 2.
     */
    var mMaterialsList: MutableList<MaterialsAllBean> = ArrayList()

    /**
     * Set to 1 by storeAdList and to 2 by materialsAll just before the picker is shown; any other
     * value makes onOptionsSelect change nothing.
     */
    var mCuurentClick = 1

    /**
     * Holds one map of file_id and file_path per uploaded effect image; the same map object is
     * also kept as its slot's tag, so a delete button can remove exactly that entry.
     */
    val listAd_pics:MutableList<MutableMap<String, String>> = ArrayList()

    /**
     * Holds the metadata maps of uploaded documents, filled in onUploadFiles and emptied by the
     * img_delet button.
     */
    val listAttach_files:MutableList<MutableMap<String, String>> = ArrayList()

    /**
     * Set from the ad detail in setDetail and storeAdDetail. Choosing a material overwrites it, so
     * orderItem sends whichever was set last.
     */
    var price: String = ""
    /**
     * Comes from the chosen material's materials_price JSON in onOptionsSelect and stays empty
     * until a material is picked.
     */
    var type_str: String = ""

    /**
     * Read from the same materials_price object as type_str and price, and passed on unchanged by
     * orderItem.
     */
    var calc_type: String = ""

    /**
     * Set to the first ad when the list loads, then to the ad the user picks; storeAdDetail sends
     * it as its lookup key.
     */
    var ad_id: String = ""

    /**
     * Set only when an ad is picked in onOptionsSelect; loading the list fills ad_id but not this
     * field.
     */
    var ad_no: String = ""

    /**
     * Read from the arguments in onViewCreated; an empty value makes storeAdList return without a
     * request.
     */
    var store_id: String = ""

    /**
     * Kept as text but converted with toInt in orderItem, so it must always hold a whole number;
     * the default "0" gives 0 when no picture was chosen.
     */
    var picture_id: String = "0"

    /**
     * Filled, together with picture_file_url, from the picture result in onActivityResult.
     */
    var picture_no: String = ""

    var picture_file_url: String = ""

    var category_id: String = ""

    /**
     * Both are overwritten by each image upload response before they are copied into a new ad_pics
     * entry.
     */
    var file_id: String = ""
    var file_path: String = ""

    /**
     * All three permissions must be granted before the album opens; isHavaPermissions and
     * onPermissionsGranted both check this whole array.
     */
    var permsList = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )


    /**
     * lateinit: set by setCurrentImg in the image upload callback, before it and setRl read it.
     */
    lateinit var mCurrentImg: ImageView
    /**
     * lateinit: set by setCurrentFile when img_file is tapped, before the chooser opens, so the
     * upload callback knows which icon to replace.
     */
    lateinit var mCurrentFile: ImageView
    /**
     * Holds the last document upload response; it is replaced on every successful document upload.
     */
    var fileData: JSONObject? = null
    /**
     * Request code passed to the album in choiceImage and matched in onActivityResult.
     */
    private val RESULT_BACK_ALBUM = 4

    private val RESULT_BACK_CRUP = 5



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_order, container, false)
    }

    //设置权限
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Passing this as the callback lets EasyPermissions turn the raw result into
        // onPermissionsGranted or onPermissionsDenied here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the safe call gives null, and toString on null gives the text "null",
        // not an empty string, so the guard in storeAdList would not stop a request.
        store_id = arguments?.getString("store_id", "").toString()
        // Null when there are no arguments; only the value 1 keeps the labels and the delete row
        // visible below.
        var postion=arguments?.getInt("postion", 0)

        mItemsBean = ItemsBean()

        // Must run before any list loads, since storeAdList and materialsAll show the picker it
        // builds.
        initBuilder()

        // Every tappable control here sends its click to onClick, which branches on the view id.
        requireView().findViewById<TextView>(R.id.tv_ad_title).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_huamian).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_materials).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_shijian).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_weizhi).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_file).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_delet_file_path_success).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_delet_file_path_success1).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_delet_file_path_success2).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_delet_weizhi).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_delet_file_success).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_delet_file_success1).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_delet_file_success2).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_delet).setOnClickListener(this)


        // The labels and delete row are shown first; the check below hides them again through
        // setTv for any position other than 1, including a missing one.
        requireView().findViewById<TextView>(R.id.tv1).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tv2).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tv3).setVisibility(View.VISIBLE)
        requireView().findViewById<LinearLayout>(R.id.tv4).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tv5).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tv6).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tv7).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tv8).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tv9).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tv10).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tv11).setVisibility(View.VISIBLE)
        requireView().findViewById<LinearLayout>(R.id.ll10).setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.view_delete).setVisibility(View.VISIBLE)
        if (postion!=1)  {
            setTv()
        }

    }


    /**
     * Hides the same labels and delete row that onViewCreated shows; ll10 is not touched because
     * it is already hidden.
     */
    fun setTv(){
        requireView().findViewById<TextView>(R.id.tv1).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv2).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv3).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.tv4).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv5).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv6).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv7).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv8).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv9).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv10).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv11).setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.view_delete).setVisibility(View.GONE)
    }


    //广告列表
    fun storeAdList() {
        // Without a store there is nothing to list, so no request is made.
        if (TextUtils.isEmpty(store_id)) return
        val map = HashMap<Any, Any>()
        map["store_id"] = store_id
        HttpClient.instance.get(HttpUrl.azAdIndex, map, "azAdIndex")
            .execute(object : com.ct.HaoHuang.http.HttpCallback(requireActivity(), true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The response nests the ad array as a string under list.data.
                    val list = JSON.parseObject(data).getJSONObject("list")
                    val lData = list.getString("data")
                    // An empty or "[]" data string means no ads: a toast is shown and listData and
                    // the picker keep their old contents.
                    if (TextUtils.isEmpty(lData) || "[]" == lData) {
                        ToastUtil.show("暂无广告位列表")
                        return
                    }
                    // The first ad becomes the default: its id is kept, the picker opens on the
                    // new list, and setDetail fills the form from the same raw array.
                    listData = JSON.parseArray(lData, ServiceBean::class.java).toMutableList()
                    ad_id = listData[0].ad_id
                    mCuurentClick = 1
                    pvOptions?.setPicker(listData, null, null)
                    pvOptions?.show()
                    setDetail(lData)
                }
            })
    }

    //设置广告信息
    fun setDetail(data: String) {
        // Always takes element 0, so the form shows the first ad of the list until a pick in
        // onOptionsSelect triggers storeAdDetail.
        val detail = JSON.parseArray(data)[0] as JSONObject
        val ad_title = detail.getString("ad_title")
        val ad_width = detail.getString("ad_width")
        val ad_length = detail.getString("ad_length")
        val ad_height = detail.getString("ad_height")
        val top_hidden = detail.getString("top_hidden")
        val bottom_hidden = detail.getString("bottom_hidden") //底暗高
        val ad_chuxue_width = detail.getString("ad_chuxue_width") //出血宽
        val ad_chuxue_height = detail.getString("ad_chuxue_height") //出血高
        val texture = detail.getString("texture") //材质信息
        price = detail.getString("price") //价格
        requireView().findViewById<TextView>(R.id.tv_ad_title).text = ad_title //广告标题
        requireView().findViewById<EditText>(R.id.ed_ad_width).setText(ad_width)
        requireView().findViewById<EditText>(R.id.ed_ad_length).setText(ad_length)
        requireView().findViewById<EditText>(R.id.ed_ad_height).setText(ad_height)
        requireView().findViewById<EditText>(R.id.ed_top_hidden).setText(top_hidden)
        requireView().findViewById<EditText>(R.id.ed_bottom_hidden).setText(bottom_hidden)
        // When thumb is missing file_path stays null, and that null is what ImgLoader receives for
        // img_weizhi.
        val thumb = detail.getJSONObject("thumb")
        var file_path: String? = null
        if (thumb != null) {
            file_path = thumb.getString("file_path") //效果图图片
        }
        ImgLoader.display(activity, file_path, requireView().findViewById(R.id.img_weizhi))
    }

    //广告位详情
    fun storeAdDetail() {
        // Runs after each pick in onOptionsSelect and fills the same fields as setDetail, but from
        // the single detail object of the chosen ad.
        val map = HashMap<Any, Any>()
        map["ad_id"] = ad_id
        HttpClient.instance.get(HttpUrl.storeAdDetail, map, "storeAdDetail")
            .execute(object : com.ct.HaoHuang.http.HttpCallback(requireActivity()) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The response carries one ad under detail instead of an array.
                    val detail = JSON.parseObject(data).getJSONObject("detail")
                    val ad_title = detail.getString("ad_title")
                    val ad_width = detail.getString("ad_width")
                    val ad_length = detail.getString("ad_length")
                    val ad_height = detail.getString("ad_height")
                    val top_hidden = detail.getString("top_hidden")
                    val bottom_hidden = detail.getString("bottom_hidden") //底暗高
                    val ad_chuxue_width = detail.getString("ad_chuxue_width") //出血宽
                    val ad_chuxue_height = detail.getString("ad_chuxue_height") //出血高
                    val texture = detail.getString("texture") //材质信息
                    price = detail.getString("price") //价格
                    requireView().findViewById<TextView>(R.id.tv_ad_title).text = ad_title //广告标题
                    requireView().findViewById<EditText>(R.id.ed_ad_width).setText(ad_width)
                    requireView().findViewById<EditText>(R.id.ed_ad_length).setText(ad_length)
                    requireView().findViewById<EditText>(R.id.ed_ad_height).setText(ad_height)
                    requireView().findViewById<EditText>(R.id.ed_top_hidden).setText(top_hidden)
                    requireView().findViewById<EditText>(R.id.ed_bottom_hidden).setText(bottom_hidden)
                    val thumb = detail.getJSONObject("thumb")
                    var file_path: String? = null
                    if (thumb != null) {
                        file_path = thumb.getString("file_path") //效果图图片
                    }
                    ImgLoader.display(activity, file_path, requireView().findViewById(R.id.img_weizhi))
                }
            })
    }

    //点击回调
    override fun onClick(v: View?) {
        when (v?.id) {
            //删除
            R.id.tv_delete -> {
                // Removes this order line from the host activity; the cast fails if the host is
                // not SDOrderActivity.
                val activity = requireActivity() as SDOrderActivity
                activity.removeFragment(this)
            }
            R.id.tv_ad_title -> {
                //广告列表
                storeAdList()
            }
            R.id.tv_huamian->{
                // onActivityResult reads a picture only from a result whose request code and
                // result code are both 200 and which carries data.
                HuaMianActivity.forward(this,1)
            }
            R.id.tv_materials -> {
                //物料信息
                val activity = requireActivity() as SDOrderActivity
                // The category comes from the host activity, not from this fragment; "0" there
                // means none was chosen, so no request is sent.
                val categoryId = activity.category_id

                if ("0" == categoryId) {
                    ToastUtil.show("请选择物料")
                } else {
                    //获取物料
                    materialsAll(categoryId)
                }
            }
            R.id.ll_shijian -> {
                //获取时间
                showTimePicker()
            }
            R.id.img_weizhi -> {
                //暂不处理
            }
            //文件选择
            R.id.img_file -> {
                // mCurrentFile has to be set before the chooser result arrives, because the upload
                // callback changes its icon.
                setCurrentFile()
                showFileChooser()
            }
            //删除效果图
            R.id.img_delet_file_path_success -> {
                requireView().findViewById<RelativeLayout>(R.id.rl_file_path).setVisibility(View.GONE)
                // Removes the entry by the map stored as the image's tag; a slot that was never
                // filled has no tag, so nothing is removed.
                listAd_pics.remove(requireView().findViewById<ImageView>(R.id.img_file_path_success).tag)
            }
            R.id.img_delet_file_path_success1 -> {
                requireView().findViewById<RelativeLayout>(R.id.rl_file_path1).setVisibility(View.GONE)
                listAd_pics.remove(requireView().findViewById<ImageView>(R.id.img_file_path_success1).tag)
            }
            R.id.img_delet_file_path_success2 -> {
                requireView().findViewById<RelativeLayout>(R.id.rl_file_path2).setVisibility(View.GONE)
                listAd_pics.remove(requireView().findViewById<ImageView>(R.id.img_file_path_success2).tag)
            }
            R.id.img_delet_weizhi -> {
                //暂不处理
            }
            //删除选择的文档
            R.id.img_delet_file_success ->
                requireView().findViewById<RelativeLayout>(R.id.rl_file).setVisibility(View.GONE)
            R.id.img_delet_file_success1 ->
                requireView().findViewById<RelativeLayout>(R.id.rl_file1).setVisibility(View.GONE)
            R.id.img_delet_file_success2->requireView().findViewById<RelativeLayout>(R.id.rl_file2).setVisibility(View.GONE)
            // Resets the document slot back to the "add" icon and drops the document from the item.
            R.id.img_delet -> {
                requireView().findViewById<ImageView>(R.id.img_file).setImageResource(R.mipmap.ic_add)
                requireView().findViewById<ImageView>(R.id.img_delet).setVisibility(View.GONE)
                listAttach_files.clear()
            }
            else -> {
            }
        }
    }

    //判断是否开启权限
    fun isHavaPermissions(): Boolean {
        // Returns the state before any request, so false means a request was just started, not
        // that the user refused.
        val isHave = EasyPermissions.hasPermissions(requireActivity(), *permsList)
        if (!isHave) {
            EasyPermissions.requestPermissions(requireActivity(), "程序运行需要权限", 220, *permsList)
        }
        return isHave
    }

    //获取物料类别详细款式信息
    fun materialsAll(category_id: String) {
        val map = HashMap<Any, Any>()
        map["category_id"] = category_id
        map["store_id"] = store_id
        // Sends both the category and the store, so the server returns the styles of that category
        // for this store.
        HttpClient.instance.get(HttpUrl.azWliaoInfo, map, "azWliaoInfo")
            .execute(object : com.ct.HaoHuang.http.HttpCallback(requireActivity(), true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val list = JSON.parseObject(data).getString("list")
                    // The response replaces mMaterialsList as a whole, and the flag is set to 2
                    // before show so onOptionsSelect reads materials.
                    mMaterialsList = JSON.parseArray(list, MaterialsAllBean::class.java)
                    mCuurentClick = 2
                    pvOptions?.setPicker(mMaterialsList, null, null)
                    pvOptions?.show()
                }
            })
    }

    /**
     * Passing this as the listener sends each confirmed choice to onOptionsSelect; because outside
     * taps do not cancel it, the user must confirm or press cancel.
     */
    fun initBuilder() {
        //条件选择器
        pvOptions = OptionsPickerBuilder(activity, this)
            .setTitleText("")
            .setSubmitText("确定")
            .setCancelText("取消")
            .setTitleColor(Color.BLACK)
            .setTitleSize(15)
            .setOutSideCancelable(false)
            .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
            .setContentTextSize(20)
            .build()
    }

    /**
     * options1 is the row index in whichever list was last given to the picker; options2 and
     * options3 are ignored because only one column is supplied.
     */
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // Any parse or index failure inside is caught and dropped, so fields set before the
        // failure keep their new values and the rest keep their old ones.
        try {
            if (mCuurentClick == 1) {
                //广告标题
                requireView().findViewById<TextView>(R.id.tv_ad_title).text = listData[options1].ad_title
                ad_id = listData[options1].ad_id
                ad_no = listData[options1].ad_no
                // The detail request fills the form, while the thumb of the list entry, which is
                // stored as a JSON string, is shown at once in img_11.
                storeAdDetail()
                //图片
                val file_path = JSON.parseObject(listData[options1].thumb).getString("file_path")
                ImgLoader.display(activity, file_path, requireView().findViewById(R.id.img_11))
            } else if (mCuurentClick == 2) {
                //物料名称
                requireView().findViewById<TextView>(R.id.tv_materials).text =
                    mMaterialsList[options1].materials_name
                //物料id
                materials_id = mMaterialsList[options1].materials_id
                //客户单价（因为各种材质都有价格，特殊处理）
                val materials_price = JSON.parseObject(mMaterialsList[options1].materials_price)
                calc_type = materials_price.getString("calc_type")
                price = materials_price.getString("price")
                type_str = materials_price.getString("type_str")
            }
        } catch (e: Exception) {
        }
    }

    private fun showTimePicker() {
        // The picker is built on first use and then reused, so its range starts at the moment of
        // that first call and later calls only show it again.
        if (pvTime == null) {
            val selectedDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            endDate.set(2100, 1, 1)
            pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                requireView().findViewById<TextView>(R.id.tv_shijian).text = simpleDateFormat.format(date)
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

    //图片结果回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picture screen result; the picture_id read here is later converted with toInt in
        // orderItem.
        if (requestCode == 200 && resultCode == 200 && data != null) {
            data.getStringExtra("name")
            picture_id = data.getStringExtra("picture_id")
            picture_no = data.getStringExtra("picture_no")
            picture_file_url = data.getStringExtra("file_path")
            ImgLoader.display(requireActivity(), picture_file_url, requireView().findViewById(R.id.img_11))
            requireView().findViewById<TextView>(R.id.tv_huamian).setText(picture_no)
        }
        // Album and file chooser results both come with RESULT_OK and are told apart by their
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_BACK_ALBUM) {
                // choiceImage sets selectCount to 1, so the first entry is the only picked image.
                val tempfile = Album.parseResult(data!!)[0]
                onUploadIcon(tempfile)
            } else if (requestCode == 300) {
                if (data != null) {
                    try {
                        val uri = data.data
                        // A null path leaves the result unused; any exception while resolving the
                        // path or uploading shows the file type toast.
                        val path = FileUtil.getPath(activity, uri)
                        if (path != null) {
                            val file = File(path)
                            onUploadFiles(file)
                            return
                        }
                    } catch (e: Exception) {
                        ToastUtil.show("请上传doc、pdf或者xls文件")
                    }
                }
            }
        }
    }

    //上传图片
    fun onUploadIcon(filePath: String) {
        // The copy keeps the picked file's name but is written to the cache folder, so picking
        // another file with the same name overwrites the earlier copy.
        val file = File(requireContext().cacheDir, File(filePath).name)
        val quality = 20 // 压缩率
        val baos = ByteArrayOutputStream()
        // The picked image is re-encoded as JPEG at quality 20 and written to a copy in the cache
        // folder, so the compressed bytes are what gets uploaded and the original stays as it was.
        val bmp = BitmapFactory.decodeFile(filePath) ?: return
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        // A write failure is only printed; the upload still goes ahead with whatever the cache
        // file holds.
        try {
            val fos = FileOutputStream(file)
            fos.write(baos.toByteArray())
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Multipart upload with the image under iFile plus the stored login token and an app id;
        // the tag lets OkGo find this request by fragment.
        OkGo.post<JsonBean>(HttpUrl.uploadImg)
            .tag(this)
            .params("iFile", file)
            .params("token", SpUtil.instance.getStringValue(SpUtil.TOKEN))
            .params("app_id", "10001")
            .isMultipart(true)
            .execute(object : com.ct.HaoHuang.http.HttpCallback(requireActivity(), true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val parseObject = JSON.parseObject(data)
                    // The response fields go into the shared file_path and file_id, and the new
                    // map below copies their current values.
                    file_path = parseObject.getString("file_path")
                    file_id = parseObject.getString("file_id")
                    // The upload goes into the first slot still hidden, which setRl then shows.
                    setCurrentImg()
                    ImgLoader.display(requireActivity(), file_path, mCurrentImg)
                    ToastUtil.show("上传成功")
                    // Must come after setCurrentImg, because it compares mCurrentImg with each
                    // slot to decide which container to reveal.
                    setRl()

                    //记录效果图
                    val ad_pics = LinkedHashMap<String, String>()
                    ad_pics["file_id"] = file_id
                    ad_pics["file_path"] = file_path
                    listAd_pics.add(ad_pics)
                    // The slot keeps its entry so that its delete button can take it out again.
                    mCurrentImg.tag = ad_pics

                }
            })
    }


    //显示
    fun setRl() {

        // Compares by reference with the slot views; the last branch covers the img_weizhi
        // fallback, chosen when all three slots were already visible, and only shows its delete
        // icon.
        if (mCurrentImg == requireView().findViewById<ImageView>(R.id.img_file_path_success)) {
            requireView().findViewById<RelativeLayout>(R.id.rl_file_path).setVisibility(View.VISIBLE)
        } else if (mCurrentImg == requireView().findViewById<ImageView>(R.id.img_file_path_success1)) {
            requireView().findViewById<RelativeLayout>(R.id.rl_file_path1).setVisibility(View.VISIBLE)
        } else if (mCurrentImg == requireView().findViewById<ImageView>(R.id.img_file_path_success2)) {
            requireView().findViewById<RelativeLayout>(R.id.rl_file_path2).setVisibility(View.VISIBLE)
        } else  {
            requireView().findViewById<ImageView>(R.id.img_delet_weizhi).setVisibility(View.VISIBLE)
        }
    }

    //设置
    fun setCurrentImg() {

        // Slots fill in order: for example, with slot 0 deleted (hidden) while slots 1 and 2 are
        // shown, the next upload goes back into slot 0.
        if (requireView().findViewById<RelativeLayout>(R.id.rl_file_path).getVisibility() == View.GONE) {
            mCurrentImg = requireView().findViewById<ImageView>(R.id.img_file_path_success)
        } else if (requireView().findViewById<RelativeLayout>(R.id.rl_file_path1).getVisibility() == View.GONE) {
            mCurrentImg = requireView().findViewById<ImageView>(R.id.img_file_path_success1)
        } else if (requireView().findViewById<RelativeLayout>(R.id.rl_file_path2).getVisibility() == View.GONE) {
            mCurrentImg = requireView().findViewById<ImageView>(R.id.img_file_path_success2)
        } else {
            mCurrentImg = requireView().findViewById<ImageView>(R.id.img_weizhi)
        }
    }


    //显示
    fun setRlFile() {
        // Shown after a document upload; tapping it resets the document slot in onClick.
        requireView().findViewById<ImageView>(R.id.img_delet).setVisibility(View.VISIBLE)
    }

    //设置
    fun setCurrentFile() {
        // Only one document slot exists, so this always points at img_file.
        mCurrentFile = requireView().findViewById<ImageView>(R.id.img_file)
    }

    //选择文件
    private fun showFileChooser() {
        // Any file type can be picked here; onUploadFiles checks the extension afterwards.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            // Request code 300 is the one onActivityResult treats as a document pick.
            startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 300)
        } catch (ex: ActivityNotFoundException) {
            ToastUtil.show("请安装文件管理器")
        }
    }

    //文件上传
    fun onUploadFiles(file: File) {
        val name = file.name
        // Takes the text after the last dot, lowercased: "plan.PDF" gives "pdf"; a name without a
        // dot gives lastIndexOf -1, so the whole name is taken and fails the check below.
        val end = name.substring(file.name.lastIndexOf(".") + 1, file.name.length).toLowerCase()
        // Only doc, docx, pdf and xls are uploaded; any other extension, xlsx included, only shows
        // the toast.
        if (end.equals("doc") || end.equals("docx") || end.equals("pdf") || end.equals("xls")) {
            OkGo.post<JsonBean>(HttpUrl.uploadFiles)
                .tag(this)
                .params("file", file)
                .params("token", SpUtil.instance.getStringValue(SpUtil.TOKEN))
                .params("app_id", "10001")
                .isMultipart(true)
                .execute(object : com.ct.HaoHuang.http.HttpCallback(requireActivity(), true) {
                    override fun onSuccess(code: Int, msg: String, data: String) {

                        // The whole response is kept, and the five fields below are copied from it
                        // into a new entry.
                        fileData = JSON.parseObject(data)
                        //判断文件类型
                        if (end == "doc" || end == "docx") {
                            mCurrentFile.setImageResource(R.mipmap.ic_doc)
                        } else if (end == "pdf") {
                            mCurrentFile.setImageResource(R.mipmap.ic_pdf)
                        } else if (end == "xls") {
                            mCurrentFile.setImageResource(R.mipmap.ic_xls)
                        }

                        ToastUtil.show("上传成功")
                        setRlFile()

                        //记录文档
                        val attach_files = LinkedHashMap<String, String>()
                        // Each successful upload adds one more entry; only the img_delet button
                        // clears the list.
                        if (fileData!=null)
                        {
                            attach_files["file_id"] = fileData!!.getString("file_id")
                            attach_files["real_name"] = fileData!!.getString("real_name")
                            attach_files["file_path"] = fileData!!.getString("file_path")
                            attach_files["extension"] = fileData!!.getString("extension")
                            attach_files["file_size"] = fileData!!.getString("file_size")
                            listAttach_files.add(attach_files)

                        }
                    }
                })
        } else {
            ToastUtil.show("请上传doc、pdf或者xls文件")
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    //权限回调
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Checks the whole array again, because the callback also fires when only some of the
        // requested permissions were granted.
        if (EasyPermissions.hasPermissions(requireActivity(), *permsList)) choiceImage()
    }

    //打开图库
    fun choiceImage() {
        // The album returns through onActivityResult with RESULT_BACK_ALBUM, and selectCount(1)
        // limits it to one image.
        Album.album(this) // 选择图片。
            .columnCount(3)
            .selectCount(1)
            .requestCode(RESULT_BACK_ALBUM)
            .start()
    }

    /**
     * Reads the current fields and form text on every access, so the host gets values as of the
     * call; the object returned is always mItemsBean itself.
     */
    val orderItem: ItemsBean
        get() {

            // Throws if picture_id holds text that is not a whole number; the default "0" gives 0.
            mItemsBean.picture_id = picture_id.toInt()
            mItemsBean.picture_no = picture_no
            mItemsBean.picture_file_url = picture_file_url
            mItemsBean.ad_width = requireView().findViewById<EditText>(R.id.ed_ad_width).text.toString()
            mItemsBean.ad_length = requireView().findViewById<EditText>(R.id.ed_ad_length).text.toString()
            mItemsBean.ad_height = requireView().findViewById<EditText>(R.id.ed_ad_height).text.toString()
            mItemsBean.top_hidden = requireView().findViewById<EditText>(R.id.ed_top_hidden).text.toString()
            mItemsBean.bottom_hidden = requireView().findViewById<EditText>(R.id.ed_bottom_hidden).text.toString()
            mItemsBean.ad_name = requireView().findViewById<TextView>(R.id.tv_ad_title).text.toString()
            mItemsBean.ad_no = ad_no
            mItemsBean.price = price
            // The quantity is passed as typed, with no check that it is a number or not empty.
            mItemsBean.total = requireView().findViewById<EditText>(R.id.ed_num).text.toString()
            mItemsBean.ad_id = ad_id
            mItemsBean.materials_id = materials_id
            mItemsBean.ad_pics = listAd_pics
            mItemsBean.attach_files = listAttach_files
            mItemsBean.calc_type = calc_type
            mItemsBean.type_str = type_str
            return mItemsBean
        }

    companion object {
        /**
         * Packs the store id and position into the arguments that onViewCreated reads; only
         * position 1 keeps the labels and the delete row visible.
         */
        fun getInstance(data: String,postion:Int): InstallFragmentAddOrder {
            val rightFragment = InstallFragmentAddOrder()
            val bundle = Bundle()
            bundle.putString("store_id", data)
            bundle.putInt("postion", postion)
            rightFragment.arguments = bundle
            return rightFragment
        }
    }
}
