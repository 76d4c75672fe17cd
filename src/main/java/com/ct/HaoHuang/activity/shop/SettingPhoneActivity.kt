/*
 * Changes the account's phone number in two requests. sendCode posts the number and, on success,
 * calls requestYanZhengMa to lock the "get code" button behind a countdown. bindMobile posts the
 * number with the typed code and closes the screen on success. The timer field is shared between
 * requestYanZhengMa and onDestroy. It keeps the countdown alive while the screen is open and is
 * cancelled when the screen is destroyed.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_setting_phone.*

class SettingPhoneActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, SettingPhoneActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_setting_phone
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView!!.text ="修改手机号"

        findViewById<TextView>(R.id.tv_bind_mobile).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_get_vcode).setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when(v?.id){
            R.id.tv_bind_mobile->{
                bindMobile()
            }
            R.id.tv_get_vcode->{
                sendCode()
            }
        }

    }

    fun sendCode(){
        var name = ed_phone.text.toString()
        // Only an empty number is rejected here; the text is sent as typed with no format check.
        if (android.text.TextUtils.isEmpty(name)) {
            ToastUtil.show("手机号不能未空")
            return
        }
        var  bodys = hashMapOf<String, Any>()
        bodys["mobile"]= ed_phone.text.toString()
        val postRequest =  HttpClient.instance.postUpJson(HttpUrl.sendCode, bodys,"sendCode")
        postRequest.execute(object: HttpCallback(this) {
            override fun onSuccess(code: Int,msg: String,data: String) {
                // The countdown starts only after the server reports success, so a failed send
                // leaves the button usable.
                requestYanZhengMa()
            }
        })
    }


    fun bindMobile(){
        var  bodys = hashMapOf<String, Any>()
        bodys["mobile"]= ed_phone.text.toString()
        bodys["code"]= ed_vcode.text.toString()
        val postRequest =  HttpClient.instance.postUpJson(HttpUrl.bindMobile, bodys,"bindMobile")
        postRequest.execute(object: HttpCallback(this,true) {
            override fun onSuccess(code: Int,msg: String,data: String) {
                finish()
            }
        })
    }

    // Holds the running countdown so onDestroy can stop it; it is null before the first send and
    // after destroy.
    var timer:CountDownTimer? = null

    // Starts the 60 s resend countdown on the "get code" button
    fun requestYanZhengMa(){
        // The timer is created 100 ms later, on a Handler bound to the current thread's looper.
        Handler().postDelayed({
            // Runs for 60000 ms and ticks every 1000 ms; for example, 59400 ms left gives 59400 /
            // 1000 = 59 by integer division, so the label reads "(59s)".
            timer = object : CountDownTimer(60000,1000) {
                override fun onFinish() {
                    // Only onFinish re-enables the button, so it stays locked for the whole
                    // minute.
                    tv_get_vcode.isEnabled = true
                    tv_get_vcode.text = "重新获取"
                }

                override fun onTick(millisUntilFinished: Long) {
                    tv_get_vcode.isEnabled = false
                    tv_get_vcode.text = "(" + (millisUntilFinished / 1000) + "s)重新发送"
                }
            }
            timer!!.start()
        }, 100)

    }

    override fun onDestroy() {
       super.onDestroy()
        // Cancelling stops tick callbacks from touching the views of a destroyed activity.
        if(timer!= null){
            timer!!.cancel()
            timer = null
        }
    }

}
