/*
 * Shows one installation order to a worker and lets them report on it. At start the order id comes
 * from the launching intent, one fragment is added, and the detail request fills the labels, the
 * item list and the attached image. Its reply then asks for the install guide HTML, which is kept
 * in htmlData for the guide dialog. Each report button either opens a dialog that posts one
 * request, or sets type and runs the permission check, album picker, compression and upload, after
 * which azOrderRemark posts the uploaded path. The shared type field tells both the upload reply
 * and azOrderRemark which kind of report is being sent.
 */
package com.ct.HaoHuang.activity.install

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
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

class InstallOrderActivity1 : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks {

     /**
      * Report kind, 1 to 5, set by the tapped button before any picking or toggle. The upload
      * reply picks the remark source from it, and azOrderRemark sends it as "type". The two msg
      * toggles set it to 2, the same value as tv_file2.
      */
     var type=0
     /**
      * Filled from the "order_id" extra in initViewsAndEvents. azOrderRemark, azNoSubHemorrhage
      * and azNoMeet read it, so none of them may run before that point.
      */
     lateinit var order_id: String
     lateinit var usertype: String
     /**
      * Last answer chosen with the two msg toggles, and empty until one is tapped. A type 2 upload
      * sends it again, so the file goes out with that answer.
      */
     var order_msg=""
     var pvTime: TimePickerView? = null
     var commonDialog: Dialog? = null
     /**
      * Set from the order detail reply and sent by azZhiDao; it is empty until that reply arrives.
      */
     var materials_category_id="";
     /**
      * Fragments added by addFragment; the list's size gives the number of the next fragment.
      */
     private var FragmentList: MutableList<Fragment> = ArrayList()
     /**
      * Guide HTML stored by azZhiDao and shown by showDialog; it is an empty string until the
      * first guide reply.
      */
     private var htmlData=""
     fun getFragmentList(): List<Fragment>? {
          return FragmentList
     }

     /**
      * Replaces the whole list, so the next addFragment numbers its fragment from the size of the
      * new list.
      */
     fun setFragmentList(fragmentList: MutableList<Fragment>) {
          FragmentList = fragmentList
     }
     companion object {
          /**
           * A null context skips the launch without error.
           */
          fun forward(context: Context?,order_id:String) {
               val intent = Intent(context ?: return, InstallOrderActivity1::class.java)
               // This extra is read back as order_id in initViewsAndEvents and again in
               // azServiceOrderInfo.
               intent.putExtra("order_id",order_id)
               context?.startActivity(intent)
          }
     }
     override fun getContentViewLayoutID(): Int {
          return R.layout.activity_install_order1;
     }

     override fun initViewsAndEvents(savedInstanceState: Bundle?) {
          findViewById<TextView>(R.id.titleView).setText("订单")
          order_id=intent.getStringExtra("order_id")
          findViewById<TextView>(R.id.rightView).setText("完成订单")
          findViewById<TextView>(R.id.rightView).setTextColor(Color.parseColor("#B1173C"))
          initView()

          mNorDrawable = resources.getDrawable(R.mipmap.ic_rec_white)
          mSelDrawable = resources.getDrawable(R.mipmap.ic_rec_duigou)
          // setCompoundDrawables draws a drawable inside its own bounds, so they are set here once
          // to the intrinsic size. Without them the marks on tv_msg_1 and tv_msg_2 would have zero
          // size.
          mNorDrawable.setBounds(0, 0, mNorDrawable.minimumWidth, mNorDrawable.minimumHeight)
          mSelDrawable.setBounds(0, 0, mSelDrawable.minimumWidth, mSelDrawable.minimumHeight)
     }

     fun initView() {
          findViewById<TextView>(R.id.tv_az).setOnClickListener(this)
          findViewById<TextView>(R.id.tv_jiedan).setOnClickListener(this)
          findViewById<TextView>(R.id.tv_chuxue).setOnClickListener(this)
          findViewById<TextView>(R.id.tv_kefu).setOnClickListener(this)
          findViewById<TextView>(R.id.tv_wuliu).setOnClickListener(this)
          findViewById<TextView>(R.id.tv_price_apply).setOnClickListener(this)
          findViewById<TextView>(R.id.rightView).setOnClickListener(this)
          findViewById<TextView>(R.id.tv_file1).setOnClickListener(this)
          findViewById<TextView>(R.id.tv_file2).setOnClickListener(this)
          findViewById<TextView>(R.id.tv_file3).setOnClickListener(this)
          findViewById<TextView>(R.id.tv_file4).setOnClickListener(this)
          findViewById<TextView>(R.id.tv_file5).setOnClickListener(this)
          findViewById<TextView>(R.id.tv_msg_1).setOnClickListener(this)
          findViewById<TextView>(R.id.tv_msg_2).setOnClickListener(this)

          // An empty adapter gives the list a layout manager and adapter before any data arrives.
          // The detail reply replaces both with the real items.
          val mData: List<OrderDetailBean> = emptyList()
          val mAdapter = OrderDetailAdapter(mData)
          val LayoutManager = LinearLayoutManager(mContext)
          LayoutManager.orientation= RecyclerView.VERTICAL
          findViewById<RecyclerView>(R.id.rc_item).layoutManager = LayoutManager
          findViewById<RecyclerView>(R.id.rc_item).adapter = mAdapter


          // Loads the order detail at start; its reply requests the guide HTML, so that showDialog
          // has content once the guide request has completed.
          addFragment()
          azServiceOrderInfo()

     }

     fun addFragment() {
          val transaction = supportFragmentManager.beginTransaction()
          // Numbers start at 1: with an empty list the first fragment gets 1 and the next one gets
          // 2.
          val fragment = FragmentAddOrder.getInstance("", FragmentList.size+1)
          transaction.add(R.id.framelayout, fragment).commit()
          FragmentList.add(fragment)
     }

     override fun onClick(v: View?) {
          when(v?.id){
               R.id.rightView ->{
                  showCompleteDialog(order_id)
               }
               R.id.tv_az ->{
                    showDialog()
               }
               R.id.tv_jiedan ->{
                    showDialog0()
               }
               R.id.tv_chuxue ->{
                    showDialog1()
               }
               R.id.tv_wuliu ->{
                    showDialog2()
               }
               R.id.tv_kefu ->{
                    MessageActivity.forward(mContext)
               }
               R.id.tv_price_apply ->{
                    showPriceApplyDialog(order_id)
               }
               // Each file button records its report kind in type before the check. If permission
               // has to be asked first, onPermissionsGranted still opens the picker for the same
               // kind.
               R.id.tv_file1 ->{
                    type=1
                    if (isHavaPermissions()){
                         choiceImage()
                    }

               }
               R.id.tv_file2 ->{
                    type=2
                    if (isHavaPermissions()){
                         choiceImage()
                    }
               }
               R.id.tv_file3 ->{
                    type=3
                    if (isHavaPermissions()){
                         choiceImage()
                    }
               }
               R.id.tv_file4 ->{
                    type=4
                    if (isHavaPermissions()){
                         choiceImage()
                    }
               }
               R.id.tv_file5 ->{
                    type=5
                    if (isHavaPermissions()){
                         choiceImage()
                    }
               }
               // The toggles mark one answer and clear the other, then post it at once with no
               // remark and no file. A later type 2 upload sends the same answer again together
               // with its file.
               R.id.tv_msg_1 ->{
                    type=2
                    order_msg="无问题"
                    findViewById<TextView>(R.id.tv_msg_1).setCompoundDrawables(mSelDrawable, null, null, null)
                    findViewById<TextView>(R.id.tv_msg_2).setCompoundDrawables(mNorDrawable, null, null, null)
                    azOrderRemark("","",order_msg)
               }
               R.id.tv_msg_2 ->{
                    type=2
                    order_msg="有问题"
                    findViewById<TextView>(R.id.tv_msg_2).setCompoundDrawables(mSelDrawable, null, null, null)
                    findViewById<TextView>(R.id.tv_msg_1).setCompoundDrawables(mNorDrawable, null, null, null)
                    azOrderRemark("","",order_msg)
               }
          }
     }


     lateinit var mNorDrawable: Drawable//没有选中，空心
     lateinit var mSelDrawable: Drawable//选中，对勾
     fun showDialog1(){
          val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_chuxue)
          if (commonDialog!=null) {
               // The sizes are sent as the entered text. Only emptiness is checked, and the dialog
               // stays open while either box is empty.
               val ed_width = commonDialog.findViewById<EditText>(R.id.ed_width)
               val ed_height = commonDialog.findViewById<EditText>(R.id.ed_height)
               commonDialog.findViewById<TextView>(R.id.tv_dialog_no).setOnClickListener {
                    commonDialog.dismiss()
               }
               commonDialog.findViewById<TextView>(R.id.tv_dialog_submit).setOnClickListener{
                    val width = ed_width.text.toString()
                    val height = ed_height.text.toString()
                    if (TextUtils.isEmpty(width)){
                         ToastUtil.show("请输入宽")
                         return@setOnClickListener
                    }
                    if (TextUtils.isEmpty(height)){
                         ToastUtil.show("请输入高")
                         return@setOnClickListener
                    }
                    azNoSubHemorrhage(width,height);
                    commonDialog.dismiss()
               }

          }

          if (commonDialog != null) {
               commonDialog.show()
          }
     }
     fun showDialog2(){
          val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_wuliu)
          if (commonDialog!=null) {
               commonDialog.findViewById<TextView>(R.id.tv_dialog_no).setOnClickListener {
                    commonDialog.dismiss()
               }
          }

          if (commonDialog != null) {
               commonDialog.show()
          }
     }
     fun showDialog(){
          val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_az)
          if (commonDialog!=null) {
               commonDialog.findViewById<TextView>(R.id.tv_dialog_no).setOnClickListener {
                    // Closing the dialog also asks for the guide again, so htmlData is refreshed
                    // for the next time the dialog opens.
                    azZhiDao()
                    commonDialog.dismiss()
               }
               // A null base URL loads the HTML on its own. Before the first guide reply htmlData
               // is empty, so the page shows blank.
               commonDialog.findViewById<WebView>(R.id.mWebView). loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null)
          }

          if (commonDialog != null) {
               commonDialog.show()
          }
     }
     fun showDialog0(){
          val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_jiedan)
          if (commonDialog!=null) {
               commonDialog.findViewById<TextView>(R.id.tv_dialog_no).setOnClickListener {
                    commonDialog.dismiss()
               }
               commonDialog.findViewById<TextView>(R.id.tv_dialog_submit).setOnClickListener{
                    // The dialog closes first. The request then runs in the background, and its
                    // reply message is shown as a toast.
                    commonDialog.dismiss()
                    azNoMeet()
               }
          }

          if (commonDialog != null) {
               commonDialog.show()
          }
     }
    /**
     * All three must be held before the picker opens; EasyPermissions checks them as one set.
     */
    var permsList: Array<String> = arrayOf<String>(
         Manifest.permission.WRITE_EXTERNAL_STORAGE,
         Manifest.permission.READ_EXTERNAL_STORAGE,
         Manifest.permission.CAMERA
    )
     /**
      * Request code the album picker is started with, and the one onActivityResult matches. It is
      * separate from the permission request code 220.
      */
     private val RESULT_BACK_ALBUM = 4
     /**
      * Returns true at once when every permission in the set is granted. Otherwise it starts the
      * system request and returns false, which leaves opening the picker to onPermissionsGranted.
      */
     fun isHavaPermissions(): Boolean {
          val good = EasyPermissions.hasPermissions(this, *permsList)
          if (!good) {
               EasyPermissions.requestPermissions(
                    this, "程序运行需要权限",
                    220, *permsList
               )
          }
          return good
     }


     override fun onRequestPermissionsResult(
          requestCode: Int,
          permissions: Array<String>,
          grantResults: IntArray
     ) {
          super.onRequestPermissionsResult(requestCode, permissions, grantResults)
          // Hands the result to EasyPermissions, which calls onPermissionsGranted or
          // onPermissionsDenied on this activity.
          EasyPermissions.onRequestPermissionsResult(
               requestCode,
               permissions,
               grantResults,
               this
          )
     }
     /**
      * A denied request opens nothing.
      */
     override fun onPermissionsDenied(
          requestCode: Int,
          perms: List<String>
     ) {
     }

     /**
      * Once every asked permission is granted, the album picker opens for the file button tapped.
      */
     override fun onPermissionsGranted(
          requestCode: Int,
          perms: List<String>
     ) {
          // The callback may report only part of the set, so the whole set is checked again before
          // the picker opens.
          if (EasyPermissions.hasPermissions(this, *permsList)) choiceImage()
     }
     fun choiceImage() {
          // Three columns and at most one pick, so the result holds a single path.
          Album.album(this)
               .columnCount(3)
               .selectCount(1)
               .requestCode(RESULT_BACK_ALBUM)
               .start()
     }
     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
          super.onActivityResult(requestCode, resultCode, data)
          // A cancelled pick returns here with nothing uploaded, and type keeps the value the
          // button set.
          if (resultCode != Activity.RESULT_OK) {
               return
          }
          if (requestCode == RESULT_BACK_ALBUM) {
               val pathList: List<String> = Album.parseResult(data)
               // Only the first path is read; selectCount(1) allows no more than one.
               val path1: String = pathList[0]
               onUploadIcon(path1)
          }
     }

     /**
      * The picked image is decoded, recompressed to JPEG at quality 20 (on the 0–100 scale) and
      * written to a copy in the cache folder, which is uploaded; the user's original file stays as
      * it was. If decodeFile cannot read the file it returns null, and nothing is uploaded.
      */
     fun onUploadIcon(filePath: String) {
          // The copy keeps the picked file's name inside the cache folder, so picking another file
          // with the same name overwrites the earlier copy.
          val file = File(cacheDir, File(filePath).name)
          val quality=20
          var baos = ByteArrayOutputStream();
          val srcBitmap = BitmapFactory.decodeFile(filePath) ?: return
          srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
          try {
               // FileOutputStream truncates an existing copy, so the compressed bytes fully
               // replace its old content rather than being appended.
               val fos = FileOutputStream(file)
               fos.write(baos.toByteArray())
               fos.flush()
               fos.close()
          } catch (e: Exception) {
               e.printStackTrace()
          }
          // The multipart form sends the copy as iFile, together with the stored login token and a
          // fixed app_id.
          OkGo.post<JsonBean>(HttpUrl.uploadImg2)
               .tag(this)
               .params("iFile", file)
               .params("token", SpUtil.getInstance().getStringValue(SpUtil.TOKEN))
               .params("app_id", "10001")
               .isMultipart(true)
               .execute(object : HttpCallback(this@InstallOrderActivity1, true) {
                    override fun onSuccess(code: Int, msg: String, data: String) {
                         // azOrderRemark posts the server's file_path, not the local path.
                         val filePath = JSON.parseObject(data).getString("file_path")
                         ToastUtil.show("上传成功")
                         // Type decides the remark: 1 takes ed_remark1, 5 takes ed_remark2, 2
                         // carries order_msg, and 3 and 4 send the file alone. For example, after
                         // tv_file5 the path goes out with type 5 and the text of ed_remark2.
                         if (type==1){
                              var remark = findViewById<EditText>(R.id.ed_remark1).getText().toString()
                              azOrderRemark(remark,filePath,"")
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
                              var remark = findViewById<EditText>(R.id.ed_remark2).getText().toString()
                              azOrderRemark(remark,filePath,"")
                         }
                    }
               })
     }


     //安装小票提交
     fun azOrderRemark(remark:String,file:String,msg:String) {
          // Type is taken from the field at the moment of the call, so it matches the button that
          // led here. Empty strings stand for the parts that are not sent.
          val json = HashMap<String, Any>()
          json["order_id"] = order_id
          json["type"] = type
          json["remark"] = remark
          json["file"] = file
          json["msg"] = msg
          HttpClient.getInstance().postUpJson(HttpUrl.azOrderRemark, json, "azOrderRemark").execute(object : HttpCallback(this) {
               override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
               }
          })
     }
     //提交出血宽高
     fun azNoSubHemorrhage(width:String,height:String) {
          // Width and height are sent as strings, exactly as typed.
          val map = HashMap<String, Any>()
          map["order_id"] = order_id
          map["width"] = width
          map["height"] = height
          HttpClient.getInstance().postUpJson(HttpUrl.azNoSubHemorrhage, map, "azNoSubHemorrhage").execute(object : HttpCallback(this) {
               override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
               }
          })
     }

     //未见面
     fun azNoMeet() {
          val map = HashMap<String, Any>()
          map["order_id"] = order_id
          HttpClient.getInstance().postUpJson(HttpUrl.azNoMeet, map, "azNoMeet").execute(object : HttpCallback(this) {
               override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
               }
          })
     }
     //安装知道
     fun azZhiDao() {
          val map = HashMap<String, Any>()
          // Only the category id is sent; if this runs before the detail reply, the id goes out
          // empty.
          map["materials_category_id"] = materials_category_id
          HttpClient.getInstance().postUpJson(HttpUrl.azZhiDao, map, "azZhiDao").execute(object : HttpCallback(this) {
               override fun onSuccess(code: Int, msg: String, data: String) {
                    // The reply is passed through HtmlUtil before it is stored, and showDialog
                    // loads the stored result unchanged.
                    htmlData= HtmlUtil.getHtmlData(data);
               }
          })
     }
     //安装订单详情
     fun azServiceOrderInfo() {
          val map = HashMap<String, Any>()
          // The id is read again from the intent rather than from the field.
          val order_id = intent.getStringExtra("order_id")
          map["order_id"] = order_id
          HttpClient.getInstance().postUpJson(HttpUrl.azServiceOrderInfo, map, "azServiceOrderInfo").execute(object : HttpCallback(this) {
               override fun onSuccess(code: Int, msg: String, data: String) {
                    var jsonObject = JSON.parseObject(data)
                    val user_name = jsonObject.getString("user_name")
                    val create_time = jsonObject.getString("create_time")
                    val project_name = jsonObject.getString("project_name")
                    val materials_category_name = jsonObject.getString("materials_category_name")
                    val adservice_name = jsonObject.getString("adservice_name")
                    val adservice_desc = jsonObject.getString("adservice_desc")
                    val description = jsonObject.getString("description")
                    val complete_date = jsonObject.getString("complete_date")
                    val meet_status = jsonObject.getString("meet_status")
                    val distribute_type = jsonObject.getString("distribute_type")
                    val staff_price = jsonObject.getString("staff_price")
                    // The category id must be stored before azZhiDao runs, because azZhiDao reads
                    // it, so these two lines must keep this order.
                    materials_category_id = jsonObject.getString("materials_category_id")
                    azZhiDao()

                    findViewById<TextView>(R.id.tv_create_time).setText(create_time)
                    findViewById<TextView>(R.id.tv_project_name).setText(project_name)
                    findViewById<TextView>(R.id.tv_materials_category_name).setText(materials_category_name)
                    findViewById<TextView>(R.id.tv_adservice_name).setText(adservice_name)
                    findViewById<TextView>(R.id.tv_adservice_desc).setText(adservice_desc)
                    findViewById<TextView>(R.id.tv_description).setText(description)
                    findViewById<TextView>(R.id.tv_complete_date).setText(complete_date)

                    val order = jsonObject.getString("items")
                    // orEmpty turns a null parse result into an empty list, so the adapter always
                    // gets a list.
                    val mData:MutableList<OrderDetailBean> = JSON.parseArray(order,OrderDetailBean::class.java).orEmpty().toMutableList()
                    val mAdapter = OrderDetailAdapter(mData)
                    val LayoutManager = LinearLayoutManager(mContext)
                    LayoutManager.orientation= RecyclerView.VERTICAL
                    findViewById<RecyclerView>(R.id.rc_item).layoutManager = LayoutManager
                    findViewById<RecyclerView>(R.id.rc_item).adapter = mAdapter

                    val real_name = jsonObject.getString("real_name")
                    val brand_name = jsonObject.getString("brand_name")
                    val store_name = jsonObject.getString("store_name")
                    val store_no = jsonObject.getString("store_no")
                    val address = jsonObject.getString("address")
                    val linkman = jsonObject.getString("linkman")
                    val mobile = jsonObject.getString("mobile")
                    // Each label puts a fixed caption before the value, so a missing field shows
                    // as the caption followed by null.
                    findViewById<TextView>(R.id.tv_real_name).setText("客户名称："+real_name)
                    findViewById<TextView>(R.id.tv_brand_name).setText("品牌："+brand_name)
                    findViewById<TextView>(R.id.tv_store_name).setText("门店名称："+store_name)
                    findViewById<TextView>(R.id.tv_store_no).setText("行号："+store_no)
                    findViewById<TextView>(R.id.tv_address).setText("详细地址："+address)
                    findViewById<TextView>(R.id.tv_linkman).setText("联系人："+linkman)
                    findViewById<TextView>(R.id.tv_mobile).setText("联系电话："+mobile)

                    // attach_files may come as an object or as an array
                    try {
                         // getJSONObject fails when attach_files is an array, and that sends
                         // control to the catch block.
                         var attach_files = jsonObject.getJSONObject("attach_files")
                         var file_path = attach_files.getString("file_path")
                         ImgLoader.display(mContext,file_path,findViewById<ImageView>(R.id.img_file_path))
                    } catch (e: Exception) {
                         var jsonArray = jsonObject.getJSONArray("attach_files")
                         // Only the first attachment is shown. An empty array or a missing field
                         // leaves the image unchanged.
                         if (jsonArray!=null&&jsonArray.size>0){
                              var jsonObject1 = jsonArray[0] as JSONObject
                              var file_path = jsonObject1.getString("file_path")
                              ImgLoader.display(mContext,file_path,findViewById<ImageView>(R.id.img_file_path))
                         }


                    }
               }
          })
     }
}
