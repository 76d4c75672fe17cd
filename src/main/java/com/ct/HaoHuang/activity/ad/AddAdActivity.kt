/*
 * Collects an ad slot's fields, lets the user pick a materials category and then a material,
 * uploads one compressed photo, and sends everything to addStoreAd. At start, initViewsAndEvents
 * reads store_id from the launching intent (put there by forward), builds the options picker and
 * requests the category list. Both lists are shown in the same picker, and mCurrentClick records
 * which one is showing so onOptionsSelect knows which id to set. The material list can only be
 * fetched after a category is chosen. The photo path runs from the permission check to the album,
 * then onActivityResult, then the upload, which leaves the server's file id in image_id.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.bean.MaterialsAllBean
import com.ct.HaoHuang.bean.MaterialsBean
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

import pub.devrel.easypermissions.EasyPermissions

/**
 * The activity itself is the click listener for every view, the picker's select listener and the
 * EasyPermissions callback target.
 */
class AddAdActivity : BaseActivity(), View.OnClickListener,
    OnOptionsSelectListener, EasyPermissions.PermissionCallbacks {

    /**
     * Empty until the materialsCategory response fills it.
     */
    var mMaterialsList: List<MaterialsBean> = ArrayList()
    /**
     * Assigned only in the materialsAll callback, which sets mCurrentClick to 2 afterwards, so
     * onOptionsSelect reads it only after it has a value.
     */
    lateinit var mMaterialsAllList: List<MaterialsAllBean>
    /**
     * One picker serves both lists; setPicker replaces its data before each show.
     */
    var pvOptions: OptionsPickerView<Any>? = null
    /**
     * Holds the file_id from the last successful upload; it is sent empty when no photo was
     * uploaded.
     */
    var image_id = ""
    var store_id = ""
    /**
     * "-1" means no category has been chosen; both submitting and opening the material list check
     * it.
     */
    var category_id = "-1"
    /**
     * Stays empty unless a material is picked; submitting does not require one.
     */
    var materials_id = ""
    /**
     * 1 while the category list is in the picker, 2 while the material list is.
     */
    var mCurrentClick: Int? = 1

    /**
     * isHavaPermissions and onPermissionsGranted both test this whole array, so the album opens
     * only when all three are held.
     */
    var permsList =
        arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
        )
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_add_ad
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        val titleView: TextView = findViewById(R.id.titleView)
        titleView.text = "添加广告"

        findViewById<TextView>(R.id.tv_materials).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_materials_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<ImageView>(R.id.image).setOnClickListener(this)

        // Read before materialsCategory because that request sends it.
        store_id = intent.getStringExtra("store_id")

        // The picker must exist before any tap, since onClick and the callbacks reach it through
        // ?.
        initBuilder()

        // Fetched once. If the user taps before the answer arrives, the list is still empty and
        // onOptionsSelect ignores the selection because of its size check.
        materialsCategory()


    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit -> {
                addStoreAd()
            }
            R.id.tv_materials -> {
                mCurrentClick = 1
                // mCurrentClick is set before show so that the selection callback reads the
                // category list.
                pvOptions?.setPicker(mMaterialsList, null, null)
                pvOptions?.show()
            }
            R.id.tv_materials_all -> {
                if ("-1" == category_id) {
                    ToastUtil.show("请选择物料")
                } else {
                    materialsAll()
                }
            }
            R.id.image -> {
                // When a permission is missing, this only starts the request; the album then opens
                // from onPermissionsGranted.
                if (isHavaPermissions()) {
                    choiceImage()
                }
            }
        }
    }


    //添加广告
    fun addStoreAd() {
        val map = HashMap<Any, Any>()
        val ad_no = findViewById<EditText>(R.id.ed_ad_no).text.toString()
        val ad_title = findViewById<EditText>(R.id.ed_ad_title).text.toString()
        if (TextUtils.isEmpty(ad_no)) {
            ToastUtil.show("广告位置编号不能为空")
            return
        }
        if (TextUtils.isEmpty(ad_title)) {
            ToastUtil.show("广告位置名称不能为空")
            return
        }
        // The checks run in order and stop at the first failure, so only one toast shows. The size
        // and remark fields are not checked.
        if ("-1" == category_id) {
            ToastUtil.show("请选择物料")
            return
        }

        map["store_id"] = store_id
        map["ad_no"] = ad_no
        map["ad_title"] = ad_title
        map["materials_category_id"] = category_id
        map["materials_id"] = materials_id

        // These put the Editable objects themselves into the map, not text copied with toString().
        map["ad_width"] = findViewById<EditText>(R.id.ed_ad_width).text
        map["ad_length"] = findViewById<EditText>(R.id.ed_ad_length).text
        map["ad_height"] = findViewById<EditText>(R.id.ed_ad_height).text
        map["top_hidden"] = findViewById<EditText>(R.id.ed_top_hidden).text
        map["bottom_hidden"] = findViewById<EditText>(R.id.ed_bottom_hidden).text

        map["image_id"] = image_id
        map["remark"] = findViewById<EditText>(R.id.ed_remark).text
        map["ad_content"] = findViewById<EditText>(R.id.ed_ad_content).text

        // On success the server's message is shown and the activity closes; the list screen is not
        // updated here.
        HttpClient.getInstance().get(HttpUrl.addStoreAd, map, "addStoreAd")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    finish()
                }
            })
    }

    //物料类别列表
    fun materialsCategory() {
        val map = HashMap<Any, Any>()
        map["store_id"] = store_id
        HttpClient.getInstance().get(HttpUrl.materialsCategory, map, "materialsCategory")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The response data is a JSON object whose "list" field is parsed into beans,
                    // replacing the empty list.
                    val str = JSON.parseObject(data).getString("list")
                    mMaterialsList = JSON.parseArray(str, MaterialsBean::class.java)
                }
            })
    }

    //物料列表
    fun materialsAll() {
        val map = HashMap<Any, Any>()
        map["category_id"] = category_id
        map["store_id"] = store_id
        HttpClient.getInstance().get(HttpUrl.materialsAll, map, "materialsAll")
            .execute(object : HttpCallback(this, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val str = JSON.parseObject(data).getString("list")
                    mMaterialsAllList = JSON.parseArray(str, MaterialsAllBean::class.java)

                    // The picker opens only after the material list has arrived; each tap on the
                    // material field fetches it again for the current category.
                    mCurrentClick = 2
                    pvOptions?.setPicker(mMaterialsAllList, null, null)
                    pvOptions?.show()
                }
            })
    }

    /**
     * The activity is the select listener. With setOutSideCancelable(false), tapping outside does
     * not close the picker; only the cancel or confirm button does.
     */
    fun initBuilder() {
        pvOptions = OptionsPickerBuilder(
            mContext,
            this
        )
            .setTitleText("")
            .setSubmitText("确定")//确定按钮文字
            .setCancelText("取消")//取消按钮文字
            .setTitleColor(Color.BLACK)
            .setTitleSize(15)
            .setOutSideCancelable(false)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build()
    }

    /**
     * options1 indexes whichever list mCurrentClick names. options2 and options3 are not used,
     * because setPicker is given no second or third level.
     */
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {

        // The size checks skip a selection made while the list is still empty.
        if (mCurrentClick == 1 && mMaterialsList.size > 0) {
            val text: String = mMaterialsList[options1].category_name
            category_id = mMaterialsList[options1].category_id
            val tvMaterials = findViewById<TextView>(R.id.tv_materials)
            tvMaterials.text = text
        } else if (mCurrentClick == 2 && mMaterialsAllList.size > 0) {
            val text: String = mMaterialsAllList[options1].materials_name
            materials_id = mMaterialsAllList[options1].materials_id
            val tvMaterialsAll = findViewById<TextView>(R.id.tv_materials_all)
            tvMaterialsAll.text = text
        }
    }


    /**
     * 检查权限
     */
    fun isHavaPermissions(): Boolean {
        // 220 is the request code EasyPermissions uses for this request, and the string is the
        // reason shown to the user.
        val b = EasyPermissions.hasPermissions(this, *permsList)
        if (!b) {//请求以下权限
            EasyPermissions.requestPermissions(
                this,
                "程序运行需要权限",
                220,
                *permsList
            )
        }
        // Returns false when a request was just started, so the caller does not open the album
        // yet.
        return b
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result on lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * A refusal does nothing; the tap on the image simply has no effect.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // The album opens once every permission the tap asked for is held.
        if (EasyPermissions.hasPermissions(this, *permsList)) {
            choiceImage()
        }
    }

    /**
     * This code ties choiceImage to the matching branch in onActivityResult.
     */
    private val RESULT_BACK_ALBUM = 4

    /**
     * One picture can be chosen, shown in a three-column grid.
     */
    fun choiceImage() {
        Album.album(this) // Image selection.
            .columnCount(3) // Number of columns.
            .selectCount(1) // Number of selections.
            .requestCode(RESULT_BACK_ALBUM)
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns here, and image_id keeps its previous value.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            RESULT_BACK_ALBUM -> {
                // selectCount(1) means the result holds one path, taken at index 0.
                val tempfile = Album.parseResult(data)[0]
                onUploadIcon(tempfile)
            }
        }
    }

    /**
     * 上传图标
     * @param filePath 图片路径
     */
    fun onUploadIcon(filePath: String) {
        // The copy is named after the picked file, so picking a file with the same name again
        // overwrites the earlier copy.
        val file = File(cacheDir, File(filePath).name)
        // JPEG quality on the 0–100 scale Bitmap.compress uses; 20 trades detail for a much
        // smaller upload.
        val quality = 20
        val baos = ByteArrayOutputStream()
        var fos: FileOutputStream? = null
        // A file that is no picture is not uploaded.
        val bmp = BitmapFactory.decodeFile(filePath) ?: return
        // The compressed bytes are written to a copy in the cache folder, so the picked file is
        // kept as it was, and that copy is then uploaded as iFile. If writing fails, the trace is
        // printed and the copy is still uploaded.
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        try {
            fos = FileOutputStream(file)
            fos.write(baos.toByteArray())
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Multipart POST with the file copy and the stored login token, tagged with this activity.
        val params = OkGo.post<JsonBean>(HttpUrl.uploadImg).tag(this)
            .params("iFile", file)
            .params("token", SpUtil.getInstance().getStringValue(SpUtil.TOKEN))
            .params("app_id", "YOUR_APP_ID").isMultipart(true)
        params.execute(object : HttpCallback(this, true) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                // file_path is used only to show the picture, while file_id is kept for
                // addStoreAd.
                val jsonObject = JSON.parseObject(data)
                val img_url = jsonObject.getString("file_path")
                image_id = jsonObject.getString("file_id")
                ImgLoader.display(
                    mContext,
                    img_url,
                    findViewById(R.id.image)
                )
                ToastUtil.show("上传成功")
            }
        })
    }

    companion object {

        /**
         * Starts the screen with the store id it needs. When context is null, nothing is started.
         */
        fun forward(context: Context?, store_id: String) {
            val intent = Intent(context, AddAdActivity::class.java)
            intent.putExtra("store_id", store_id)
            context?.startActivity(intent)
        }
    }

}
