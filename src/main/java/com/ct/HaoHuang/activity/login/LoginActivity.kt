/*
 * Runs the login screen: a phone number plus either an SMS code or a password is posted to a
 * server, and the reply's token, user id and role are saved through SpUtil. A click handler
 * switches between the two modes through mCurrentLoginType, which decides whether the ed_vcode
 * field is sent as "code" or "password" and which pair of endpoints is used. Requesting a code
 * starts a 60 second countdown on the get-code button, kept in timer and cancelled in onDestroy.
 * After a successful login the phone is bound as a push alias, SelectActivity is opened and this
 * screen finishes.
 */
package com.ct.HaoHuang.activity.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.umeng.MyPreferences
import com.ct.HaoHuang.umeng.PushHelper
import com.ct.HaoHuang.umeng.UPushAlias
import com.ct.HaoHuang.utils.SoftKeyBroadManager
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.ct.blue.utils.QuickAppManager
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback

class LoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds the resend countdown. Each new request replaces this reference, and onDestroy cancels
     * whichever timer it holds so its ticks stop writing to this screen's views.
     */
    var timer: CountDownTimer? = null
    /**
     * True while ed_vcode masks its text. Each tap on img_off_on flips it after the input type is
     * swapped, so it always tells which state the next tap leaves.
     */
    var isPSWHidden = true

    // 默认验证码登录
    var mCurrentLoginType = 1

    override fun getContentViewLayoutID(): Int {
        return R.layout.activitu_login
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        QuickAppManager.getInstance().clearToTop()
        // The stored token is emptied on entry, so reaching this screen drops the saved session
        // even if no login follows.
        SpUtil.getInstance().setStringValue(SpUtil.TOKEN, "")

        // All nine views share one listener; onClick tells them apart by view id.
        findViewById<TextView>(R.id.tv_vcode_login).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_password_login).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_get_vcode).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_off_on).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_an_login).setOnClickListener(this)
        findViewById<CheckBox>(R.id.checkbox).setOnClickListener(this)
        initBroadManager()

        //友盟相关
        MyPreferences.getInstance(applicationContext).agreePrivacyAgreement = true
        // The privacy consent flag is set to true before PushHelper.init and push registration
        // run. Both registration callbacks are empty, so neither the device token nor a failure
        // code is used here.
        PushHelper.init(applicationContext)
        PushAgent.getInstance(applicationContext).register(object : UPushRegisterCallback {
            override fun onSuccess(deviceToken: String) {
            }

            override fun onFailure(code: String, msg: String) {
            }
        })
    }

    fun initBroadManager() {
        SoftKeyBroadManager(this).setOnSoftKeyBoardChangeListener(object :
            SoftKeyBroadManager.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            // The login button's background is refreshed only when the keyboard closes. With phone
            // and ed_vcode both non-empty it gets bg_b1173c_26, otherwise bg_efd1d8_26. This
            // changes only the look and never enables or disables the button.
            override fun keyBoardHide(height: Int) {
                val phone = findViewById<EditText>(R.id.ed_phone).text.toString()
                val vcode = findViewById<EditText>(R.id.ed_vcode).text.toString()
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(vcode)) {
                    findViewById<TextView>(R.id.tv_login).setBackgroundResource(R.drawable.bg_b1173c_26)
                } else {
                    findViewById<TextView>(R.id.tv_login).setBackgroundResource(R.drawable.bg_efd1d8_26)
                }
            }
        })
    }

    /**
     * Requires a non-empty phone field, or it shows a toast and sends nothing. Otherwise it posts
     * {"mobile": phone} as JSON, and on success it starts the countdown through requestYanZhengMa.
     */
    fun sendCode() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_phone).text.toString())) {
            ToastUtil.show("手机号不能未空")
            return
        }
        val map = HashMap<String, Any?>()
        map["mobile"] = findViewById<EditText>(R.id.ed_phone).text.toString()
        HttpClient.getInstance()
            .postUpJson(HttpUrl.sendCode, map, "sendCode")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    requestYanZhengMa()
                }
            })
    }

    /**
     * Posts mobile and code as JSON to url, which onClick takes from HttpUrl.codeLogin or
     * HttpUrl.azCodeLogin. Both fields must be non-empty; the first empty one triggers a toast and
     * stops the request.
     */
    fun codeLogin(url: String) {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_phone).text.toString())) {
            ToastUtil.show("手机号不能未空")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_vcode).text.toString())) {
            ToastUtil.show("验证码不能未空")
            return
        }
        val map = HashMap<String, Any?>()
        map["mobile"] = findViewById<EditText>(R.id.ed_phone).text.toString()
        map["code"] = findViewById<EditText>(R.id.ed_vcode).text.toString()
        HttpClient.getInstance()
            .postUpJson(url, map, "codeLogin")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The data string is parsed as a JSON object that holds the token under the
                    // key named by SpUtil.TOKEN, plus user_id and type.
                    val jsonObject = JSON.parseObject(data)
                    val token = jsonObject.getString(SpUtil.TOKEN)
                    SpUtil.getInstance().setStringValue(SpUtil.TOKEN, token)
                    SpUtil.getInstance()
                        .setStringValue(
                            SpUtil.MOBILE,
                            findViewById<EditText>(R.id.ed_phone).text.toString()
                        )
                    // user_id and the role as passwordLogin stores them ("0" to "-1", "11"–"17" to
                    // "0"–"5"), so no earlier user's stay.
                    SpUtil.getInstance().setStringValue(SpUtil.USER_ID, jsonObject.getString("user_id"))
                    // Example: type "14" gives 14 - 11 = 3, stored as "3". Type "17" gives 6,
                    // which minOf caps at 5. Any type outside "0" and "11" to "17" leaves USERTYPE
                    // unchanged.
                    when (val type = jsonObject.getString("type")) {
                        "0" -> SpUtil.getInstance().setStringValue(SpUtil.USERTYPE, "-1")
                        "11", "12", "13", "14", "15", "16", "17" ->
                            SpUtil.getInstance().setStringValue(SpUtil.USERTYPE, minOf(type.toInt() - 11, 5).toString())
                    }
                    // The next screen is started before the alias is bound and this activity
                    // finishes. The alias reads the phone field again, paired with the fixed
                    // "haohuang" value.
                    SelectActivity.forward(getMContext())
                    //关联别名
                    UPushAlias.set(mContext,findViewById<EditText>(R.id.ed_phone).text.toString(),"haohuang")
                    finish()
                }
            })

    }

    /**
     * Follows the same flow as codeLogin, but the ed_vcode text is sent as "password", and url
     * comes from HttpUrl.passwordLogin or HttpUrl.azPasswordLogin.
     */
    fun passwordLogin(url: String) {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_phone).text.toString())) {
            ToastUtil.show("手机号不能未空")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_vcode).text.toString())) {
            ToastUtil.show("验证码不能未空")
            return
        }
        val map = HashMap<String, Any?>()
        map["mobile"] = findViewById<EditText>(R.id.ed_phone).text.toString()
        map["password"] = findViewById<EditText>(R.id.ed_vcode).text.toString()
        HttpClient.getInstance()
            .postUpJson(url, map, "passwordLogin")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonObject = JSON.parseObject(data)
                    val token = jsonObject.getString(SpUtil.TOKEN)
                    SpUtil.getInstance().setStringValue(SpUtil.TOKEN, token)
                    SpUtil.getInstance()
                        .setStringValue(
                            SpUtil.MOBILE,
                            findViewById<EditText>(R.id.ed_phone).text.toString()
                        )
                    SpUtil.getInstance()
                        .setStringValue(
                            SpUtil.MOBILE,
                            findViewById<EditText>(R.id.ed_phone).text.toString()
                        )

                    // SelectActivity is launched here, before user_id and type are stored below;
                    // all of these steps run in this one success callback.
                    SelectActivity.forward(getMContext())
                    //登录完成保存type
                    val stringValue =
                        jsonObject.getString("type")
                    val userId = jsonObject.getString("user_id")
                    SpUtil.getInstance().setStringValue(SpUtil.USER_ID,userId)
                    // Mapping: "0" becomes "-1", "11" through "16" become "0" through "5", and
                    // "17" also becomes "5". Any other value writes nothing.
                    when (stringValue) {
                        "0" -> {
                            SpUtil.getInstance().setStringValue(SpUtil.USERTYPE, "-1")
                        }
                        "11" -> {
                            SpUtil.getInstance().setStringValue(SpUtil.USERTYPE, "0")
                        }
                        "12" -> {
                            SpUtil.getInstance().setStringValue(SpUtil.USERTYPE, "1")
                        }
                        "13" -> {
                            SpUtil.getInstance().setStringValue(SpUtil.USERTYPE, "2")
                        }
                        "14" -> {
                            SpUtil.getInstance().setStringValue(SpUtil.USERTYPE, "3")
                        }
                        "15" -> {
                            SpUtil.getInstance().setStringValue(SpUtil.USERTYPE, "4")
                        }
                        "16" -> {
                            SpUtil.getInstance().setStringValue(SpUtil.USERTYPE, "5")
                        }
                        "17" -> {
                            SpUtil.getInstance().setStringValue(SpUtil.USERTYPE, "5")
                        }
                    }
                    //关联别名
                    UPushAlias.set(mContext,findViewById<EditText>(R.id.ed_phone).text.toString(),"haohuang")
                    finish()
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_vcode_login -> {
                // Mode 1 selects code login, the default. Tab styling, underline views, the
                // get-code button and the eye icon are switched as a set, so the two modes never
                // show together.
                mCurrentLoginType = 1
                findViewById<TextView>(R.id.tv_vcode_login).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.tv_vcode_login).textSize = 18f
                findViewById<View>(R.id.view_vcode_login).visibility = View.VISIBLE
                findViewById<View>(R.id.view_password_login).visibility = View.GONE
                findViewById<TextView>(R.id.tv_password_login).textSize = 16f
                findViewById<TextView>(R.id.tv_password_login).setTextColor(Color.parseColor("#ff999999"))
                findViewById<TextView>(R.id.tv_get_vcode).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_off_on).visibility = View.GONE
                // Code mode uses a numeric keyboard. Clearing the field keeps a typed password
                // from being sent as a code, and the hint changes to match.
                findViewById<EditText>(R.id.ed_vcode).inputType =
                    InputType.TYPE_CLASS_NUMBER
                findViewById<EditText>(R.id.ed_vcode).setText("")
                findViewById<EditText>(R.id.ed_vcode).hint = "请输入验证码"
            }
            R.id.tv_password_login -> {
                mCurrentLoginType = 2
                findViewById<TextView>(R.id.tv_password_login).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.tv_password_login).textSize = 18f
                findViewById<View>(R.id.view_password_login).visibility = View.VISIBLE
                findViewById<View>(R.id.view_vcode_login).visibility = View.GONE
                findViewById<TextView>(R.id.tv_vcode_login).textSize = 16f
                findViewById<TextView>(R.id.tv_vcode_login).setTextColor(Color.parseColor("#ff999999"))
                findViewById<TextView>(R.id.tv_get_vcode).visibility = View.GONE
                findViewById<ImageView>(R.id.img_off_on).visibility = View.VISIBLE
                // Password mode masks input and clears the field, so an earlier SMS code is never
                // sent as a password.
                findViewById<EditText>(R.id.ed_vcode).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                findViewById<EditText>(R.id.ed_vcode).setText("")
                findViewById<EditText>(R.id.ed_vcode).hint = "请输入密码"
            }
            R.id.img_off_on -> {
                // When hidden, the text becomes plain with the off icon; otherwise the mask is
                // restored with the on icon.
                if (isPSWHidden) {
                    findViewById<EditText>(R.id.ed_vcode).inputType =
                        InputType.TYPE_CLASS_TEXT
                    findViewById<ImageView>(R.id.img_off_on).setImageResource(R.mipmap.ic_login_off)
                } else {
                    findViewById<ImageView>(R.id.img_off_on).setImageResource(R.mipmap.ic_login_on)
                    findViewById<EditText>(R.id.ed_vcode).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                // Setting inputType can move the cursor, so it is placed back after the last
                // character.
                findViewById<EditText>(R.id.ed_vcode).setSelection(findViewById<EditText>(R.id.ed_vcode).text.length)
                isPSWHidden = !isPSWHidden
            }
            R.id.tv_get_vcode -> sendCode()
            R.id.tv_register -> RegisterActivity.forward(getMContext())
            R.id.tv_reset -> ResetActivity.forward(getMContext())
            R.id.tv_login -> {
                // Both login buttons refuse to send anything until the agreement checkbox is
                // ticked.
                if (!findViewById<CheckBox>(R.id.checkbox).isChecked) {
                    ToastUtil.show("请勾选用户协议和隐私协议")
                    return
                }
                // mCurrentLoginType picks the method: 1 runs code login and any other value runs
                // password login. tv_an_login below works the same way with the az endpoints.
                if (mCurrentLoginType == 1) codeLogin(HttpUrl.codeLogin) else passwordLogin(HttpUrl.passwordLogin)
            }
            R.id.tv_an_login -> {
                if (!findViewById<CheckBox>(R.id.checkbox).isChecked) {
                    ToastUtil.show("请勾选用户协议和隐私协议")
                    return
                }
                if (mCurrentLoginType == 1) codeLogin(HttpUrl.azCodeLogin) else passwordLogin(
                    HttpUrl.azPasswordLogin
                )
            }
        }
    }

    /**
     * After a 100 ms delay, a 60000 ms timer ticks once per second. For example, 42300 ms left
     * shows "(42s)重新发送", because integer division drops the remainder. The button stays disabled
     * during ticks, and onFinish enables it again with the text "重新获取".
     */
    fun requestYanZhengMa() {
        Handler().postDelayed({
            timer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.tv_get_vcode).isEnabled = false
                    findViewById<TextView>(R.id.tv_get_vcode).text =
                        "(" + millisUntilFinished / 1000 + "s)重新发送"
                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.tv_get_vcode).isEnabled = true
                    findViewById<TextView>(R.id.tv_get_vcode).text = "重新获取"
                }
            }.start()
        }, 100)
    }

    /**
     * Cancelling stops any further onTick or onFinish calls after the activity is gone; clearing
     * the field releases the anonymous timer, which holds this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    companion object {
        /**
         * Starts LoginActivity with a plain intent that has no extras or flags; the start is
         * skipped when context is null.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, LoginActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
