/*
 * Builds one order item in a form: an ad slot, a picture, a material, a date, sizes, up to three
 * uploaded images and an uploaded document, which getOrderItem packs into an ItemsBean with a
 * computed amount. Taps arrive in onClick and start server lookups (storeAdList, then
 * storeAdDetail, or materialsAll) that fill the one shared options picker. The choice comes back
 * in onOptionsSelect, which reads mCurrentClick to tell the lists apart. Picked pictures and files
 * return through onActivityResult and are uploaded with OkGo. Each server reply adds an id/path
 * map to listAd_pics or listAttach_files, and getOrderItem hands both lists to the bean.
 */
package com.ct.HaoHuang.fragment

import android.Manifest
import android.annotation.SuppressLint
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
import android.widget.ImageView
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
import com.ct.HaoHuang.activity.ad.AddAdActivity
import com.ct.HaoHuang.activity.ad.HuaMianActivity
import com.ct.HaoHuang.activity.ad.OrderInfoActivity
import com.ct.HaoHuang.bean.ItemsBean
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.bean.MaterialsAllBean
import com.ct.HaoHuang.bean.ServiceBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DecimalUtil
import com.ct.HaoHuang.utils.FileUtil
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.OkGo
import com.yanzhenjie.album.Album
import kotlinx.android.synthetic.main.fragment_add_order.*
import pub.devrel.easypermissions.EasyPermissions
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedHashMap

/**
 * Acts as its own click listener, permission callback and options-select listener; initBuilder
 * passes this to the picker, so each picker choice lands in onOptionsSelect.
 */
class FragmentAddOrder : Fragment(), View.OnClickListener, EasyPermissions.PermissionCallbacks,
    OnOptionsSelectListener {
    /**
     * Created once in onViewCreated. Each getOrderItem call overwrites fields on this same
     * instance, so every caller gets the same object.
     */
    lateinit var mItemsBean: ItemsBean
    var pvTime: TimePickerView? = null
    var pvOptions: OptionsPickerView<Any>? = null
    var materials_id = ""
    var listData: MutableList<ServiceBean> = ArrayList()
    var mMaterialsList: MutableList<MaterialsAllBean> = ArrayList()
    var mCurrentClick = 1
    /**
     * The same map instance goes into this list and into the image slot's tag, so a delete can
     * find it by identity.
     */
    val listAd_pics: MutableList<Map<String, String>> = ArrayList()//ad_pics示例 [{'file_id','file_path'}]
    /**
     * Grows by one map per successful document upload and is emptied only by the img_delet tap.
     */
    val listAttach_files: MutableList<Map<String, String>> = ArrayList()//attach_files示例 [{'file_id','real_name','file_path','extension','file_size'}]
    /**
     * Copied from the chosen material. Both stay empty until one is picked, and getOrderItem's
     * amount depends on them.
     */
    var price = ""
    var calc_type = ""
    var ad_id = ""
    var ad_no=""
    var store_id = ""
    /**
     * Starts as "0" so that the toInt in getOrderItem has a number before any picture has been
     * chosen.
     */
    var picture_id = "0"
    var picture_no = ""
    var picture_file_url = ""
    var category_id = ""

    /******************选择文件 */
    var fileData: JSONObject? = null
    var file_id = ""
    var file_path = ""
    /**
     * Set by setCurrentFile before the chooser opens; the upload reply draws its icon here.
     */
    lateinit var mCurrentFile: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_add_order, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getInstance writes both argument keys; postion stays a nullable Int when there are no
        // arguments.
        store_id = arguments?.getString("store_id", "").toString()
        val postion = arguments?.getInt("postion", 0)

        mItemsBean = ItemsBean()
        // Must run before any lookup, since every callback shows the picker through pvOptions?.
        initBuilder()
        tv_ad_title.setOnClickListener(this)
        tv_huamian.setOnClickListener(this)
        tv_materials.setOnClickListener(this)
        ll_shijian.setOnClickListener(this)
        img_weizhi.setOnClickListener(this)
        img_file.setOnClickListener(this)
        tv_delete.setOnClickListener(this)
        img_delet_file_path_success.setOnClickListener(this)
        img_delet_file_path_success1.setOnClickListener(this)
        img_delet_file_path_success2.setOnClickListener(this)
        img_delet_weizhi.setOnClickListener(this)
        img_delet_file_success.setOnClickListener(this)
        img_delet_file_success1.setOnClickListener(this)
        img_delet_file_success2.setOnClickListener(this)
        img_delet.setOnClickListener(this)
        // All labels and the delete view are made visible first; setTv then hides them again
        // unless postion is 1. ll10 is hidden in every case.
        tv1.visibility = View.VISIBLE
        tv2.visibility = View.VISIBLE
        tv3.visibility = View.VISIBLE
        tv4.visibility = View.VISIBLE
        tv5.visibility = View.VISIBLE
        tv6.visibility = View.VISIBLE
        tv7.visibility = View.VISIBLE
        tv8.visibility = View.VISIBLE
        tv9.visibility = View.VISIBLE
        tv10.visibility = View.VISIBLE
        tv11.visibility = View.VISIBLE
        ll10.visibility = View.GONE
        view_delete.visibility = View.VISIBLE

        // Empty branch: for postion 1 the labels stay as just set.
        if (postion != null && postion == 1) {
        } else {
            setTv()
        }

    }

    /**
     * Hides the eleven labels and the delete view; only onViewCreated calls it.
     */
    fun setTv() {
        tv1.visibility = View.GONE
        tv2.visibility = View.GONE
        tv3.visibility = View.GONE
        tv4.visibility = View.GONE
        tv5.visibility = View.GONE
        tv6.visibility = View.GONE
        tv7.visibility = View.GONE
        tv8.visibility = View.GONE
        tv9.visibility = View.GONE
        tv10.visibility = View.GONE
        tv11.visibility = View.GONE
        view_delete.visibility = View.GONE
    }


    /**
     * Does nothing without a store id. On success the picker lists the store's slots with one
     * extra custom entry at the end, and the form is first filled from the first real slot.
     */
    fun storeAdList() {
        if (TextUtils.isEmpty(store_id)) {
            return
        }
        val map = HashMap<Any, Any?>()
        map["store_id"] = store_id
        HttpClient.getInstance().get(HttpUrl.storeAdList, map, "storeAdList")
            .execute(object : HttpCallback(activity!!, true) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // A removed item or a closed screen has no view left to fill.
                    view ?: return
                    val list = JSON.parseObject(data).getString("list")
                    // An empty string or "[]" both mean the store has no slots, and the picker is
                    // not opened.
                    if (TextUtils.isEmpty(list) || "[]" == list) {
                        ToastUtil.show("暂无广告位列表")
                        return
                    }

                    listData = JSON.parseArray(list, ServiceBean::class.java).toMutableList()
                    // This entry is built locally and only its title is set; onOptionsSelect
                    // recognises it by its last position, not by its fields.
                    val selfbean = ServiceBean()
                    selfbean.ad_title = "自定义广告位"
                    listData.add(selfbean)
                    // The list always holds at least one real slot here, because empty lists
                    // returned above, so index 0 is a server entry.
                    ad_id = listData[0].ad_id

                    // Fills the form for the first slot while the picker is still open, before the
                    // user chooses.
                    storeAdDetail()


                    // pvOptions is shared by the ad and material lists. mCurrentClick must be set
                    // before show() so onOptionsSelect reads the index against the right list (1 =
                    // listData, 2 = mMaterialsList).
                    mCurrentClick = 1
                    pvOptions?.setPicker(listData, null, null)
                    pvOptions?.show()
                }
            })
    }


    //选择广告位查询信息方式1
    fun storeAdDetail() {
        // Fetches the slot named by the ad_id field, so ad_id must be set before calling. It
        // writes the title and five size fields; later edits to those fields by the user are
        // overwritten on the next call.
        val map = HashMap<Any, Any?>()
        map["ad_id"] = ad_id
        HttpClient.getInstance().get(HttpUrl.storeAdDetail, map, "storeAdDetail")
            .execute(object : HttpCallback(activity!!) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(code: Int, msg: String, data: String) {
                    view ?: return
                    val detail = JSON.parseObject(data).getJSONObject("detail")

                    val ad_title = detail.getString("ad_title")
                    val ad_width = detail.getString("ad_width")
                    val ad_length = detail.getString("ad_length")
                    val ad_height = detail.getString("ad_height")
                    val top_hidden = detail.getString("top_hidden")
                    val bottom_hidden = detail.getString("bottom_hidden")
                    val ad_chuxue_width = detail.getString("ad_chuxue_width")
                    val ad_chuxue_height = detail.getString("ad_chuxue_height")
                    val texture = detail.getString("texture")
                    tv_ad_title.text = ad_title
                    ed_ad_width.setText(ad_width)
                    ed_ad_length.setText(ad_length)
                    ed_ad_height.setText(ad_height)
                    ed_top_hidden.setText(top_hidden)
                    ed_bottom_hidden.setText(bottom_hidden)


                    // A slot without a thumb leaves file_path null, and that null is passed on to
                    // ImgLoader.
                    val thumb = detail.getJSONObject("thumb")
                    var file_path: String? = null
                    if (thumb != null) {
                        file_path = thumb.getString("file_path")
                    }


                    // img_weizhi also serves as the fallback upload slot in setCurrentImg.
                    ImgLoader.display(activity, file_path, img_weizhi)

                }
            })
    }


    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.tv_ad_title -> {
                storeAdList()
            }
            R.id.tv_huamian -> {
                // The chosen picture comes back in onActivityResult, which accepts it only for
                // request and result code 200.
                HuaMianActivity.forward(this@FragmentAddOrder)
            }
            R.id.tv_materials -> {
                // Only OrderInfoActivity holds a category. In another host (the install order
                // screens) this tap and tv_delete do nothing.
                val activity1 = activity as? OrderInfoActivity ?: return
                val categoryId = activity1.category_id
                if ("0" == categoryId) {
                    ToastUtil.show("请选择物料")
                    return
                }
                materialsAll(categoryId)
            }
            R.id.ll_shijian -> {
                showTimePicker()
            }
            R.id.img_weizhi -> {
            }
            R.id.img_file -> {
                // The target view must be set before the chooser opens, because the upload reply
                // draws into mCurrentFile.
                setCurrentFile()
                showFileChooser()

            }
            R.id.tv_delete -> {
                val activity1=activity as? OrderInfoActivity ?: return
                activity1.removeFragment(this)
            }

            // A deleted picture leaves ad_pics too: each slot's tag is the entry its upload added.
            R.id.img_delet_file_path_success -> {
                rl_file_path.visibility = View.GONE
                listAd_pics.removeAll { it === img_file_path_success.tag }
            }
            R.id.img_delet_file_path_success1 -> {
                rl_file_path1.visibility = View.GONE
                listAd_pics.removeAll { it === img_file_path_success1.tag }
            }
            R.id.img_delet_file_path_success2 -> {
                rl_file_path2.visibility = View.GONE
                listAd_pics.removeAll { it === img_file_path_success2.tag }
            }
            R.id.img_delet_weizhi -> {
            }
            R.id.img_delet_file_success -> {
                // These three only hide their container; listAttach_files keeps its entries.
                rl_file.visibility = View.GONE
            }
            R.id.img_delet_file_success1 -> {
                rl_file1.visibility = View.GONE
            }
            R.id.img_delet_file_success2 -> {
                rl_file2.visibility = View.GONE
            }
            R.id.img_delet -> {
                // Resets the document slot to its add icon.
                img_file.setImageResource(R.mipmap.ic_add)
                img_delet.visibility = View.GONE
                // The file slot shows no file now, so none is sent.
                listAttach_files.clear()

            }
        }
    }


    /****************************选择物料  *****************************/


    var permsList = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    /**
     * Returns whether all three permissions are held. If any is missing it asks for them with
     * request code 220 and returns false; the answer then arrives through
     * onRequestPermissionsResult.
     */
    fun isHavaPermissions(): Boolean {
        val flag: Boolean = EasyPermissions.hasPermissions(activity!!, *permsList)
        if (!flag) {
            EasyPermissions.requestPermissions(activity!!, "程序运行需要权限", 220, *permsList)
        }
        return flag
    }


    /**
     * Loads the materials of a category for this store. Unlike storeAdList, it shows the picker
     * without checking for an empty list.
     */
    fun materialsAll(category_id: String) {
        val map = HashMap<Any, Any?>()
        map["category_id"] = category_id
        map["store_id"] = store_id

        HttpClient.getInstance().get(HttpUrl.materialsAll, map, "materialsAll")
            .execute(object : HttpCallback(activity!!, true) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(code: Int, msg: String, data: String) {
                    view ?: return
                    val list = JSON.parseObject(data).getString("list")
                    mMaterialsList = JSON.parseArray(list, MaterialsAllBean::class.java)


                    // Switches the picker to the material list before show(), so onOptionsSelect
                    // indexes mMaterialsList.
                    mCurrentClick = 2
                    pvOptions?.setPicker(mMaterialsList, null, null)
                    pvOptions?.show()

                }
            })


    }


    /**
     * Builds the one options picker both lists share. Taps outside it do not close it, so a choice
     * goes through the confirm or cancel button.
     */
    fun initBuilder() {
        pvOptions = OptionsPickerBuilder(
            activity, this
        ).setTitleText("")
            .setSubmitText("确定").setCancelText("取消")
            .setTitleColor(Color.BLACK).setTitleSize(15).setOutSideCancelable(false)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build()
    }

    /**
     * Example: three server slots plus the custom entry give a size of 4, so index 3 opens
     * AddAdActivity and indexes 0 to 2 fill the form. Any exception is swallowed, so fields set
     * before the failing step keep their new values.
     */
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        try {
            if (mCurrentClick == 1) {
                if (options1 == listData.size - 1) {
                    AddAdActivity.forward(activity, store_id)
                    return
                }
                tv_ad_title.text = listData[options1].ad_title
                ad_id = listData[options1].ad_id
                ad_no = listData[options1].ad_no
                storeAdDetail()
                // thumb is held as a JSON string in ServiceBean. Its path is shown in img_11, the
                // same view that shows the picture from HuaMianActivity.
                val file_path = JSON.parseObject(listData[options1].thumb).getString("file_path")
                ImgLoader.display(activity, file_path, img_11)
            } else if (mCurrentClick == 2) {
                tv_materials.text = mMaterialsList[options1].materials_name
                materials_id = mMaterialsList[options1].materials_id
                price = mMaterialsList[options1].price
                calc_type = mMaterialsList[options1].calc_type
            }
        } catch (e: Exception) {

        }
    }


    /**
     * Builds the date picker on the first call and reuses it afterwards; both branches end by
     * showing it.
     */
    private fun showTimePicker() {
        if (pvTime == null) {
            //时间选择器
            val selectedDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // Calendar.set(year, month, day) with a zero-based month: year 2100, month index 1
            // (the second month), day 1. The picker cannot go earlier than the moment it was
            // built.
            endDate[2100, 1] = 1

            //时间选择器
            pvTime =
                TimePickerBuilder(activity, OnTimeSelectListener { date, v ->//选中事件回调
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")//格式化时间
                    // Only the date part reaches the form, as year-month-day.
                    tv_shijian.text = simpleDateFormat.format(date)
                })
                    .setDate(selectedDate)
                    .setRangDate(selectedDate, endDate)
                    .isCenterLabel(false)
                    .setDividerColor(Color.parseColor("#000000"))
                    .build()
            pvTime!!.show()
        } else if (pvTime != null) {
            pvTime!!.show()
        }
    }


    /***********************************小图片上传************************************/
    private val RESULT_BACK_ALBUM = 4
    private val RESULT_BACK_CRUP = 5
    /**
     * Handles three results: the chosen picture (request and result 200), an album pick (RESULT_OK
     * with request 4) and a document (RESULT_OK with request 300). RESULT_OK is -1, so a 200
     * result never reaches the second block.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == 200) {
            if (data != null) {
                val name = data.getStringExtra("name")
                picture_id = data.getStringExtra("picture_id")
                picture_no = data.getStringExtra("picture_no")
                picture_file_url = data.getStringExtra("file_path")
                ImgLoader.display(activity!!, picture_file_url, img_11)
                tv_huamian.text = picture_no
            }


        }
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == RESULT_BACK_ALBUM) {
                    // 拿到用户选的文件路径
                    val tempFile = Album.parseResult(data)[0]
                    onUploadIcon(tempFile)
                } else if (requestCode == 300 && data != null) {
                    try {
                        val uri = data.data
                        // Turns the content uri into a file path. A null path uploads nothing, and
                        // any exception shows the same message as a wrong file type.
                        val paths = FileUtil.getPath(activity, uri)
                        if (paths != null) {
                            val file = File(paths)
                            onUploadFiles(file)
                        }
                    } catch (e: Exception) {
                        ToastUtil.show("请上传doc、pdf或者xls文件")
                    }
                }
            }
        }
    }

    fun onUploadIcon(filePath: String) {
        // The cache copy is named after the picked file, so picking a file with the same name
        // again overwrites the earlier copy.
        val file = File(requireContext().cacheDir, File(filePath).name)
        // The picked image is recompressed as JPEG at quality 20 into a copy in the cache folder,
        // which is uploaded. The picked file is kept as it was; one that is no picture is not sent.
        val quality = 20// 图片压缩比例百分比
        val baos = ByteArrayOutputStream()
        val bmp = BitmapFactory.decodeFile(filePath) ?: return
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        // A write failure is only printed; the upload below still runs with whatever the cache
        // file holds.
        try {
            val fos = FileOutputStream(file)
            fos.write(baos.toByteArray())
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Multipart upload of the copy with the stored token and a fixed app_id, tagged with this
        // fragment.
        OkGo.post<JsonBean>(HttpUrl.uploadImg).tag(this)
            .params("iFile", file)
            .params("token", SpUtil.getInstance().getStringValue(SpUtil.TOKEN))
            .params("app_id", "10001")
            .isMultipart(true).execute(object : HttpCallback(activity!!, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    view ?: return
                    val parseObject = JSON.parseObject(data)
                    // These fields keep only the latest upload; the list entry below keeps each
                    // one.
                    file_path = parseObject.getString("file_path")
                    file_id = parseObject.getString("file_id")
                    // mCurrentImg is the slot that choiceImage picked through setCurrentImg. setRl
                    // then shows the container that matches it.
                    ImgLoader.display(activity!!, file_path, mCurrentImg)
                    ToastUtil.show("上传成功")
                    setRl()
                    val ad_pics = LinkedHashMap<String, String>()
                    ad_pics.put("file_id", file_id)
                    ad_pics.put("file_path", file_path)
                    listAd_pics.add(ad_pics)
                    mCurrentImg.tag = ad_pics

                }
            })


    }

    /**
     * Shows the container of the slot just filled. For the img_weizhi fallback it shows
     * img_delet_weizhi, whose click branch is empty.
     */
    fun setRl() {
        if (mCurrentImg == img_file_path_success) {
            rl_file_path.visibility = View.VISIBLE
        } else if (mCurrentImg == img_file_path_success1) {
            rl_file_path1.visibility = View.VISIBLE
        } else if (mCurrentImg == img_file_path_success2) {
            rl_file_path2.visibility = View.VISIBLE
        } else {
            img_delet_weizhi.visibility = View.VISIBLE
        }
    }

    lateinit var mCurrentImg: ImageView
    /**
     * Picks the first of the three image containers that is hidden. Example: if only the first is
     * visible, the second slot is chosen; if all three are visible, img_weizhi is used.
     */
    fun setCurrentImg() {
        if (rl_file_path.visibility == View.GONE) {
            mCurrentImg = img_file_path_success
        } else if (rl_file_path1.visibility == View.GONE) {
            mCurrentImg = img_file_path_success1
        } else if (rl_file_path2.visibility == View.GONE) {
            mCurrentImg = img_file_path_success2
        } else mCurrentImg = img_weizhi
    }

    fun setRlFile() {
        // Shows the delete mark for the document slot; its tap clears listAttach_files.
        img_delet.visibility = View.VISIBLE

    }

    fun setCurrentFile() {
        mCurrentFile = img_file
    }

    /***********************************上传文档************************************/
    private fun showFileChooser() {
        // Any type may be picked here; onUploadFiles decides by file name extension which ones are
        // sent.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(
                Intent.createChooser(intent, "请选择一个要上传的文件"),
                300
            )
        } catch (ex: ActivityNotFoundException) {
            ToastUtil.show("请安装文件管理器")
        }

    }

    fun onUploadFiles(file: File) {
        val str = file.name
        // 取扩展名
        val extension = str.substring(file.name.lastIndexOf(".") + 1, file.name.length)
        val end = extension.toLowerCase()
        if (end.equals("doc") || end.equals("docx") || end.equals("pdf") || end.equals("xls")) {

            OkGo.post<JsonBean>(HttpUrl.uploadFiles).tag(this)
                .params("file", file)
                .params(
                    "token",
                    SpUtil.getInstance().getStringValue(SpUtil.TOKEN)
                )
                .params("app_id", "10001")
                .isMultipart(true).execute(object : HttpCallback(activity!!, true) {
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        view ?: return
                        fileData = JSON.parseObject(data)
                        // The icon follows the extension already checked before upload.
                        if (end.equals("doc") || end.equals("docx")) {
                            mCurrentFile.setImageResource(R.mipmap.ic_doc)
                        } else if (end.equals("pdf")) {
                            mCurrentFile.setImageResource(R.mipmap.ic_pdf)
                        } else if (end.equals("xls")) {
                            mCurrentFile.setImageResource(R.mipmap.ic_xls)
                        }
                        ToastUtil.show("上传成功")
                        setRlFile()
                        val attach_files = LinkedHashMap<String, String>()
                        if (fileData != null) {
                            val file_id = fileData!!.getString("file_id")// 文件ID
                            attach_files.put("file_id", file_id)
                            val real_name = fileData!!.getString("real_name")// 文件名称
                            attach_files.put("real_name", real_name)
                            val file_path = fileData!!.getString("file_path")// 文件路径
                            attach_files.put("file_path", file_path)
                            val extension = fileData!!.getString("extension")// 文件后缀名
                            attach_files.put("extension", extension)
                            val file_size = fileData!!.getString("file_size")// 文件大小
                            attach_files.put("file_size", file_size)

                            // Each success appends an entry, so uploading twice keeps two entries
                            // while img_file shows only the latest icon.
                            listAttach_files.add(attach_files)
                        }


                    }
                })
        } else {
            ToastUtil.show("请上传doc、pdf或者xls文件")
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // A denial opens the album through choiceImage; a grant does nothing.
        choiceImage()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {


    }

    // 选择单张图片
    fun choiceImage() {
        // The target slot is chosen before the album opens, so the upload reply draws into it.
        setCurrentImg()
        Album.album(this@FragmentAddOrder).columnCount(3).selectCount(1)
            .requestCode(RESULT_BACK_ALBUM).start()

    }

    /**
     * Copies the form into the reused bean. The two lists are assigned, not copied, so later
     * uploads or deletes also change what the bean holds. For calc_type "1" the amount is price
     * times count. For "2" it is price, count, width, length and height multiplied in that order,
     * with scale 2 passed at each step. Any other calc_type leaves type_str as it was.
     */
    fun getOrderItem(): ItemsBean {
        mItemsBean.picture_id = picture_id.toInt()
        mItemsBean.picture_no = picture_no
        mItemsBean.picture_file_url = picture_file_url
        mItemsBean.ad_width = ed_ad_width.text.toString()
        mItemsBean.ad_length = ed_ad_length.text.toString()
        mItemsBean.ad_height = ed_ad_height.text.toString()
        mItemsBean.top_hidden = ed_top_hidden.text.toString()
        mItemsBean.bottom_hidden = ed_bottom_hidden.text.toString()
        mItemsBean.ad_name = tv_ad_title.text.toString()
        mItemsBean.ad_no = ad_no
        mItemsBean.price = price
        mItemsBean.total = ed_num.text.toString()
        mItemsBean.ad_id = ad_id
        mItemsBean.materials_id = materials_id
        mItemsBean.ad_pics = listAd_pics
        mItemsBean.attach_files = listAttach_files
        mItemsBean.calc_type = calc_type
        if("1".equals(calc_type)){
            mItemsBean.type_str = DecimalUtil.multiplyWithScale(price,ed_num.text.toString(),2)
        }else if("2".equals(calc_type)){
            mItemsBean.type_str = DecimalUtil.multiplyWithScale(DecimalUtil.multiplyWithScale(DecimalUtil.multiplyWithScale(DecimalUtil.multiplyWithScale(price,ed_num.text.toString(),2),ed_ad_width.text.toString(),2),ed_ad_length.text.toString(),2),ed_ad_height.text.toString(),2)
        }
        return mItemsBean
    }

    companion object {
        /**
         * postion controls whether the labels and delete view are shown, with 1 showing them.
         */
        fun getInstance(store_id: String, postion: Int): FragmentAddOrder {
            // These two keys are the ones onViewCreated reads back.
            val fragment = FragmentAddOrder()
            val bundle = Bundle()
            bundle.putString("store_id", store_id)
            bundle.putInt("postion", postion)
            fragment.arguments = bundle
            return fragment
        }
    }


}
