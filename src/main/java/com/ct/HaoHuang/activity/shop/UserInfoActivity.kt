/*
 * Lets the user edit a nickname and avatar: the screen opens with the current name and avatar URL,
 * shows them, and saves changes through updatainfo. Tapping the avatar row checks storage and
 * camera permissions, then opens a one-image album picker, and onActivityResult hands the chosen
 * path to onUploadIcon. That method recompresses the image into the cache directory, uploads it as
 * multipart, and on success shows the returned file_path and passes it to updatainfo with the
 * current name. Hiding the soft keyboard also calls updatainfo, with the name only, and a
 * successful updatainfo closes the activity.
 */
package com.ct.HaoHuang.activity.shop

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.SoftKeyBroadManager
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.OkGo
import com.yanzhenjie.album.Album

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap

import pub.devrel.easypermissions.EasyPermissions

class UserInfoActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Treated as one set: isHavaPermissions and onPermissionsGranted both require all three before
     * the picker is opened.
     */
    var permsList = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * Request code given to the album picker and matched in onActivityResult; only a result with
     * this code and RESULT_OK leads to an upload.
     */
    private val RESULT_BACK_ALBUM = 4


    companion object {
        /**
         * Puts the name and avatar URL in the extras that initViewsAndEvents reads back to fill
         * the form.
         */
        fun forward(context: Context?, name: String?, avatarUrl: String?) {
            var intent = Intent(context, UserInfoActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("avatarUrl", avatarUrl)
            context?.startActivity(intent)
        }
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_user_info
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).setText("个人信息")
        findViewById<LinearLayout>(R.id.ll_img).setOnClickListener(this)
        findViewById<EditText>(R.id.ed_name).setText(intent.getStringExtra("name"))
        ImgLoader.display(this, intent.getStringExtra("avatarUrl"), findViewById<ImageView>(R.id.img))
        initBroadManager()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_img -> {
                // When permissions are missing this only starts the request; the picker then opens
                // from onPermissionsGranted once all three are held.
                if (isHavaPermissions()) {
                    choiceImage()
                }
            }
        }
    }

    /**
     * The show callback does nothing. Each hide saves whatever is in ed_name without an avatar, so
     * dismissing the keyboard is what commits a nickname edit.
     */
    fun initBroadManager() {
        val manager = SoftKeyBroadManager(this)
        manager.setOnSoftKeyBoardChangeListener(object : SoftKeyBroadManager.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {


            }

            override fun keyBoardHide(height: Int) {
                updatainfo(findViewById<EditText>(R.id.ed_name).text.toString(), "")
            }
        })


    }

    /**
     * nickName is always sent; avatarUrl is sent only when file_path is non-empty, so the
     * keyboard-hide call with "" leaves the avatar key out.
     */
    fun updatainfo(nickName: String, file_path: String) {
        val paramsMap: MutableMap<Any, Any> = HashMap()
        paramsMap["nickName"] = nickName
        if (!TextUtils.isEmpty(file_path)) {
            paramsMap["avatarUrl"] = file_path
        }
        HttpClient.getInstance().postUpJson(HttpUrl.updatainfo, paramsMap, "updatainfo")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    // Every successful save ends the screen, both the name-only save and the one
                    // that follows an avatar upload.
                    finish()
                }
            })

    }

    fun isHavaPermissions(): Boolean {
        // True only when every permission in permsList is already granted.
        var isHava = EasyPermissions.hasPermissions(this, *permsList)
        if (!isHava) {
            // 220 is the request code. The result comes back through onRequestPermissionsResult,
            // which hands it to EasyPermissions.
            EasyPermissions.requestPermissions(this, "程序运行需要权限", 220, *permsList)
        }
        return isHava
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets EasyPermissions split the result into onPermissionsGranted and
        // onPermissionsDenied; without it neither callback runs.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * Called for the permissions granted, even when others were denied, so the picker opens only
     * once all three are held.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.hasPermissions(this, *permsList)) {
            choiceImage()
        }
    }

    fun choiceImage() {
        // Three-column grid with a limit of one image, which is why onActivityResult reads only
        // index 0 of the result.
        Album.album(this)
            .columnCount(3)
            .selectCount(1)
            .requestCode(RESULT_BACK_ALBUM)
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                RESULT_BACK_ALBUM -> {
                    // parseResult returns the chosen paths; with selectCount(1) index 0 is the
                    // single picked image.
                    val tempfile = Album.parseResult(data)[0]
                    onUploadIcon(tempfile)
                }
            }
        }
    }


    //上传图片
    fun onUploadIcon(filePath: String) {
        // The copy keeps the source file name but sits in cacheDir, so a later pick with the same
        // name overwrites it.
        var file = File(cacheDir, File(filePath).name)
        // JPEG quality on a 0–100 scale; 20 gives a much smaller file at the cost of detail.
        var quality = 20
        //以JPEG质量压缩后写入缓存目录的副本再上传，原图保留
        var baos = ByteArrayOutputStream()
        // decodeFile returns null when the file cannot be decoded, and the method then returns
        // without uploading anything.
        var bmp = BitmapFactory.decodeFile(filePath) ?: return
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        try {
            val fos = FileOutputStream(file)
            fos.write(baos.toByteArray())
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs after the copy is written, so the file sent as iFile is the recompressed JPEG.
        OkGo.post<JsonBean>(HttpUrl.uploadImg)
            .tag(this)
            .params("iFile", file)
            .params("token", SpUtil.getInstance().getStringValue(SpUtil.TOKEN))
            .params("app_id", "YOUR_APP_ID")
            .isMultipart(true)
            .execute(object : HttpCallback(this, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // data is JSON. Its file_path string is shown in the avatar view and then sent
                    // to updatainfo as avatarUrl.
                    val file_path = JSON.parseObject(data).getString("file_path")
                    ImgLoader.display(mContext, file_path, findViewById<ImageView>(R.id.img))
                    ToastUtil.show("上传成功")
                    // Sends the name currently in the edit field along with the new avatar; that
                    // save's success then finishes the activity.
                    updatainfo(findViewById<EditText>(R.id.ed_name).text.toString(), file_path)
                }
            })
    }
}
