/*
 * Collects a text review, an optional single photo and, in the type "2" flow, a star score, then
 * posts them to one of two endpoints. The two companion forward overloads start it for result with
 * request code 200 and set the "type" extra to "1" or "2". initViewsAndEvents and onClick both
 * branch on that value. A picked image goes from Album through onActivityResult to onUploadIcon,
 * which stores file_path and file_id. Those fields and server_score are read only at submit time,
 * so a photo is sent only if its upload finished first.
 */
package com.ct.HaoHuang.activity.ad

import android.app.Activity
import android.content.Intent
import android.os.Bundle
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
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.OkGo
import com.yanzhenjie.album.Album
import java.io.File

//提交评论
class CommentActivity : BaseActivity(), View.OnClickListener {
    lateinit var order_id: String
    /**
     * Stays 0 until a star is tapped, and addCommentOrder sends whatever value it holds, so a type
     * "2" review submitted without tapping a star sends 0.
     */
    var server_score = 0//1、2、3、4、5
    lateinit var type: String
    /**
     * Both fields stay empty until an upload succeeds; addComment sends file_path, while
     * addCommentOrder sends file_id.
     */
    var file_path = "";
    var file_id = "";
    /**
     * Request code passed to the Album picker and matched again in onActivityResult.
     */
    private val RESULT_BACK_ALBUM = 4
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_comment
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "评论"
        // The value "2" shows the star row and routes submit to addCommentOrder; any other value
        // routes it to addComment.
        type = intent.getStringExtra("type")
        order_id = intent.getStringExtra("order_id")

        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<ImageView>(R.id.img).setOnClickListener(this)
        findViewById<ImageView>(R.id.img1).setOnClickListener(this)
        findViewById<ImageView>(R.id.img2).setOnClickListener(this)
        findViewById<ImageView>(R.id.img3).setOnClickListener(this)
        findViewById<ImageView>(R.id.img4).setOnClickListener(this)
        findViewById<ImageView>(R.id.img5).setOnClickListener(this)
        // The star row is made visible only for type "2"; otherwise it keeps the visibility set in
        // the layout.
        if ("2" == type) {
            findViewById<LinearLayout>(R.id.ll_star).visibility = View.VISIBLE;
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit -> {
                if ("2" == type) {
                    addCommentOrder()
                } else {
                    addComment()
                }
            }
            R.id.img -> {
                choiceImage()
            }
            // Each star branch first empties all five stars, then fills stars 1 to n and sets
            // server_score to n. For example, tapping img3 fills img1 to img3 and sets 3, and a
            // later tap on img1 empties img2 and img3 again.
            R.id.img1 -> {
                initImg()
                findViewById<ImageView>(R.id.img1).setImageResource(R.mipmap.ic_star_1)
                server_score = 1
            }
            R.id.img2 -> {
                initImg()
                findViewById<ImageView>(R.id.img1).setImageResource(R.mipmap.ic_star_1)
                findViewById<ImageView>(R.id.img2).setImageResource(R.mipmap.ic_star_1)
                server_score = 2
            }
            R.id.img3 -> {
                initImg()
                findViewById<ImageView>(R.id.img1).setImageResource(R.mipmap.ic_star_1)
                findViewById<ImageView>(R.id.img2).setImageResource(R.mipmap.ic_star_1)
                findViewById<ImageView>(R.id.img3).setImageResource(R.mipmap.ic_star_1)
                server_score = 3
            }
            R.id.img4 -> {
                initImg()
                findViewById<ImageView>(R.id.img1).setImageResource(R.mipmap.ic_star_1)
                findViewById<ImageView>(R.id.img2).setImageResource(R.mipmap.ic_star_1)
                findViewById<ImageView>(R.id.img3).setImageResource(R.mipmap.ic_star_1)
                findViewById<ImageView>(R.id.img4).setImageResource(R.mipmap.ic_star_1)
                server_score = 4
            }
            R.id.img5 -> {
                initImg()
                findViewById<ImageView>(R.id.img1).setImageResource(R.mipmap.ic_star_1)
                findViewById<ImageView>(R.id.img2).setImageResource(R.mipmap.ic_star_1)
                findViewById<ImageView>(R.id.img3).setImageResource(R.mipmap.ic_star_1)
                findViewById<ImageView>(R.id.img4).setImageResource(R.mipmap.ic_star_1)
                findViewById<ImageView>(R.id.img5).setImageResource(R.mipmap.ic_star_1)
                server_score = 5
            }
        }
    }

    /**
     * Resets every star to the empty icon, so that lowering a rating also clears the stars above
     * the new score.
     */
    fun initImg() {
        findViewById<ImageView>(R.id.img1).setImageResource(R.mipmap.ic_star_0)
        findViewById<ImageView>(R.id.img2).setImageResource(R.mipmap.ic_star_0)
        findViewById<ImageView>(R.id.img3).setImageResource(R.mipmap.ic_star_0)
        findViewById<ImageView>(R.id.img4).setImageResource(R.mipmap.ic_star_0)
        findViewById<ImageView>(R.id.img5).setImageResource(R.mipmap.ic_star_0)
    }

    companion object {
        /**
         * Starts the type "1" flow, which carries only the order id; the caller gets the result
         * under request code 200.
         */
        fun forward(context: Activity?, order_id: String?) {
            var intent = Intent(context, CommentActivity::class.java)
            intent.putExtra("order_id", order_id)
            intent.putExtra("type", "1")
            context?.startActivityForResult(intent, 200)
        }

        /**
         * Starts the type "2" flow; addCommentOrder reads the two product ids back from this
         * intent's extras.
         */
        fun forward(
            context: Activity?,
            order_id: String?,
            order_product_id: String?,
            product_id: String?
        ) {
            var intent = Intent(context, CommentActivity::class.java)
            intent.putExtra("order_id", order_id)
            intent.putExtra("order_product_id", order_product_id)
            intent.putExtra("product_id", product_id)
            intent.putExtra("type", "2")
            context?.startActivityForResult(intent, 200)
        }
    }

    /**
     * 选择图片
     */
    fun choiceImage() {
        // Opens a three-column picker limited to one image; the choice comes back to
        // onActivityResult under RESULT_BACK_ALBUM.
        Album.album(this)
            .columnCount(3)
            .selectCount(1)
            .requestCode(RESULT_BACK_ALBUM)
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns here, leaving any earlier upload in place.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            RESULT_BACK_ALBUM -> {
                // Because selectCount is 1, index 0 is the single chosen path.
                val tempfile = Album.parseResult(data)[0]
                onUploadIcon(tempfile)
            }
        }
    }

    fun onUploadIcon(filePath: String) {
        val file = File(filePath)
        // Sends a multipart request with the file, the token stored by SpUtil and a fixed app_id;
        // tag(this) lets OkGo cancel requests by this activity as their tag.
        OkGo.post<JsonBean>(HttpUrl.uploadImg)
            .tag(this)
            .params("iFile", file)
            .params("token", SpUtil.getInstance().getStringValue(SpUtil.TOKEN))
            .params("app_id", "10001")
            .isMultipart(true)
            .execute(object : HttpCallback(this, true) {
                // The response data is parsed as a JSON object. A second upload overwrites both
                // fields, so only the latest photo is submitted, and its file_path is also shown
                // in the img view.
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val obj = JSON.parseObject(data)
                    file_path = obj.getString("file_path")
                    file_id = obj.getString("file_id")
                    ImgLoader.display(this@CommentActivity, file_path, findViewById(R.id.img))
                    ToastUtil.show("上传成功")
                }
            })
    }


    /**
     * Posts the order id, the typed text and file_path, which is empty when no photo was uploaded.
     */
    fun addComment() {
        val map = HashMap<Any, Any>()
        map.put("order_id", order_id)
        map.put("content", findViewById<EditText>(R.id.ed_content).text.toString())
        map.put("picture_files", file_path)
        HttpClient.getInstance().postUpJson(HttpUrl.addComment, map, "addComment")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    finish()
                }
            })
    }

    fun addCommentOrder() {
        val order_product_id = intent.getStringExtra("order_product_id")
        val product_id = intent.getStringExtra("product_id")
        val content = findViewById<EditText>(R.id.ed_content).text.toString()

        val map = HashMap<Any, Any>()
        map.put("order_id", order_id)
        // formData is a one-element JSON array string. content goes through JSON.toJSONString, so
        // it arrives quoted and escaped: He said "hi" becomes "He said \"hi\"". order_product_id
        // and product_id are inserted without quotes, and file_id is wrapped in quotes.
        map.put(
            "formData",
            "[ { \"order_product_id\":${order_product_id},\"product_id\":${product_id}, \"content\":${JSON.toJSONString(content)},\"server_score\":${server_score}, \"image_list\":[ { \"file_id\":\"${file_id}\" }] } ]"
        )
        HttpClient.getInstance()
            .postUpJson(HttpUrl.addCommentOrder, map, "addCommentOrder")
            .execute(object : HttpCallback(this) {
                // On success it shows the server message and closes the screen.
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    finish()
                }
            })
    }
}
