/*
 * Runs a two-step password reset: the user enters a phone number and requests a verification code,
 * then the same next button swaps the phone and code rows for two password fields, and a second
 * press validates and posts the new password. A successful code request starts a 60-second
 * countdown on the code button through requestYanZhengMa. The timer is kept in a field so
 * onDestroy can cancel it. Two flags record whether each password field is masked, and the eye
 * icons flip them. The soft-keyboard listener only recolors the next button.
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
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.SoftKeyBroadManager
import com.ct.HaoHuang.utils.ToastUtil
import kotlinx.android.synthetic.main.activitu_reset.*

class ResetActivity : BaseActivity(), View.OnClickListener {

    override fun getContentViewLayoutID(): Int {
        return R.layout.activitu_reset
    }

    // Both password fields start masked, which matches the initial true value of isPSWHidden and
    // isPSWHidden2.
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {


        titleView.text = "忘记密码"
        ed_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        ed_again_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        tv_next.setOnClickListener(this)
        tv_get_vcode.setOnClickListener(this)

        img_off_on.setOnClickListener(this)
        img_off_on2.setOnClickListener(this)

        initBroadManager()

    }

    // When the keyboard hides, tv_next gets the filled background only if both phone and code are
    // non-empty. This is visual only, because onClick never looks at the background.
    fun initBroadManager() {
        val manager = SoftKeyBroadManager(this)
        manager.setOnSoftKeyBoardChangeListener(object :
            SoftKeyBroadManager.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {}
            override fun keyBoardHide(height: Int) {
                val phone = ed_phone.text.toString()
                val vcode = ed_vcode.text.toString()

                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(vcode)) {
                    tv_next.setBackgroundResource(R.drawable.bg_b1173c_26)
                } else {
                    tv_next.setBackgroundResource(R.drawable.bg_efd1d8_26)
                }
            }
        })
    }

    // An empty code makes a press on tv_next do nothing, with no toast. The first press hides
    // ll_phone, so every later press goes to updatePwd. The phone number is not checked at this
    // step.
    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.tv_next -> {
                val vcode = ed_vcode.text.toString()
                if (!TextUtils.isEmpty(vcode)) {
                    if (ll_phone.visibility == View.VISIBLE) {

                        ll_phone.visibility = View.GONE
                        ll_vcode.visibility = View.GONE
                        ll_password.visibility = View.VISIBLE
                        tv_send_phone.visibility = View.VISIBLE
                        tv_send_phone.text = "请设置6-12位密码"
                        tv_next.text = "完成"

                    } else {
                        updatePwd()
                    }
                }
            }

            R.id.tv_get_vcode -> {
                sendCode()
            }

            R.id.img_off_on -> {
                // Changing inputType moves the cursor, so setSelection puts it back at the end of
                // the text. The flag is flipped last because both branches read its old value.
                if (isPSWHidden) {
                    ed_password.inputType = InputType.TYPE_CLASS_TEXT
                    img_off_on.setImageResource(R.mipmap.ic_login_off)
                } else {
                    img_off_on.setImageResource(R.mipmap.ic_login_on)
                    ed_password.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                ed_password.setSelection(ed_password.text.length)
                isPSWHidden = !isPSWHidden
            }

            R.id.img_off_on2 -> {
                // Same toggle as above, applied to the confirmation field with its own flag.
                if (isPSWHidden2) {
                    ed_again_password.inputType = InputType.TYPE_CLASS_TEXT
                    img_off_on2.setImageResource(R.mipmap.ic_login_off)
                } else {
                    img_off_on2.setImageResource(R.mipmap.ic_login_on)
                    ed_again_password.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                ed_again_password.setSelection(ed_again_password.text.length)
                isPSWHidden2 = !isPSWHidden2

            }

        }

    }

    // The phone number is checked only for emptiness here. Only a successful response starts the
    // resend countdown.
    fun sendCode() {

        val phone = ed_phone.text.toString()

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("手机号不能未空")
            return
        }

        val map = HashMap<String, Any>()
        map["mobile"] = ed_phone.text.toString()

        HttpClient.instance.postUpJson(HttpUrl.sendCode, map, "sendCode")
            .execute(object : HttpCallback(this@ResetActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    requestYanZhengMa()
                }
            })
    }

    // Checks run in order: phone not empty, then a password length of 6 to 12 inclusive (5
    // characters fail, 12 pass), then both fields equal. The first failing check shows its toast
    // and stops. On success the server's message is shown and the screen closes.
    fun updatePwd() {
        val phone = ed_phone.text.toString()

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("手机号不能未空")
            return
        }
        if (ed_password.text.length !in 6..12) {
            ToastUtil.show("请设置6-12位密码")
            return
        }
        if (ed_password.text.toString() != ed_again_password.text.toString()) {
            ToastUtil.show("两次输入的密码不一致")
            return
        }

        // Only the first password field is sent, once both match; the code comes from the step before.
        val map = HashMap<String, Any>()
        map["mobile"] = ed_phone.text.toString()
        map["code"] = ed_vcode.text.toString()
        map["password"] = ed_password.text.toString()

        HttpClient.instance.postUpJson(HttpUrl.updatePwd, map, "updatePwd")
            .execute(object : HttpCallback(this@ResetActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    finish()
                }
            })
    }


    var timer: CountDownTimer? = null

    // The countdown starts 100 ms after the call. CountDownTimer(60000, 1000) ticks about once a
    // second, and the label shows whole seconds left, e.g. millisUntilFinished 59000 shows 59. The
    // button stays disabled during ticks and is re-enabled in onFinish.
    fun requestYanZhengMa() {
        Handler().postDelayed(Runnable {

            timer = object : CountDownTimer(60*1000, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    tv_get_vcode.setEnabled(false)
                    tv_get_vcode.setText("(" + millisUntilFinished / 1000 + "s)重新发送")
                }

                override fun onFinish() {
                    tv_get_vcode.setEnabled(true)
                    tv_get_vcode.setText("重新获取")
                }
            }
            timer!!.start()

        }, 100)
    }

    // Cancelling stops further ticks from writing to views after the activity is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null;
        }

    }

    // true means the matching field currently masks its characters.
    var isPSWHidden = true
    var isPSWHidden2 = true

    companion object {
        /**
         * With a null context no activity is started.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, ResetActivity::class.java)

            context?.startActivity(intent)
        }
    }

}
