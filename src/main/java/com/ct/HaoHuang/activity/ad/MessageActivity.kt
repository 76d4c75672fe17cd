/*
 * Lets the user leave a message for a service, with an optional file attached. Tapping the image
 * view opens a system file chooser, and the picked file is resolved to a local path and uploaded
 * as multipart. The server's reply is kept in fileData and turns the image view into a file-type
 * icon or a preview. Submitting reads the text fields, serializes fileData into attach_files and
 * posts it with the service_id the activity was launched with, then closes the screen on success.
 * The upload must finish before submit for the attachment to be sent, since only the upload
 * callback sets fileData.
 */
package com.ct.HaoHuang.activity.ad

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.FileUtil
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.OkGo

import java.io.File

class MessageActivity : BaseActivity(), View.OnClickListener {

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_message
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        val titleView = findViewById<TextView>(R.id.titleView)
        titleView.text = "留言"

        findViewById<ImageView>(R.id.img).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)

    }

    /**
     * Builds the message from the text of the five input fields at the moment submit is tapped; no
     * field is checked for emptiness here.
     */
    fun customerServiceaddMsg() {
        val params = HashMap<Any, Any>()
        params["username"] = findViewById<EditText>(R.id.ed_username).text.toString()
        params["mobile"] = findViewById<EditText>(R.id.ed_mobile).text.toString()
        params["msg"] = findViewById<EditText>(R.id.ed_msg).text.toString()
        params["store_name"] = findViewById<EditText>(R.id.ed_shop_name).text.toString()
        params["brand_name"] = findViewById<EditText>(R.id.ed_brand_name).text.toString()
        // fileData holds the object from the last upload response, so the attachment sent is the
        // most recently uploaded file; picking again replaces it rather than adding a second one.
        val attach_files = JSON.toJSONString(fileData)
        params["attach_files"] = attach_files
        val service_id = intent.getStringExtra("service_id")
        params["service_id"] = service_id

        HttpClient.instance.postUpJson(HttpUrl.customerServiceaddMsg, params, "customerServiceaddMsg")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    // On success the server's message is shown and the activity finishes,
                    // returning to the screen that launched it.
                    finish()
                }
            })
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.tv_submit -> {
                    customerServiceaddMsg()
                }
                R.id.img -> {
                    showFileChooser()
                }
            }
        }
    }

    /**
     * Request code 300 matches the one passed in showFileChooser, and cancelled picks are dropped
     * by the RESULT_OK check before any path is resolved.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        if (requestCode == 300 && data != null) {
            try {
                val filePath: Uri? = data.data
                // The content Uri is turned into a file path. A null path ends silently, while an
                // exception during resolving or upload setup shows a toast instead.
                val path = FileUtil.getPath(this, filePath)
                if (path != null) {
                    val file = File(path)
                    onUploadFiles(file)
                }
            } catch (e: Exception) {
                ToastUtil.show("请上传图片/视频/文件")
            }
        }
    }

    //选择文件
    fun showFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 300)
        } catch (ex: ActivityNotFoundException) {
            ToastUtil.show("请安装文件管理器")
        }

    }

    /**
     * Both fields are written only by the upload callback: file_path feeds the preview, and
     * fileData feeds the attach_files parameter on submit.
     */
    var file_path: String? = ""
    var fileData: JSONObject? = null
    fun onUploadFiles(file: File) {
        // Multipart post carrying the file, the stored token and a fixed app_id. The request is
        // tagged with this activity.
        OkGo.post<JsonBean>(HttpUrl.uploadFiles)
            .tag(this)
            .params("file", file) //即上传文件
            .params("token", SpUtil.instance.getStringValue(SpUtil.TOKEN))
            .params("app_id", "10001")
            .isMultipart(true)
            .execute(object : HttpCallback(this, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    fileData = JSON.parseObject(data)
                    file_path = fileData?.getString("file_path")
                    val extension = fileData?.getString("extension")
                    // The returned extension picks the preview: doc and docx, pdf and xls get
                    // fixed icons. Any other value, for example xlsx, since only xls is matched,
                    // is loaded from file_path through ImgLoader.
                    if (extension == "doc" || extension == "docx") {
                        findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.ic_doc)
                    } else if (extension == "pdf") {
                        findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.ic_pdf)
                    } else if (extension == "xls") {
                        findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.ic_xls)
                    } else {
                        ImgLoader.display(mContext, file_path, findViewById(R.id.img))
                    }

                }
            })
    }

    companion object {
        /**
         * service_id may be null and is passed into the intent as is.
         */
        fun forward(context: Context?, service_id: String?) {
            val intent = Intent(context, MessageActivity::class.java)
            intent.putExtra("service_id", service_id)
            context?.startActivity(intent)
        }
    }
}
