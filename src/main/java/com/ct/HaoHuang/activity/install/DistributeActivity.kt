/*
 * Builds a form for dispatching an inspection task: the user picks a brand, a director and a
 * store, sets an end date, writes content, attaches photos and submits everything in one request.
 * On start, initViewsAndEvents fires the list requests whose callbacks fill the picker lists. One
 * shared OptionsPickerView serves all three pickers, and mCurrentClick records which list is
 * showing so onOptionsSelect knows which id to store. A photo goes through a permission check, the
 * Album picker, onActivityResult and a compressed upload, and the returned file id is appended to
 * file. A second tab loads the existing inspection list into the adapter.
 */
package com.ct.HaoHuang.activity.install

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.DistributeAdapter
import com.ct.HaoHuang.bean.BrandBean
import com.ct.HaoHuang.bean.DirectorBean
import com.ct.HaoHuang.bean.DistrubuteBean
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.bean.ShopBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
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
import kotlinx.android.synthetic.main.activity_distribute.*
import pub.devrel.easypermissions.EasyPermissions

/**
 * 派发巡场任务
 */
class DistributeActivity : BaseActivity(), View.OnClickListener,
    OnOptionsSelectListener, EasyPermissions.PermissionCallbacks {
    lateinit var commonDialog: Dialog
    /**
     * 当前点击位置
     */
    var mCurrentClick = 0
    /**
     * Each list starts empty and is replaced as a whole by its request callback, so a picker shows
     * whichever list is current at the moment it is opened.
     */
    var mBrandBean: List<BrandBean> = ArrayList()
    var mDirectorBean: List<DirectorBean> = ArrayList()
    var mShopBean: List<ShopBean> = ArrayList()
    /**
     * These ids stay empty until the matching picker item is chosen, and azServiceSubInspectione
     * sends them as they are.
     */
    private var store_id = ""
    private var brand_id = ""
    private var director_id = ""
    /**
     * Holds the uploaded file ids, each followed by a comma. For example, uploads returning ids 5
     * and 9 give "5,9,".
     */
    private var file = ""
    private lateinit var mAdapter: DistributeAdapter


    companion object {
        /**
         * A null context starts nothing, because startActivity is reached only through a safe
         * call.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, DistributeActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_distribute
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        titleView.text = "派发巡场任务"
        ll_state_1.setOnClickListener(this)
        ll_state_2.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        tv_brand_id.setOnClickListener(this)
        tv_director_id.setOnClickListener(this)
        tv_store_id.setOnClickListener(this)
        tv_end_time.setOnClickListener(this)
        img.setOnClickListener(this)
        var usertype = SpUtil.instance.getStringValue(SpUtil.USERTYPE)

        // User type "4" only relabels the director field. The endpoint that fills the list is
        // still chosen below.
        if (usertype.equals("4")) {
            tv_name.setText("选择区域主管")
        }

        // The picker must exist before any picker click. onClick reaches pvOptions only through
        // safe calls, so without this the clicks would do nothing.
        initBuilder()

        // Type "2" loads the list from azDirectorStaff and every other type loads it from
        // azServiceDirector. Both write mDirectorBean and parse the response the same way.
        if (usertype.equals("2")) {
            azDirectorStaff()
        } else {
            azServiceDirector()
        }

        // These requests run asynchronously. A picker opened before its response arrives shows the
        // empty starting list.
        azServiceBrand()
        azServiceShop()

        // The list starts empty and is filled only when the second tab triggers
        // azServiceInspectionList.
        var list: MutableList<DistrubuteBean> = ArrayList()



        mAdapter = DistributeAdapter(list)

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_distribute.layoutManager = layoutManager
        rc_distribute.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position -> }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // initState hides both tabs and greys both labels first, so only the tab chosen here
            // ends up visible and dark.
            R.id.ll_state_1 -> {
                initState()
                view_1.visibility = View.VISIBLE
                layou1.visibility = View.VISIBLE
                tv_state_1.setTextColor(Color.parseColor("#222222"))
            }

            R.id.ll_state_2 -> {
                initState()
                view_2.visibility = View.VISIBLE
                layou2.visibility = View.VISIBLE
                tv_state_2.setTextColor(Color.parseColor("#222222"))
                // The list is fetched again each time this tab is selected.
                azServiceInspectionList()
            }
            R.id.tv_brand_id -> {
                mCurrentClick = 1
                // mBrandBean stays empty until azServiceBrand returns a non-empty array; an empty
                // picker chooses nothing.
                pvOptions?.setPicker(mBrandBean)
                pvOptions?.show()
            }

            // Setting mCurrentClick before show() matters, because onOptionsSelect reads it to
            // decide which list the chosen index belongs to.
            R.id.tv_director_id -> {
                mCurrentClick = 2
                pvOptions?.setPicker(mDirectorBean)
                pvOptions?.show()
            }

            R.id.tv_store_id -> {
                mCurrentClick = 3
                pvOptions?.setPicker(mShopBean)
                pvOptions?.show()
            }

            R.id.tv_end_time -> {
                showTimePicker()
            }
            //上传图片
            R.id.img -> {
                // When permissions are missing, isHavaPermissions requests them and returns false.
                // The album then opens from onPermissionsGranted instead.
                if (isHavaPermissions()) {
                    choiceImage()
                }
            }
            R.id.tv_submit -> {
                // Nothing is checked before submitting, so fields that were never chosen go as
                // empty strings.
                azServiceSubInspectione()
            }
        }
    }

    /**
     * The picker is built on first use and reused afterwards, so the range fixed here stays tied
     * to the moment of the first call.
     */
    private fun showTimePicker() {
        if (pvTime == null) {
            //选中默认时间
            var selectedDate: Calendar = Calendar.getInstance();
            val endDate: Calendar = Calendar.getInstance();
            // Calendar months count from 0, so the 1 in the month slot means the second month. The
            // picker range runs from now to this end date.
            endDate.set(2100, 1, 1);

            // The formatted text on tv_end_time is what azServiceSubInspectione later sends as
            // end_time.
            pvTime = TimePickerBuilder(mContext, OnTimeSelectListener { date, v ->
                val sdf = SimpleDateFormat("yyyy-MM-dd");
                tv_end_time.setText(sdf.format(date))
            })
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.parseColor("#000000"))
                .setDate(selectedDate)
                .setRangDate(selectedDate, endDate)
                .build()
            pvTime!!.show()
        } else {
            pvTime!!.show()
        }
    }

    var pvOptions: OptionsPickerView<Any>? = null
    var pvTime: TimePickerView? = null
    /**
     * The picker has a single column, so only options1 is used. It indexes whichever list onClick
     * last passed to setPicker.
     */
    override fun onOptionsSelect(
        options1: Int,
        options2: Int,
        options3: Int,
        v: View?
    ) {

        if (mCurrentClick == 1) {
            // The size checks stop an index lookup into a list that is still empty.
            if (mBrandBean.size > 0) {
                var tx = mBrandBean.get(options1).brand_name
                tv_brand_id.setText(tx)
                brand_id = mBrandBean.get(options1).brand_id
            }
        }

        if (mCurrentClick == 2) {
            if (mDirectorBean.size > 0) {
                var tx = mDirectorBean.get(options1).name
                director_id = mDirectorBean.get(options1).id
                tv_director_id.setText(tx)
            }
        }

        if (mCurrentClick == 3) {
            if (mShopBean.size > 0) {
                var tx = mShopBean.get(options1).store_name
                store_id = mShopBean.get(options1).store_id
                tv_store_id.setText(tx)
            }
        }
    }


    /**
     * 美陈主管
     */
    fun azServiceDirector() {
        // The request body is empty, so the server decides the contents of the list.
        var params = HashMap<Any, Any>()
        HttpClient.instance.postUpJson(HttpUrl.azServiceDirector, params, "azServiceDirector")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // An empty body or "[]" leaves mDirectorBean empty, or holding the previous
                    // list.
                    if (!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                        // fastjson maps each array element to a DirectorBean. The field then
                        // points to the new list rather than merging with the old one.
                        var list = JSON.parseArray(data, DirectorBean::class.java)
                        mDirectorBean = list
                    }
                }
            })
    }

    /**
     * Fills the same director list as azServiceDirector, with the same empty and "[]" handling.
     * Only user type "2" uses it.
     */
    fun azDirectorStaff() {
        var params = HashMap<Any, Any>()
        HttpClient.instance.postUpJson(HttpUrl.azDirectorStaff, params, "azDirectorStaff")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    if (!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                        var list = JSON.parseArray(data, DirectorBean::class.java)
                        mDirectorBean = list
                    }
                }
            })
    }

    /**
     * 品牌
     */
    fun azServiceBrand() {
        var params = HashMap<Any, Any>()
        HttpClient.instance.postUpJson(HttpUrl.azServiceBrand, params, "azServiceBrand")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    if (!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                        var list = JSON.parseArray(data, BrandBean::class.java)
                        mBrandBean = list
                    }
                }
            })
    }

    /**
     * 全部线下门店
     */
    fun azServiceShop() {
        var params = HashMap<Any, Any>()
        HttpClient.instance.postUpJson(HttpUrl.azServiceShop, params, "azServiceShop")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    if (!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                        var list = JSON.parseArray(data, ShopBean::class.java)
                        mShopBean = list
                    }
                }
            })
    }

    /**
     * 巡场列表
     */
    fun azServiceInspectionList() {
        var params = HashMap<Any, Any>()
        HttpClient.instance.postUpJson(
            HttpUrl.azServiceInspectionList,
            params,
            "azServiceInspectionList"
        )
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // Here the callback's data is an object whose "data" field holds the array,
                    // unlike the other list calls, which parse data directly.
                    var js = JSON.parseObject(data)
                    var str = js.getString("data")
                    if (!TextUtils.isEmpty(str) && !"[]".equals(str)) {
                        var mDistrubuteBean = JSON.parseArray(str, DistrubuteBean::class.java)
                        // replaceData swaps out the adapter's rows entirely. An empty or "[]"
                        // result leaves the rows from the previous load on screen.
                        mAdapter.replaceData(mDistrubuteBean)
                    }
                }
            })
    }

    /**
     * Passing this as the listener routes every selection to onOptionsSelect.
     * setOutSideCancelable(false) keeps a tap outside the picker from dismissing it.
     */
    fun initBuilder() {
        pvOptions = OptionsPickerBuilder(mContext, this)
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

    /**
     * Resets both tabs to hidden with grey labels. Callers then reveal exactly one tab.
     */
    fun initState() {
        view_1.visibility = View.GONE
        view_2.visibility = View.GONE
        layou1.visibility = View.GONE
        layou2.visibility = View.GONE
        tv_state_1.setTextColor(Color.parseColor("#999999"))
        tv_state_2.setTextColor(Color.parseColor("#999999"))
    }

    /**
     * file is sent with its trailing comma, and end_time is whatever text tv_end_time shows.
     */
    fun azServiceSubInspectione() {
        var params = HashMap<Any, Any>()
        params.put("brand_id", brand_id)
        params.put("director_id", director_id)
        params.put("store_id", store_id)
        params.put("content", ed_content.text.toString())
        params.put("end_time", tv_end_time.text.toString())
        params.put("file", file)
        HttpClient.instance.postUpJson(
            HttpUrl.azServiceSubInspectione,
            params,
            "azServiceSubInspectione"
        )
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The toast shows the server's message. The form is not cleared afterwards.
                    ToastUtil.show(msg)
                }
            })
    }


    /**
     * ---------------------------------权限相关-------------------------------------------------
     */
    var permsList = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    /**
     * Returns the state at the time of the call and does not wait for the user's answer. 220 is
     * the request code of the permission dialog.
     */
    fun isHavaPermissions(): Boolean {
        val have = EasyPermissions.hasPermissions(this, *permsList)
        if (!have) {
            // 没有权限 进行申请
            EasyPermissions.requestPermissions(this, "程序运行需要权限", 220, *permsList)
        }
        return have
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // EasyPermissions reads the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // All three permissions are checked again because the granted callback can also fire for a
        // partial grant. The album opens only when everything is held.
        if (EasyPermissions.hasPermissions(this, *permsList)) {
            choiceImage()
        }
    }

    /**
     * This request code links choiceImage to the branch in onActivityResult.
     */
    private val RESULT_BACK_ALBUM = 4
    fun choiceImage() {
        // 选择图片
        Album.album(this)
            .columnCount(3) // 相册展示列数
            .selectCount(1) // 可以选择的图片数量
            .requestCode(RESULT_BACK_ALBUM) // 请求码，用来接收返回结果。
            .start()    // 开始执行。
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks end here, before any parsing.
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == RESULT_BACK_ALBUM) {
            // selectCount(1) in choiceImage means the first entry is the only picked path.
            val tempfile = Album.parseResult(data)[0]   // 用户选中的图片路径。
            onUploadIcon(tempfile)
        }
    }

    /**
     * 上传图片
     *
     * @param filePath 照片路径
     */
    fun onUploadIcon(filePath: String) {
        // The cache copy takes the original file name, so picking another file with the same name
        // overwrites the earlier copy.
        val iFile = File(cacheDir, File(filePath).name)
        val quality = 20
        // 压缩到指定质量
        val baos = ByteArrayOutputStream()
        // decodeFile gives null for a file it cannot decode, and then nothing is uploaded.
        val bm = BitmapFactory.decodeFile(filePath) ?: return
        // JPEG quality runs 0–100, so 20 trades most detail for size. The compressed bytes go to a
        // copy in the cache folder, so the picked file stays as it was and the upload below sends
        // the smaller version.
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        try {
            // 写入缓存副本
            val fos = FileOutputStream(iFile)
            fos.write(baos.toByteArray())
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            // A failed write is only logged, and the upload below still runs with whatever iFile
            // holds.
            e.printStackTrace()
        }
        // The compressed copy is sent as a multipart field together with the stored token.
        OkGo.post<JsonBean>(HttpUrl.uploadImg2)
            .tag(this)
            .params("iFile", iFile)
            .params("token", SpUtil.instance.getStringValue(SpUtil.TOKEN))
            .params("app_id", "10001")
            .isMultipart(true)
            .execute(object : HttpCallback(this, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    var jsonobj = JSON.parseObject(data)
                    var url = jsonobj.getString("file_path")
                    var uuid = jsonobj.getString("file_id")
                    // Uploads fill the first of img1, img2 and img3 that is hidden. Once all three
                    // are visible, each new image is drawn into img, the view that opens the
                    // picker.
                    if (img1.visibility == View.GONE) {
                        img1.visibility = View.VISIBLE
                        ImgLoader.display(mContext, url, img1)
                    } else if (img2.visibility == View.GONE) {
                        img2.visibility = View.VISIBLE
                        ImgLoader.display(mContext, url, img2)
                    } else if (img3.visibility == View.GONE) {
                        img3.visibility = View.VISIBLE
                        ImgLoader.display(mContext, url, img3)
                    } else {
                        ImgLoader.display(mContext, url, img)
                    }
                    // Every successful upload appends its id, even when the image replaced one
                    // already on screen.
                    file += uuid + ","
                    ToastUtil.show("上传成功")
                }
            })
    }
}
