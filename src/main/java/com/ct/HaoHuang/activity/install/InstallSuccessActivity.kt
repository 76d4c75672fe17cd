/*
 * Shows one installation service order, loaded by its id, and lets the installer act on it: check
 * in, read installation guidance, pick a yes/no answer and upload photos for five slots.
 * initViewsAndEvents wires the clicks, and initView then requests the order detail. When the
 * detail arrives, azServiceOrderInfo fills the views, stores materials_category_id and calls
 * azZhiDao, which caches guidance HTML in htmlData for the guidance dialog. The shared field type
 * records the active slot. A file tap sets it, passes the permission check and the album picker,
 * then onActivityResult hands the file to onUploadIcon. onUploadIcon compresses and uploads it and
 * sends the returned path to azOrderRemark with the fields that slot needs.
 */
package com.ct.HaoHuang.activity.install

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.OrderDetailAdapter
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.bean.OrderDetailBean
import com.ct.HaoHuang.fragment.FragmentAddOrder
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DialogUtils
import com.ct.HaoHuang.utils.HtmlUtil
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.OkGo
import com.yanzhenjie.album.Album

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import pub.devrel.easypermissions.EasyPermissions

/**
 * The activity is its own click listener and also receives the EasyPermissions grant and deny
 * callbacks.
 */
class InstallSuccessActivity :BaseActivity(),View.OnClickListener,EasyPermissions.PermissionCallbacks{
    lateinit var usertype:String
    /**
     * Holds the last answer picked with tv_msg_1 or tv_msg_2. Slot 2 uploads send it again as msg,
     * and it stays empty until one of the two is tapped.
     */
    var order_msg = ""
    var commonDialog: Dialog? = null
    /**
     * Filled from the order detail response before azZhiDao runs, so the guidance request carries
     * this order's category.
     */
    var materials_category_id=""
    /**
     * Holds every fragment added by addFragment. Its size plus one gives the next fragment's
     * number, so the first call passes 1.
     */
    var FragmentList: MutableList<Fragment> = ArrayList()
    /**
     * Storage read and write plus camera. hasPermissions needs all three before the picker opens.
     */
    var permsList= arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
    /**
     * Request code handed to the album picker and matched again in onActivityResult.
     */
    private val RESULT_BACK_ALBUM = 4
    /**
     * Slot number from 1 to 5, set by the file buttons, and set to 2 by the two answer options. It
     * is read when an upload finishes, not when it starts, so tapping another slot while an upload
     * is running changes which fields go with that file.
     */
    var type=0
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_install_success
    }

   /**
    * Set from the "order_id" extra in initViewsAndEvents. The click handlers and azOrderRemark
    * read it, so they depend on that assignment having run.
    */
   lateinit var order_id:String
    /**
     * order_id is assigned before initView so that clicks can use it. The drawables are loaded
     * after initView, but only the answer-option click handlers read them, and those run after
     * this method returns.
     */
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).setText("订单")
        order_id=intent.getStringExtra("order_id")
        findViewById<TextView>(R.id.rightView).setTextColor(Color.parseColor("#B1173C"))

        initView()
        mNorDrawable= resources.getDrawable(R.mipmap.ic_rec_white)
        mSelDrawable= resources.getDrawable(R.mipmap.ic_rec_duigou)
        // setCompoundDrawables draws with the drawable's own bounds, so each icon gets its minimum
        // size here; without bounds the icons would not appear.
        mNorDrawable.setBounds(0, 0, mNorDrawable.getMinimumWidth(), mNorDrawable.getMinimumHeight())
        mSelDrawable.setBounds(0, 0, mSelDrawable.getMinimumWidth(), mSelDrawable.getMinimumHeight())

    }
    /**
     * Unchecked and checked icons that the two answer options swap between.
     */
    lateinit var mNorDrawable: Drawable
    lateinit var mSelDrawable: Drawable
    var pvTime: TimePickerView? = null
    @SuppressLint("MissingInflatedId")
    fun initView(){
        findViewById<TextView>(R.id.rightView).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_daka).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_az).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_kefu).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_wuliu).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sq).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_comfirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_file1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_file2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_file3).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_file4).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_file5).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_msg_1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_msg_2).setOnClickListener(this)

        // The empty adapter keeps the list blank until azServiceOrderInfo installs a new layout
        // manager and adapter built from the order's items.
        var data = listOf<OrderDetailBean>()
        var mAdapter = OrderDetailAdapter(data)
        val LayoutManager1 = LinearLayoutManager(getMContext())
        LayoutManager1.orientation = RecyclerView.VERTICAL//设置纵向
        val view1 = findViewById<RecyclerView>(R.id.rc_item)
        view1.layoutManager = LayoutManager1
        findViewById<RecyclerView>(R.id.rc_item).adapter = mAdapter


        addFragment()
        azServiceOrderInfo()

    }

    /**
     * commit() is asynchronous, so the fragment attaches to framelayout later, but FragmentList
     * grows at once. Example: with an empty list, getInstance gets "" and 1.
     */
    fun addFragment(){
        val mFragmentManager = supportFragmentManager
        val mFragmentTransaction = mFragmentManager.beginTransaction()
        val mFragment= FragmentAddOrder.getInstance("" ,FragmentList.size + 1)
        mFragmentTransaction.add(R.id.framelayout, mFragment).commit()
        FragmentList.add(mFragment)

    }

    /**
     * Routes taps by view id. A null view or an id not listed does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            // The title's right view and the confirm button both open the completion dialog for
            // this order.
            R.id.rightView,R.id.tv_comfirm->{
                showCompleteDialog(order_id)
            }
            R.id.tv_daka->{
                showDialog1()
            }
            R.id.tv_az->{
                showDialog()
            }
            R.id.tv_wuliu->{
                showDialog2()
            }
            R.id.tv_sq->{
                showPriceApplyDialog(order_id)
            }
            // type is set before the permission check. If permissions are missing, the check
            // starts a request and returns false, and onPermissionsGranted later opens the picker
            // for the slot stored here.
            R.id.tv_file1->{
                type=1
                if(isHavaPermissions())
                    choiceImage()

            }

            R.id.tv_file2->{
                type=2
                if(isHavaPermissions())
                    choiceImage()
            }
            R.id.tv_file3->{
                type=3
                if(isHavaPermissions())
                    choiceImage()
            }

            R.id.tv_file4->{
                type=4
                if(isHavaPermissions())
                    choiceImage()
            }

            R.id.tv_file5->{
                type=5
                if(isHavaPermissions())
                    choiceImage()
            }
            R.id.tv_kefu->{
                MessageActivity.forward(getMContext())
           }

            // Marks this option checked and the other unchecked, switches to slot 2, and sends the
            // answer at once with empty remark and file.
            R.id.tv_msg_1->{
                type=2
                order_msg="无问题"
                findViewById<TextView>(R.id.tv_msg_1).setCompoundDrawables(mSelDrawable, null, null, null)
                findViewById<TextView>(R.id.tv_msg_2).setCompoundDrawables(mNorDrawable, null, null, null)
                azOrderRemark("","",order_msg)
            }
            R.id.tv_msg_2->{
                type=2
                order_msg="有问题"
                findViewById<TextView>(R.id.tv_msg_2).setCompoundDrawables(mSelDrawable, null, null, null)
                findViewById<TextView>(R.id.tv_msg_1).setCompoundDrawables(mNorDrawable, null, null, null)
                azOrderRemark("","",order_msg)

            }
        }
    }
    /**
     * Builds the check-in dialog. The two period tabs switch which panel and underline are
     * visible. Commit calls azDaKa and leaves the dialog open; only the close view dismisses it.
     */
    fun showDialog1(){
        //打卡弹窗
        val commonDialog = DialogUtils.commonDialog(this@InstallSuccessActivity, R.layout.dialog_daka)
        if (commonDialog != null) {
            // Tapping the close view dismisses the dialog.
            commonDialog.findViewById<TextView>(R.id.tv_close).setOnClickListener(View.OnClickListener { commonDialog.dismiss() })
            //点击上下班状态
            var ll_1=commonDialog.findViewById<LinearLayout>(R.id.ll_1)
            var ll_2=commonDialog.findViewById<LinearLayout>(R.id.ll_2)
            var tv_state_1=commonDialog.findViewById<TextView>(R.id.tv_state_1)
            var view_1=commonDialog.findViewById<View>(R.id.view_1)
            var view_2=commonDialog.findViewById<View>(R.id.view_2)
            // The first period tab shows panel 1 and underline 1, darkens its own label and greys
            // the second.
            commonDialog.findViewById<LinearLayout>(R.id.ll_period_1).setOnClickListener {
                ll_1.visibility=View.VISIBLE
                ll_2.visibility=View.GONE
                tv_state_1.setTextColor(Color.parseColor("#222222"))
                commonDialog.findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#ff666666"))
                view_1.visibility=View.VISIBLE
                view_2.visibility=View.GONE
            }
            commonDialog.findViewById<LinearLayout>(R.id.ll_commit).setOnClickListener {
                azDaKa()
            }

            // The mirror of the first tab: shows panel 2 and underline 2 and swaps the label
            // colours.
            commonDialog.findViewById<LinearLayout>(R.id.ll_period_2).setOnClickListener {

                ll_2.visibility=View.VISIBLE
                ll_1.visibility=View.GONE
                commonDialog.findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#222222"))
                tv_state_1.setTextColor(Color.parseColor("#ff666666"))
                view_2.visibility=View.VISIBLE
                view_1.visibility=View.GONE
            }
        }
        commonDialog?.show()
    }
    /**
     * Posts a check-in whose body is built only from literal values: an address string, an empty
     * image and type 1. The server's message is shown as a toast.
     */
    fun azDaKa(){
        var hashMap = HashMap<Any, Any>()
        hashMap.put("address","测试地址")
        hashMap.put("image","")
        hashMap.put("type",1)

        HttpClient.getInstance().postUpJson(HttpUrl.azDaKa,hashMap,"azDaKa") .execute(object :HttpCallback(this){
            override fun onSuccess(code: Int, msg: String, data: String) {
                ToastUtil.show(msg)
            }
        })
    }

    /**
     * Posts a remark for this order tagged with the current type. Callers pass empty strings for
     * the parts they lack. Example: tapping tv_msg_1 sends type 2, remark "", file "" and the
     * first answer text.
     */
    fun azOrderRemark(remark:String,file:String,msg:String){
        var hashMap = HashMap<Any, Any>()
        hashMap.put("order_id",order_id)
        hashMap.put("type",type)
        hashMap.put("remark",remark)
        hashMap.put("file",file)
        hashMap.put("msg",msg)

        HttpClient.getInstance().postUpJson(HttpUrl.azOrderRemark,hashMap,"azOrderRemark") .execute(object :HttpCallback(this){
            override fun onSuccess(code: Int, msg: String, data: String) {
                ToastUtil.show(msg)
            }
        })
    }

    /**
     * Logistics dialog that only offers a close action.
     */
    fun showDialog2(){
        val commonDialog = DialogUtils.commonDialog(this@InstallSuccessActivity, R.layout.dialog_wuliu)
        if (commonDialog != null) {
            commonDialog.findViewById<TextView>(R.id.tv_close).setOnClickListener(View.OnClickListener { commonDialog.dismiss() })
        }
        commonDialog?.show()
    }
    /**
     * Guidance dialog. Submit starts a new guidance request and closes the dialog. The WebView
     * gets htmlData as it is when the dialog opens, so a refreshed result shows only the next
     * time.
     */
    fun showDialog(){
        val commonDialog = DialogUtils.commonDialog(this@InstallSuccessActivity, R.layout.dialog_az)
        if (commonDialog != null) {
            commonDialog.findViewById<TextView>(R.id.tv_close).setOnClickListener(View.OnClickListener { commonDialog.dismiss() })
            commonDialog.findViewById<TextView>(R.id.tv_dialog_submit).setOnClickListener(View.OnClickListener {
                azZhiDao()
                commonDialog.dismiss()
            })
            //webview
            var webView=commonDialog.findViewById<WebView>(R.id.webview)

            // htmlData is empty until azZhiDao succeeds; azZhiDao runs once the order detail
            // arrives and again from this dialog's submit button.
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        }
        commonDialog?.show()
    }
    //安装指导
    fun azZhiDao(){
        // Only stores the converted response in htmlData; nothing is redrawn here.
        var hashMap = HashMap<Any, Any>()
        hashMap.put("materials_category_id",materials_category_id)
        HttpClient.getInstance().postUpJson(HttpUrl.azZhiDao,hashMap,"azZhiDao") .execute(object :HttpCallback(this){
            override fun onSuccess(code: Int, msg: String, data: String) {
                htmlData= HtmlUtil.getHtmlData(data)

            }
        })
    }
    /**
     * Cached guidance HTML, replaced on each azZhiDao success.
     */
    private var htmlData = ""
    /**
     * Requests the order detail using the intent extra directly, then fills the labels, the item
     * list and the first attachment image from one JSON object.
     */
    fun azServiceOrderInfo(){
        var hashMap = HashMap<Any, Any>()
        hashMap.put("order_id",intent.getStringExtra("order_id"))

        HttpClient.getInstance().postUpJson(HttpUrl.azServiceOrderInfo,hashMap,"azServiceOrderInfo") .execute(object :HttpCallback(this){
            override fun onSuccess(code: Int, msg: String, data: String) {
                var jsonobj=JSON.parseObject(data)
                var user_name=jsonobj.getString("user_name")
                var create_time=jsonobj.getString("create_time")
                var project_name=jsonobj.getString("project_name")
                var materials_category_name=jsonobj.getString("materials_category_name")
                var adservice_name=jsonobj.getString("adservice_name")
                var adservice_desc=jsonobj.getString("adservice_desc")
                var description=jsonobj.getString("description")
                var complete_date=jsonobj.getString("complete_date")
                var meet_status=jsonobj.getString("meet_status")
                var distribute_type=jsonobj.getString("distribute_type")
                var staff_price=jsonobj.getString("staff_price")
                // Stored before azZhiDao so that the request it sends uses this order's category.
                materials_category_id=jsonobj.getString("materials_category_id")
                azZhiDao()
                findViewById<TextView>(R.id.tv_create_time).setText(create_time)
                findViewById<TextView>(R.id.tv_project_name).setText(project_name)
                findViewById<TextView>(R.id.tv_materials_category_name).setText(materials_category_name)
                findViewById<TextView>(R.id.tv_adservice_name).setText(adservice_name)
                findViewById<TextView>(R.id.tv_adservice_desc).setText(adservice_desc)
                findViewById<TextView>(R.id.tv_description).setText(description)
                findViewById<TextView>(R.id.tv_complete_date).setText(complete_date)

                // orEmpty turns a null parse result into an empty list. The new adapter and layout
                // manager replace the empty ones from initView.
                var items=jsonobj.getString("items")
                val list = JSON.parseArray(items, OrderDetailBean::class.java)
                var orderItemBean=list.orEmpty().toMutableList()

                var mAdapter = OrderDetailAdapter(orderItemBean)
                val LayoutManager1 = LinearLayoutManager(getMContext())
                LayoutManager1.orientation = RecyclerView.VERTICAL//设置纵向

                findViewById<RecyclerView>(R.id.rc_item).layoutManager = LayoutManager1
                findViewById<RecyclerView>(R.id.rc_item).adapter = mAdapter


                var real_name=jsonobj.getString("real_name")
                var brand_name=jsonobj.getString("brand_name")
                var store_name=jsonobj.getString("store_name")
                var store_no=jsonobj.getString("store_no")
                var address=jsonobj.getString("address")
                var linkman=jsonobj.getString("linkman")
                var mobile=jsonobj.getString("mobile")
                // Customer and store values are shown after fixed Chinese label prefixes.
                findViewById<TextView>(R.id.tv_real_name).setText("客户名称：${real_name}")
                findViewById<TextView>(R.id.tv_brand_name).setText("品牌：${brand_name}")
                findViewById<TextView>(R.id.tv_store_name).setText("门店名称：${store_name}")
                findViewById<TextView>(R.id.tv_store_no).setText("行号：${store_no}")
                findViewById<TextView>(R.id.tv_address).setText("详细地址：${address}")
                findViewById<TextView>(R.id.tv_linkman).setText("联系人：${linkman}")
                findViewById<TextView>(R.id.tv_mobile).setText("联系电话：${mobile}")

                // attach_files comes as an object or an array. For an array, fastjson's
                // getJSONObject fails on the cast and the catch shows the first element's
                // file_path. If the key is absent, getString on null throws, getJSONArray gives
                // null and no image is loaded.
                try {
                    var attach_files=jsonobj.getJSONObject("attach_files")
                    var file_path=attach_files.getString("file_path")

                    ImgLoader.display(getMContext(),file_path,findViewById(R.id.img_file_path))
                }catch (e:Exception){
                    var attach_files=jsonobj.getJSONArray("attach_files")

                    if (attach_files!=null&&attach_files.size>0){
                        var file_path=(attach_files.get(0) as JSONObject).getString("file_path")
                        ImgLoader.display(getMContext(),file_path,findViewById(R.id.img_file_path))
                    }
                }

            }
        })

    }

    /**
     * Writes a compressed JPEG copy of the picked image to the cache folder, uploads that copy as
     * a multipart form, then records the returned path against the active slot.
     */
    fun onUploadIcon(filePath: String) {
        // 创建File对象，用于存储压缩后的图片
        val file = File(cacheDir, File(filePath).name)
// 压缩质量，范围从0到100
        val quality = 20
// 创建一个字节数组输出流,用于接收压缩后的图片
        val baos = ByteArrayOutputStream()
// 把bitmap按quality压缩到ByteArrayOutputStream中
        // decodeFile returns null for a file it cannot decode, and nothing is uploaded then.
        val bmp= BitmapFactory.decodeFile(filePath) ?: return
        // Recompresses as JPEG at quality 20 of 100.
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)
// 转换为字节数组
        val byteArray = baos.toByteArray()

        // 将压缩后的图片数据写入File
        try {
            // Writes the compressed bytes to the copy in the cache folder; the picked image stays as
            // it was. If the write fails, the error is only printed and the upload still sends the
            // copy as it stands.
            val fos = FileOutputStream(file)
            fos.write(byteArray)
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Multipart upload with the file as iFile, the saved token and a fixed app_id. tag(this)
        // groups the request under this activity so OkGo can cancel it by tag.
        OkGo.post<JsonBean>(HttpUrl.uploadImg2)
                .tag(this)
                .params("iFile", file)
                .params(
                        "token",
                        SpUtil.getInstance().getStringValue(SpUtil.getTOKEN())
                )
                .params("app_id", "10001")
                .isMultipart(true)
                .execute(object : HttpCallback(this, true) {
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        val jsonObject = JSON.parseObject(data)
                        // This is the server-side path from the response, not the local filePath
                        // parameter, which it shadows inside this callback.
                        val filePath = jsonObject.getString("file_path")
                        ToastUtil.show("上传成功")

                        // Slot mapping: 1 sends the text of ed_remark1, 2 sends the current
                        // answer, 3 and 4 send only the path, and 5 sends the text of ed_remark2.
                        // Example: type 5 with "ok" typed sends remark "ok", the path and an empty
                        // msg.
                        if (type==1){
                            azOrderRemark(findViewById<EditText>(R.id.ed_remark1).text.toString(),filePath,"")

                        }
                        if (type==2){
                            azOrderRemark("",filePath,order_msg)

                        }
                        if (type==3){
                            azOrderRemark("",filePath,"")

                        }
                        if (type==4){
                            azOrderRemark("",filePath,"")

                        }
                        if (type==5){
                            azOrderRemark(findViewById<EditText>(R.id.ed_remark2).text.toString(),filePath,"")

                        }

                    }
                })

    }

    /**
     * Returns whether all permissions are held right now. When any is missing, it asks with
     * request code 220 and returns false, and the answer arrives through
     * onRequestPermissionsResult.
     */
    fun isHavaPermissions(): Boolean {
        val flag = EasyPermissions.hasPermissions(this, *permsList)

        if (!flag) {
            EasyPermissions.requestPermissions(
                    this@InstallSuccessActivity,
                    "程序运行需要权限",  //提示语
                    220,      //请求码，用于判断回调
                    *permsList
            )
        }
        return flag
    }

    //可以根据，请求码，与回调过来的权限，判断是否申请成功
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // Handing the result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied; without it neither callback would run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
                this
        )
    }

    //被拒绝后调用
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

    //同意申请调用
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Opens the picker once every asked permission is granted.
        if (EasyPermissions.hasPermissions(this, *permsList)) choiceImage()
    }
    /**
     * Opens the album picker in a three-column grid, allowing one image, with the result coming
     * back under RESULT_BACK_ALBUM.
     */
    fun choiceImage() {
        Album.album(this@InstallSuccessActivity)
                .columnCount(3)
                .selectCount(1)
                .requestCode(RESULT_BACK_ALBUM)
                .start()
    }

    /**
     * A cancelled or failed pick returns early. Other request codes pass through after the
     * superclass call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            RESULT_BACK_ALBUM -> {
                // selectCount(1) limits the pick to a single image, so only the first path is
                // uploaded.
                val result = Album.parseResult(data)
                val tempfile = result[0]
                //上传所选图片
                onUploadIcon(tempfile)
            }
        }
    }
    companion object {
        /**
         * A null context returns before any intent is built. The extra set here is read by
         * initViewsAndEvents and azServiceOrderInfo.
         */
        fun forward(context: Context?, order_id:String) {
            val intent = Intent(context ?: return, InstallSuccessActivity::class.java)
            intent.putExtra("order_id",order_id)

            context?.startActivity(intent)
        }
    }
}
