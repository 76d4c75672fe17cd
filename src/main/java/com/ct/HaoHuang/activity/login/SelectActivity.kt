/*
 * Serves as a landing screen that lets the user choose a business area. On start it fetches the
 * user's details and caches user info and ids in SpUtil, showing img_ad only when user_type is
 * "3". It also checks for an app update and offers a dialog that opens the package URL. Each entry
 * point stores its choice in SpUtil.CURRENTSEL as "1", "2" or "3" before opening its screen. The
 * ad and shop paths finish this activity, but the install path leaves it on the back stack. The
 * role picker is built once on first use and reused afterwards.
 */
package com.ct.HaoHuang.activity.login

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.activity.ad.AdHomeActivity
import com.ct.HaoHuang.activity.install.InstallMainActivity
import com.ct.HaoHuang.activity.shop.MainActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DeviceIdUtils
import com.ct.HaoHuang.utils.SpUtil
import kotlinx.android.synthetic.main.activity_select.*

class SelectActivity : BaseActivity() {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_select
    }

    // Both requests are sent at once, so their responses can arrive in either order.
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        userDetail()

        updateApp()

        img_ad.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                SpUtil.instance.setStringValue(SpUtil.CURRENTSEL,"1")
                AdHomeActivity.forward(getMContext())
                finish()
            }
        })
        img_shop.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                SpUtil.instance.setStringValue(SpUtil.CURRENTSEL,"2")
                MainActivity.forward(getMContext())
                finish()
            }
        })

        // Unlike the other two entry points, this one does not call finish, so Back returns here.
        tv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                SpUtil.instance.setStringValue(SpUtil.CURRENTSEL,"3")
                InstallMainActivity.forward(getMContext())
            }
        })
    }


    // Sends the installed version and platform. A dialog is shown only when the response's result
    // object has update set to true, and it receives result.pkgUrl.
    fun updateApp() {
        val map = HashMap<String, Any>()

        map["version"] = DeviceIdUtils.getVersion(this)
        map["platform"] = "android"

        HttpClient.instance.get(HttpUrl.updateApp, map, "updateApp")
            .execute(object : HttpCallback(this@SelectActivity, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {

                    val json = JSON.parseObject(data)
                    val result = json.getJSONObject("result")
                    val update = result.getBoolean("update")
                    val pkgUrl = result.getString("pkgUrl")
                    if (update) {
                        showDialog(pkgUrl)
                    }
                }
            })
    }

    // Sends an empty body. The userinfo value is stored as its raw JSON string and is then parsed
    // again as an object to read its fields.
    fun userDetail() {
        val map = HashMap<String, Any>()

        HttpClient.instance.postUpJson(HttpUrl.detail, map, "detail")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val json = JSON.parseObject(data)

                    val userInfo = json.getString(SpUtil.USERINFO)
                    SpUtil.instance.setStringValue(SpUtil.USERINFO,userInfo)

                    val obj = json.getJSONObject(SpUtil.USERINFO)
                    val user_type =obj.getString("user_type")

                    // Only clerks with user_type "3" have a clerk object read here. From it,
                    // shop_supplier_id and is_check.value are cached.
                    if(user_type.equals("3")){
                        val infoObj = obj.getJSONObject("clerk")
                        var is_check =infoObj.getJSONObject("is_check").getString("value")
                        var shop_supplier_id = infoObj.getString("shop_supplier_id")
                        SpUtil.instance.setStringValue(SpUtil.SHOP_SUPPLIER_ID,shop_supplier_id)
                        SpUtil.instance.setStringValue(SpUtil.IS_CHECK,is_check)
                    }
                    var user_id = obj.getString("user_id")
                    SpUtil.instance.setStringValue(SpUtil.USER_ID,user_id)

                    // img_ad keeps the layout's default visibility until this response arrives,
                    // and is then shown only for type "3".
                    img_ad.visibility = View.GONE
                    if (user_type.equals("3")) {
                        img_ad.visibility = View.VISIBLE
                    }
                }
            })
    }


    // Built lazily on the first showPickerView call and kept for reuse, so later calls only show
    // it again.
    var pvOptions: OptionsPickerView<Any>? = null

    // options1 is the index into mList, from 0 to 5, and is stored as text, e.g. choosing the
    // third role stores "2" under USERTYPE. Tapping outside does not dismiss the picker.
    fun showPickerView() {

        if (pvOptions == null) {

            val mList: List<String> = listOf(
                "安装师傅（员工）", "安装师傅（外协）", "区域主管",
                "派单协调人", "客服", "老板"
            )

            pvOptions = OptionsPickerBuilder(this,
                object : OnOptionsSelectListener {
                    override fun onOptionsSelect(
                        options1: Int,
                        options2: Int,
                        options3: Int,
                        v: View?
                    ) {

                        SpUtil.instance.setStringValue(SpUtil.CURRENTSEL, "3")
                        SpUtil.instance.setStringValue(SpUtil.USERTYPE, options1.toString())

                        InstallMainActivity.forward(getMContext())
                    }
                })
                .setTitleText("")
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleColor(Color.BLACK)
                .setTitleSize(15)
                .setOutSideCancelable(false)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build()

            pvOptions?.setPicker(mList, null, null)
            pvOptions?.show()

        } else {
            if (pvOptions != null) {
                pvOptions?.show()
            }
        }
    }


    // Both buttons dismiss the dialog. The positive button then opens pkgUrl with ACTION_VIEW, so
    // whichever app handles that URI performs the download.
    fun showDialog(pkgUrl: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)

        builder.setTitle("提示：")
        builder.setMessage("app有最新的版本")
        //参数都是OnClickListener类型，如果暂时用不到，可以将参数设置为null
        builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if (dialog != null) {
                    dialog.dismiss()
                }
                val uri = Uri.parse(pkgUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }

        })
        builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if (dialog != null) {
                    dialog.dismiss()
                }
            }
        })

        var dialog: AlertDialog = builder.create()
        dialog.show()
    }

    companion object {
        /**
         * With a null context no activity is started.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, SelectActivity::class.java)

            context?.startActivity(intent)
        }
    }
}
