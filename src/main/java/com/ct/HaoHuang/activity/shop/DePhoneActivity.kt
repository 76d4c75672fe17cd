/*
 * Handles account cancellation: the phone field is filled from the mobile stored in SpUtil,
 * tv_get_vcode asks the server for a verification code, and rl_submit posts the phone and code to
 * the close-user endpoint. On success the screen finishes. A successful code request starts a
 * 60-second countdown that disables the resend button until it ends, and onDestroy cancels that
 * timer.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil

class DePhoneActivity : BaseActivity(),View.OnClickListener {
    companion object{
        fun forward(context: Context?){
            context?.startActivity(Intent(context, DePhoneActivity::class.java))
        }
    }
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_de_phone
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text="注销账号"
        findViewById<RelativeLayout>(R.id.rl_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_get_vcode).setOnClickListener(this)
        findViewById<EditText>(R.id.ed_phone).setText(SpUtil.getInstance().getStringValue(SpUtil.getMOBILE()))
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.rl_submit->closeUser()
            R.id.tv_get_vcode->sendCode()
        }
    }

    /***
     * 获取验证码
     */
    fun sendCode(){
        // Only checks that the field is not empty; the value that is sent is read again from the
        // same field.
        var mobile=findViewById<EditText>(R.id.ed_phone)
        if (TextUtils.isEmpty(mobile.text.toString())){
            ToastUtil.show("手机号不能未空")
            return
        }
        var map = HashMap<String, Any>()
        map["mobile"] = findViewById<EditText>(R.id.ed_phone).text.toString()
        HttpClient.getInstance().postUpJson(HttpUrl.sendCode,map, "sendCode")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button enabled.
                    requestYanZhengMa()
                }

            })
    }

    /**
     * 注销
     */
    fun closeUser(){
        var map = HashMap<String, Any>()
        var mobile=findViewById<EditText>(R.id.ed_phone).text.toString()
        var code=findViewById<EditText>(R.id.ed_code).text.toString()
        // The phone is checked before the code, so when both are empty only the phone toast shows.
        if (TextUtils.isEmpty(mobile)){
            ToastUtil.show("手机号不能为空")
            return
        }
        if (TextUtils.isEmpty(code)){
            ToastUtil.show("验证码不能为空")
            return
        }
        map["mobile"] = mobile
        map["code"] = code
        HttpClient.getInstance().postUpJson(HttpUrl.closeUser,map, "closeUser")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // Shows the server's message and closes the screen; the mobile stored in
                    // SpUtil is not changed here.
                    ToastUtil.show(msg)
                    finish()
                }

            })
    }

    /***
     * 重新发送倒计时
     */
    var timer: CountDownTimer?=null
    fun requestYanZhengMa() {

        // The timer is created 100 ms after success, and the new instance replaces any earlier
        // reference held in timer.
        Handler().postDelayed({
            timer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    //显示禁用
                    findViewById<TextView>(R.id.tv_get_vcode).isEnabled = false
                    // Shows whole seconds left by integer division, e.g. 59,400 ms left shows
                    // "(59s)重新发送". The button is disabled again on every tick.
                    findViewById<TextView>(R.id.tv_get_vcode).text = "(${(millisUntilFinished / 1000)}s)重新发送"
                }

                override fun onFinish() {
                    //显示激活
                    findViewById<TextView>(R.id.tv_get_vcode).isEnabled = true
                    findViewById<TextView>(R.id.tv_get_vcode).text = "重新获取"
                }
            }.start()
        }, 100)


    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any later onTick or onFinish call from touching the views of the
        // destroyed activity.
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }
}
