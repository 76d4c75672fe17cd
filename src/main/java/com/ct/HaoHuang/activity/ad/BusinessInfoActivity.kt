/*
 * Shows one training item's detail. It fetches the item by the train_id extra, renders its HTML
 * content in a web view and lists its attached files. Tapping a file stores its URL and name in
 * fields and then checks storage permissions. If they are already held the download starts at
 * once; otherwise the grant callback starts it. Files are saved to the external storage root under
 * their own name, and a horizontal progress dialog follows the download.
 */
package com.ct.HaoHuang.activity.ad

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.AttachFilesAdapter
import com.ct.HaoHuang.bean.AttachFilesBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.HtmlUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import kotlinx.android.synthetic.main.activity_ad_business_info.*
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

class BusinessInfoActivity : BaseActivity(), View.OnClickListener,EasyPermissions.PermissionCallbacks {
    /**
     * Set by an item tap before any download runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var name: String
    lateinit var filePath: String
    var status=0
    companion object {
        /**
         * Opens the screen with the train_id extra that trainDetail reads; a null context makes
         * this a no-op.
         */
        fun forward(context: Context?,train_id:String){
            context?.startActivity(Intent(context,BusinessInfoActivity::class.java).putExtra("train_id",train_id))
        }
    }
    /**
     * Both storage permissions are checked and requested together, so a download needs both.
     */
    var permsList = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_business_info
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "详情"
        this.trainDetail()
    }

    override fun onResume() {
        super.onResume()
    }
    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }
    fun trainDetail(){
        val params:MutableMap<Any,Any> = mutableMapOf()
        val train_id: String = intent.getStringExtra("train_id")
        params["train_id"]=train_id
        // Expects data to be a JSON object whose detail holds an HTML content string and an
        // attach_files JSON array.
        HttpClient.getInstance().get(HttpUrl.trainDetail,params,"trainDetail").execute(object:HttpCallback(this@BusinessInfoActivity){
            override fun onSuccess(code: Int, msg: String, data: String) {
                val detail = JSON.parseObject(data).getJSONObject("detail")
                val content = detail.getString("content")
                val attach_files = detail.getString("attach_files")
                val htmlData = HtmlUtil.getHtmlData(content)
                webview.loadDataWithBaseURL(null,htmlData,"text/html", "utf-8",null)
                var mData: MutableList<AttachFilesBean>
                // The listener below captures mData, so a tapped position indexes the same list
                // the adapter displays.
                mData = JSON.parseArray(attach_files, AttachFilesBean::class.java).toMutableList()
                val mAdapter = AttachFilesAdapter(mData)
                val layoutManager = LinearLayoutManager(mContext).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
                rc_attach_files.layoutManager = layoutManager
                rc_attach_files.adapter = mAdapter
                mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                        // Kept in fields because onPermissionsGranted has no access to the tapped
                        // item and relies on these values.
                        filePath = mData[position].file_path
                        name = mData[position].name
                        // When permissions are missing, the check fires a request and returns
                        // false; the download then starts from onPermissionsGranted.
                        if (isHavaPermissions()) {
                            downLoadDatabase()
                        }
                    }
                }
            }
        })
    }
    fun downLoadDatabase(){
        val file = Environment.getExternalStorageDirectory()
        val absolutePath = file.absolutePath
        // A name like "../x.pdf" resolves above the storage root and is refused with no request
        // sent, while "a.pdf" passes.
        if (!isInsideFolder(file, name)) {
            ToastUtil.show("下载失败")
            return
        }
        val progressDialog =showProDialog()
        // Tagging with the activity groups the request under it in OkGo.
        val request = OkGo.get<File>(filePath).tag(this)
        // FileCallback writes the body to the storage root using the checked name.
        request.execute(object : FileCallback(absolutePath,name) {
            override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>) {
                super.onStart(request)
            }

            override fun onSuccess(response: Response<File>?) {
                ToastUtil.show("下载成功,文件下载在sd卡目录下")
                progressDialog.dismiss()
            }

            override fun onError(response: Response<File>) {
                ToastUtil.show("下载失败")
                progressDialog.dismiss()
            }
            override fun downloadProgress(progress: Progress) {
                // fraction is the overall share already downloaded, so it sets the bar directly
                progressDialog.setProgress((progress.fraction * 100).toInt())
            }
        })
        progressDialog.show()
    }
    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test.
     */
    private fun isInsideFolder(base: File, childName: String): Boolean {
        return try {
            val baseDir = base.canonicalFile
            val target = File(baseDir, childName).canonicalFile
            // The added separator rejects the base itself and siblings sharing its prefix: with
            // base /sdcard, /sdcard/a passes but /sdcard2/a fails.
            target.path.startsWith(baseDir.path + File.separator)
        } catch (e: java.io.IOException) {
            // Treats a failure to canonicalise as outside the folder, so the download is refused.
            false
        }
    }
    fun showProDialog():ProgressDialog{
        val progressDialog = ProgressDialog(mContext)
        progressDialog.setIcon(R.mipmap.ic_launcher)
        progressDialog.setCancelable(true)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        // Max 100 matches downloadProgress, which passes fraction × 100, e.g. 0.42 becomes 42.
        progressDialog.setMax(100)
        progressDialog.setIndeterminate(false)
        return progressDialog
    }
    fun isHavaPermissions():Boolean{
        val hasPermissions = EasyPermissions.hasPermissions(this, *permsList)
        if (!hasPermissions) {
            // Request code 220 identifies this request; the text is the rationale EasyPermissions
            // shows.
            EasyPermissions.requestPermissions(this, "程序运行需要权限", 220, *permsList)
        }
        return hasPermissions
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here makes EasyPermissions call onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Downloads the file from the most recent tap, using the stored filePath and name.
        downLoadDatabase()
    }

    /**
     * A denial leaves the tap without effect; no download or message follows.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }
}
