/*
 * Shows the message thread for one order and lets the user add text or a picked photo to it. The
 * order number and service id come in as intent extras, and getMsgByOrder loads the order header
 * and the message list from the server. Pressing the keyboard's send action posts the typed text.
 * The image button checks permissions, opens the album, compresses the chosen photo to JPEG,
 * uploads it, and then posts the upload's returned data as a file message. After any post
 * succeeds, the input is cleared and the whole thread is loaded again.
 */
package com.ct.HaoHuang.activity.ad

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.MsgAdapter
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.bean.MsgBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.SpUtil
import com.lzy.okgo.OkGo
import com.yanzhenjie.album.Album
import kotlinx.android.synthetic.main.activity_ad_online_message_info.*
import pub.devrel.easypermissions.EasyPermissions
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

/**
 * 在线留言详情
 */
class OnlineMessageInfoActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks {

    companion object{
        /**
         * Both extras are read back later: order_no by the load and post requests, service_id by
         * the post request.
         */
        fun forward(context: Context?,service_id:String?,order_no:String?) {
            val intent = Intent(context , OnlineMessageInfoActivity::class.java)
            intent.putExtra("service_id",service_id)
            intent.putExtra("order_no",order_no)
            context?.startActivity(intent)
        }

        /**
         * Starts the screen without the order_no or service_id extras that both requests read.
         */
        fun forward(context: Context?) {
            val intent = Intent(context , OnlineMessageInfoActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_online_message_info
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        titleView.text = "留言详情"
        img_upload.setOnClickListener(this)

        getMsgByOrder()
        // Only the IME send action posts; returning true marks every editor action as handled.
        ed_msg.setOnEditorActionListener(
                object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        return doWhichOperation(actionId)
                    }
                }
        )

        // Lets the message field wrap and grow to any number of lines instead of scrolling
        // sideways.
        ed_msg.setHorizontallyScrolling(false)
        ed_msg.setMaxLines(Integer.MAX_VALUE)

        //列表展示
        mAdapter = MsgAdapter(ArrayList<MsgBean>())
        val LayoutManager1 = LinearLayoutManager(mContext)
        LayoutManager1.orientation = LinearLayoutManager.VERTICAL
        rc_msg.layoutManager = LayoutManager1
        rc_msg.adapter = mAdapter
    }

    /**
     * A null argument to customerServiceaddMsg means a plain text message built from ed_msg.
     */
    fun doWhichOperation(actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            customerServiceaddMsg(null)
        }
        return true
    }

    /**
     * Expects data to hold an "order" object with order_no, store_name and an "item" array, plus a
     * "msg" array of MsgBean. replaceData swaps the entire list, so calling this again after a
     * post shows the new message without duplicating older ones.
     */
    fun getMsgByOrder() {
        val params: MutableMap<String, Any> = HashMap()
        params["order_no"] = intent.getStringExtra("order_no")

        HttpClient.instance.postUpJson(HttpUrl.getMsgByOrder, params, "getMsgByOrder")
                .execute(object : HttpCallback(this) {
                    override fun onSuccess(code: Int, msg: String, data: String) {

                        val data_json = JSON.parseObject(data)
                        val order = data_json.getJSONObject("order")
                        val order_no = order.getString("order_no")
                        val store_name = order.getString("store_name")
                        val item = order.getJSONArray("item")
                        // The picture comes from the first item only, and an empty item array
                        // leaves the image view unchanged.
                        if (item.size > 0){
                            val picture_file_url = (item.get(0) as JSONObject).getString("picture_file_url")
                            ImgLoader.display(mContext,picture_file_url,img)
                        }
                        tv_ad_name.text = store_name
                        tv_service_name.text = "订单编号："+ order_no

                        //留言消息
                        val msg = data_json.getString("msg")
                        val mList: List<MsgBean> = JSON.parseArray(msg, MsgBean::class.java)

                        mAdapter.replaceData(mList)
                    }
                })
    }

    //发布问题
    fun customerServiceaddMsg(file_info:JSONObject?) {
        // order_type and from are sent as 1 on every post.
        val params: MutableMap<String, Any> = HashMap()
        params["order_no"] = intent.getStringExtra("order_no")
        params["service_id"] = intent.getStringExtra("service_id")
        params["order_type"] = 1
        // Text messages use msg_type 1 with content. Images use msg_type 2 with file_info, which
        // is the upload response serialized back to a JSON string.
        if (file_info == null){
            params["msg_type"] = 1
            params["content"] = ed_msg.text.toString()
        }else{
            params["msg_type"] = 2
            val jsonString = JSON.toJSONString(file_info)
            params["file_info"] = jsonString
        }

        params["from"] = 1


        HttpClient.instance.postUpJson(HttpUrl.postMsg,params,"postMsg")
                .execute(object : HttpCallback(this) {
                    // Clearing first means a later reload failure still leaves the field empty.
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        ed_msg.setText("")
                        getMsgByOrder()
                    }
                })
    }

    override fun onClick(v: View?) {
        // No other view id is handled.
        when (v?.id) { //插入图片
            R.id.img_upload -> {
                // When permissions are missing, this only starts the request, and the picker opens
                // once they are granted.
                if (isHavaPermissions()) {
                    choiceImage()
                }
            }


        }
    }

    /**
     * The same array is used for the check and for the re-check in onPermissionsGranted.
     */
    var permsList = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    ) //=====权限


    /**
     * Returns the current grant state. When it is false, it starts a request with code 220, and
     * the answer comes back through onRequestPermissionsResult to onPermissionsGranted or
     * onPermissionsDenied.
     */
    fun isHavaPermissions(): Boolean {
        val have = EasyPermissions.hasPermissions(this, *permsList)
        if (!have) {
            EasyPermissions.requestPermissions(this, "程序运行需要权限", 220, *permsList)
        }
        return have
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: forward the permission results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {}

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // The granted callback can report only part of the list, so all three permissions are
        // checked again before opening the picker.
        if (EasyPermissions.hasPermissions(this, *permsList)) {
            choiceImage()
        }
    }

    fun choiceImage() {//相册选择后由onActivityResult接收

        // selectCount(1) limits the result to one path, which onActivityResult reads at index 0.
        Album.album(this).columnCount(3).selectCount(1).requestCode(RESULT_BACK_ALBUM).start()
    }

    var file_path: String? = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick returns here before the request code is checked.
        if (resultCode != RESULT_OK) return

        if (requestCode == RESULT_BACK_ALBUM) {
            val tempfile = Album.parseResult(data)[0] //获取挑选的图片
            onUploadIcon(tempfile)

        }
    }

    lateinit var mAdapter: MsgAdapter
    /**
     * The album request code, matched again in onActivityResult.
     */
    private val RESULT_BACK_ALBUM = 4

    //压缩图片上传
    fun onUploadIcon(filePath:String) {
        // The compressed copy goes to the cache folder; the picked photo is kept as it was.
        val file: File = File(cacheDir, File(filePath).name)
        // The compressed bytes are held in memory first, then written to the cache file in one
        // step.
        val baos: ByteArrayOutputStream = ByteArrayOutputStream()
        //创建字节输出流对象 用来输出Bitmap文件字节
        var options: Int = 20//初始质量压缩
        // decodeFile yields null for an unreadable or non-image file, and the elvis then returns
        // without uploading.
        var bmp: Bitmap = BitmapFactory.decodeFile(filePath) ?: return
        //质量压缩
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos)
        //存储质量压缩的文件
        try {
            val fos = FileOutputStream(file) //创建文件, 用来存储文件字节
            fos.write(baos.toByteArray())
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            // A write failure is only logged, and the upload below still runs with whatever the
            // cache file holds.
            e.printStackTrace()
        }
        // Multipart upload of the cache file under "iFile", with the stored token. On success, the
        // response data becomes the file_info of a new message.
        OkGo.post<JsonBean>(HttpUrl.uploadImg)
                .tag(this)
                .params("iFile", file)
                .params("token", SpUtil.instance.getStringValue(SpUtil.TOKEN))
                .params("app_id", "YOUR_APP_ID")
                .isMultipart(true)
                .execute(object : HttpCallback(this, true) {
                    override fun onSuccess(code: Int, msg: String, data: String) {

                        val data_file_info = JSON.parseObject(data)


                        customerServiceaddMsg(data_file_info)
                    }
                })

    }
}
