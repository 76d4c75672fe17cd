/*
 * Runs a sign-up screen where the user requests an SMS verification code, enters a phone number
 * and a password twice, and submits registration. initViewsAndEvents masks both password fields,
 * routes every button to onClick and installs a keyboard listener that recolours the submit
 * button. onClick dispatches to sendCode, register or a mask toggle for each password field; the
 * two isPSWHidden flags hold the toggle state. A successful sendCode starts a 60-second countdown
 * kept in timer, which onDestroy cancels.
 */
package com.ct.HaoHuang.activity.login

import android.content.Context
import android.content.Intent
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

import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.SoftKeyBroadManager
import com.ct.HaoHuang.utils.ToastUtil

class RegisterActivity : BaseActivity(), View.OnClickListener {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activitu_register
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        var title: TextView = findViewById(R.id.titleView)
        title.setText("注册")
        // Both password fields start masked, matching the initial true value of isPSWHidden and
        // isPSWHidden2.
        findViewById<EditText>(R.id.ed_password).also { it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
        findViewById<EditText>(R.id.ed_again_password).also { it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }

        findViewById<TextView>(R.id.tv_get_vcode).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_off_on).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_off_on2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        initBroadManager()
    }

    fun initBroadManager() {
        // The submit button's colour is re-evaluated only when the keyboard hides, not on every
        // keystroke.
        SoftKeyBroadManager(this).setOnSoftKeyBoardChangeListener(object : SoftKeyBroadManager.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            override fun keyBoardHide(height: Int) {
                var phone: String = findViewById<EditText>(R.id.ed_phone).getText().toString()
                var vcode: String = findViewById<EditText>(R.id.ed_vcode).getText().toString()
                var ed_password: String = findViewById<EditText>(R.id.ed_password).getText().toString()
                var ed_again_password: String = findViewById<EditText>(R.id.ed_again_password).getText().toString()
                // All four fields must be non-empty for the active background. Otherwise the muted
                // one is used. Only the background changes; the click handler still runs either
                // way.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(ed_again_password)
                        && !TextUtils.isEmpty(ed_password) && !TextUtils.isEmpty(vcode)) {
                    findViewById<TextView>(R.id.tv_next).setBackgroundResource(R.drawable.bg_b1173c_26)
                } else {
                    findViewById<TextView>(R.id.tv_next).setBackgroundResource(R.drawable.bg_efd1d8_26)
                }
            }
        })
    }

    /**
     * True while the first password field is masked; flipped on each tap of img_off_on.
     */
    var isPSWHidden = true
    var isPSWHidden2 = true

    companion object {
        /**
         * Builds an explicit intent for this screen and starts it from the given context.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, RegisterActivity::class.java)
            context?.startActivity(intent)
        }
    }

    fun register() {
        // Checks run in order: code, phone, password, confirmation. Only the first empty field is
        // reported, so with both code and phone empty only the code message appears.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_vcode).getText().toString())) {
            ToastUtil.show("验证码不能未空")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_phone).getText().toString())) {
            ToastUtil.show("手机号不能未空")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_password).getText().toString())) {
            ToastUtil.show("密码不能未空")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_again_password).getText().toString())) {
            ToastUtil.show("密码不能未空")
            return
        }
        // Sends the four raw field values under the keys code, mobile, password and password1.
        val hashMap = HashMap<Any, Any>()
        hashMap.put("code", findViewById<EditText>(R.id.ed_vcode).text.toString())
        hashMap.put("mobile", findViewById<EditText>(R.id.ed_phone).text.toString())
        hashMap.put("password", findViewById<EditText>(R.id.ed_password).text.toString())
        hashMap.put("password1", findViewById<EditText>(R.id.ed_again_password).text.toString())
        HttpClient.getInstance().postUpJson(HttpUrl.userRegister, hashMap, "userRegister")
                .execute(object : HttpCallback(this) {
                    // On success it shows a toast and finishes, returning to the previous screen.
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        ToastUtil.show("注册成功，请等待审核")
                        finish()
                    }
                })
    }

    fun sendCode() {
        // Only the phone field is required to request a code.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_phone).getText().toString())) {
            ToastUtil.show("手机号不能未空")
            return
        }
        val hashMap = HashMap<Any, Any>()
        hashMap.put("mobile", findViewById<EditText>(R.id.ed_phone).text.toString())
        HttpClient.getInstance().postUpJson(HttpUrl.sendCode, hashMap, "sendCode")
                .execute(object : HttpCallback(this) {
                    // The countdown starts only after the server reports success, so a failed
                    // request leaves the button usable.
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        requestYanZhengMa()
                    }
                })
    }

    override fun onClick(v: View?) {
        var id = v?.id
        when (id) {
            R.id.tv_get_vcode -> {
                sendCode()
            }
            R.id.img_off_on -> {
                // isPSWHidden is true while the field is masked. The first tap shows plain text
                // and swaps the icon, and the next tap restores the masked input type.
                if (isPSWHidden) {
                    findViewById<EditText>(R.id.ed_password).inputType = InputType.TYPE_CLASS_TEXT
                    findViewById<ImageView>(R.id.img_off_on).setImageResource(R.mipmap.ic_login_off)
                } else {
                    findViewById<ImageView>(R.id.img_off_on).setImageResource(R.mipmap.ic_login_on)
                    findViewById<EditText>(R.id.ed_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                findViewById<EditText>(R.id.ed_password).setSelection(findViewById<EditText>(R.id.ed_password).getText().length)
                isPSWHidden = !isPSWHidden
            }
            R.id.img_off_on2 -> {
                // Mirrors the first toggle for the confirmation field, using its own flag and
                // icon.
                if (isPSWHidden2) {
                    findViewById<EditText>(R.id.ed_again_password).inputType = InputType.TYPE_CLASS_TEXT
                    findViewById<ImageView>(R.id.img_off_on2).setImageResource(R.mipmap.ic_login_off)
                } else {
                    findViewById<ImageView>(R.id.img_off_on2).setImageResource(R.mipmap.ic_login_on)
                    findViewById<EditText>(R.id.ed_again_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                findViewById<EditText>(R.id.ed_again_password).setSelection(findViewById<EditText>(R.id.ed_again_password).getText().length)
                isPSWHidden2 = !isPSWHidden2
            }
            R.id.tv_next -> {
                // Registration is blocked until the agreement checkbox is ticked. Only then are
                // the field checks in register reached.
                if (!findViewById<CheckBox>(R.id.checkbox).isChecked) {
                    ToastUtil.show("请勾选用户协议和隐私协议")
                    return
                }
                register()
            }
        }
    }

    /**
     * Holds the running countdown so onDestroy can stop it; null when none has started or after
     * cleanup.
     */
    var timer: CountDownTimer? = null
    fun requestYanZhengMa() {
        // The countdown is started 100 ms later on a Handler bound to the current thread's looper.
        Handler().postDelayed(Runnable {
            // Counts down 60000 ms in 1000 ms ticks. The seconds shown are millisUntilFinished /
            // 1000 with integer division, so 59500 ms shows as 59.
            val countDownTimer: CountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // The button stays disabled for the whole countdown, which stops repeated code
                    // requests until onFinish re-enables it.
                    findViewById<TextView>(R.id.tv_get_vcode).setEnabled(false)
                    findViewById<TextView>(R.id.tv_get_vcode).setText("(" + millisUntilFinished / 1000 + "s)重新发送")
                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.tv_get_vcode).setEnabled(true)
                    findViewById<TextView>(R.id.tv_get_vcode).setText("重新获取")
                }
            }
            countDownTimer.start()
            // Only the latest countdown is kept, and it is the one cancelled in onDestroy.
            timer = countDownTimer
        }, 100)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from updating this screen's views after it is
        // destroyed.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }
}
