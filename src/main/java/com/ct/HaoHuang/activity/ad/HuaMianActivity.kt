/*
 * Lets the user pick an ad picture and hands the choice back to the caller as an activity result.
 * One of the forward helpers starts the screen for a result with request code 200. On creation the
 * "type" extra chooses the data source: 1 loads from azAdPicture, and any other value loads the
 * storeAdDetailadPicture list for category "0". Both loaders read the "adPictureList" array from
 * the response and show it in a two-column grid. On a tap they put the picture's name, id, number
 * and thumbnail path into an Intent, set result code 200 and finish.
 */
package com.ct.HaoHuang.activity.ad

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.CategoryAdapter
import com.ct.HaoHuang.adapter.PictureAdapter
import com.ct.HaoHuang.bean.CategoryBean
import com.ct.HaoHuang.bean.PictureBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import java.util.HashMap

class HuaMianActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Puts no "type" extra, so initViewsAndEvents reads the default 0 and takes the
         * category-picture path.
         */
        fun forward(context: Activity?) {
            val intent = Intent(context, HuaMianActivity::class.java)
            context?.startActivityForResult(intent, 200)
        }

        /**
         * The type passed here picks the data source in initViewsAndEvents, and the result is
         * delivered to the fragment's onActivityResult with request code 200.
         */
        fun forward(context: Fragment?, type: Int) {
            val intent = Intent(context?.activity, HuaMianActivity::class.java)
            intent.putExtra("type", type)
            context?.startActivityForResult(intent, 200)
        }

        /**
         * Behaves the same as the two-argument variant called with type 0.
         */
        fun forward(context: Fragment?) {
            val intent = Intent(context?.activity, HuaMianActivity::class.java)
            intent.putExtra("type", 0)
            context?.startActivityForResult(intent, 200)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_huamian
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "选择画面"
        // Only an explicit 1 selects azAdPicture; a missing extra, 0 or any other number falls
        // through to the category request, so type 2, for example, loads category "0".
        if (intent.getIntExtra("type", 0) == 1) {
            azAdPicture()
        } else {
            storeAdDetailadPicture("0")
        }
    }

    //<editor-fold desc="网络请求">
    fun storeAdDetailCategory() {
        val params = HashMap<Any, Any>()
        HttpClient.getInstance().get(HttpUrl.storeAdDetailCategory, params, "storeAdDetailCategory").execute(
            object : HttpCallback(this, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val categoryList = JSON.parseObject(data).getString("categoryList")
                    val list = JSON.parseArray(categoryList, CategoryBean::class.java).toMutableList()
                    val mAdapter = CategoryAdapter(list)
                    mAdapter.mCurrentPostion = 0
                    val linearLayoutManager = LinearLayoutManager(this@HuaMianActivity)
                    linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    findViewById<RecyclerView>(R.id.rc_category).layoutManager = linearLayoutManager
                    findViewById<RecyclerView>(R.id.rc_category).adapter = mAdapter
                    mAdapter.setOnItemChildClickListener { adapter, view, position ->
                        mAdapter.mCurrentPostion = position
                        mAdapter.notifyDataSetChanged()
                        storeAdDetailadPicture(list[position].category_id)
                    }
                    storeAdDetailadPicture(list[0].category_id)
                }
            })
    }

    /**
     * Requests the pictures of one category and rebuilds the grid from scratch: each call creates
     * a new adapter and layout manager, so a later response replaces whatever an earlier one
     * showed.
     */
    fun storeAdDetailadPicture(category_id: String) {
        val params = HashMap<Any, Any>()
        // The id goes out as the category_id request parameter, and initViewsAndEvents passes the
        // literal "0" here.
        params["category_id"] = category_id
        HttpClient.getInstance().get(HttpUrl.storeAdDetailadPicture, params, "storeAdDetailadPicture").execute(
            object : HttpCallback(this, true) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                // The response data is a JSON object whose adPictureList field is read back as a
                // string and then parsed a second time into PictureBean items.
                val adPictureList = JSON.parseObject(data).getString("adPictureList")
                val list = JSON.parseArray(adPictureList, PictureBean::class.java).toMutableList()
                val mAdapter = PictureAdapter(list)
                val linearLayoutManager = GridLayoutManager(this@HuaMianActivity, 2)
                findViewById<RecyclerView>(R.id.rc_picture).layoutManager = linearLayoutManager
                findViewById<RecyclerView>(R.id.rc_picture).adapter = mAdapter
                // The click lambda captures this response's list, so position indexes the same
                // items the adapter is showing.
                mAdapter.setOnItemClickListener { adapter, view, position ->
                    val intent = Intent()
                    intent.putExtra("name", list[position].name)
                    intent.putExtra("picture_id", list[position].picture_id)
                    intent.putExtra("picture_no", list[position].picture_no)
                    // Starts as an empty string so the file_path extra is present in the result
                    // even when the picture has no thumb.
                    var file_path = ""
                    if (!TextUtils.isEmpty(list[position].thumb)) {
                        // thumb holds a JSON object stored as text, so it has to be parsed again
                        // to reach its file_path field.
                        val thumbJsonObject = JSON.parseObject(list[position].thumb)
                        // fastjson returns null here when the key is absent, and the extra then
                        // stays "".
                        file_path = thumbJsonObject.getString("file_path") ?: ""
                    }
                    intent.putExtra("file_path", file_path)
                    // Result code 200 repeats the number used as request code by forward, so a
                    // caller that checks for RESULT_OK, which is -1, would not match this result.
                    setResult(200, intent)
                    finish()
                }
            }
        })
    }

    /**
     * 获取画面内容
     */
    fun azAdPicture() {
        // Sends no parameters, and its success handling repeats that of storeAdDetailadPicture, so
        // any change to the returned extras has to be made in both places.
        val params = HashMap<Any, Any>()
        HttpClient.getInstance().get(HttpUrl.azAdPicture, params, "azAdPicture").execute(
            object : HttpCallback(this, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val adPictureList = JSON.parseObject(data).getString("adPictureList")
                    val list = JSON.parseArray(adPictureList, PictureBean::class.java).toMutableList()
                    val mAdapter = PictureAdapter(list)
                    val linearLayoutManager = GridLayoutManager(this@HuaMianActivity, 2)
                    findViewById<RecyclerView>(R.id.rc_picture).layoutManager = linearLayoutManager
                    findViewById<RecyclerView>(R.id.rc_picture).adapter = mAdapter
                    mAdapter.setOnItemClickListener { adapter, view, position ->
                        val intent = Intent()
                        intent.putExtra("name", list[position].name)
                        intent.putExtra("picture_id", list[position].picture_id)
                        intent.putExtra("picture_no", list[position].picture_no)
                        var file_path = ""
                        if (!TextUtils.isEmpty(list[position].thumb)) {
                            val thumbJsonObject = JSON.parseObject(list[position].thumb)
                            file_path = thumbJsonObject.getString("file_path") ?: ""
                        }
                        intent.putExtra("file_path", file_path)
                        setResult(200, intent)
                        finish()
                    }
                }
            })
    }
    //</editor-fold>

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }
}
