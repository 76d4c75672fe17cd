/*
 * Cashier screen that takes an order id and total price from the intent, lets the user pick
 * WeChat, Alipay or balance payment, and on submit posts the order id and chosen way to the
 * server. pay_way is the shared state: clicks set it, and the request callback reads it when the
 * response arrives. The response's "payment" field then drives the next step. For WeChat it fills
 * a PayReq sent through the registered IWXAPI. For Alipay it goes to PayTask on a worker thread,
 * whose result returns to mHandler on the main thread. For balance the screen goes straight to the
 * order list.
 */
package com.ct.HaoHuang.activity.shop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.bean.PayResult
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_shop_pay.*

/**
 * @Description: 收银台
 */
class ShopPayActivity : BaseActivity(), View.OnClickListener {

    // Created and registered in initViewsAndEvents; the WeChat branch of doPay relies on that
    // having run first.
    lateinit var api: IWXAPI
    lateinit var order_id: String
    var total_price: String? = ""
    // Reset to "wechat" in initViewsAndEvents, so a way is selected before any click.
    var pay_way = ""
    companion object {
        /**
         * Opens the cashier. initViewsAndEvents reads the extras back under the same keys. When
         * context is null, no screen is started.
         */
        fun forward(context: Context?, order_id: String?, total_price: String?) {
            val intent = Intent(context, ShopPayActivity::class.java)
            intent.putExtra("order_id", order_id)
            intent.putExtra("total_price", total_price)
            context?.startActivity(intent)
        }
    }

    // What value tags the Alipay result Message, so mHandler can recognise it.
    val SDK_PAY_FLAG = 1
    val SDK_AUTH_FLAG = 2

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_shop_pay
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "收银台"
        ll_wx.setOnClickListener(this)
        ll_zfb.setOnClickListener(this)
        ll_ye.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        // WeChat is preselected, and its tick image is set to match.
        pay_way = "wechat"
        img_wx.setImageResource(R.mipmap.ic_sel_duigou)

        total_price = intent.getStringExtra("total_price")
        order_id = intent.getStringExtra("order_id")
        tv_total_price.text = total_price

        //微信
        api = WXAPIFactory.createWXAPI(this, null)
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

    // Clears all three ticks. The click branches call it before ticking their own row, so only one
    // row ever shows as selected.
    fun initImg() {
        img_wx.setImageResource(R.mipmap.ic_no_sel)
        img_zfb.setImageResource(R.mipmap.ic_no_sel)
        img_ye.setImageResource(R.mipmap.ic_no_sel)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_wx -> {
                pay_way = "wechat"
                initImg()
                img_wx.setImageResource(R.mipmap.ic_sel_duigou)
            }
            R.id.ll_zfb -> {
                pay_way = "alipay"
                initImg()
                img_zfb.setImageResource(R.mipmap.ic_sel_duigou)
            }
            R.id.ll_ye -> {
                pay_way = "balance"
                initImg()
                img_ye.setImageResource(R.mipmap.ic_sel_duigou)
            }
            // Submits whichever pay_way is selected at the moment of the click.
            R.id.tv_submit -> {
                doPay()
            }
        }
    }

    /**
     *判断手机是否安装某个应用
     *@param packageName 包名
     */
    fun isAppExist(packageName: String): Boolean {
        // An empty name returns false without querying the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Scans every installed package and compares names case-insensitively, returning on the
        // first match.
        val info = mContext!!.packageManager.getInstalledPackages(0)
        for (i in info) {
            if (packageName.equals(i.packageName, true)) {
                return true;
            }
        }
        return false;
    }

    // Sends order_ids and pay_way as a JSON body. The success callback branches on pay_way as it
    // stands when the response arrives.
    fun doPay() {
        var map = HashMap<Any, Any>()
        map.put("order_ids", order_id)
        map.put("pay_way", pay_way)
        HttpClient.instance.postUpJson(HttpUrl.orderDoPay, map, "orderDoPay").execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                if (pay_way.equals("wechat")) {
                    // The WeChat check runs only after the server call succeeds; without WeChat
                    // installed, a toast is shown and nothing is sent.
                    if (!isAppExist("com.tencent.mm")) {
                        ToastUtil.show("未安装微信")
                        return
                    }
                    // Stores "2" under CURRENTSEL before handing off to WeChat.
                    SpUtil.getInstance().setStringValue(SpUtil.CURRENTSEL, "2")
                    // For WeChat, "payment" is a JSON object; its appid, partnerid, prepayid,
                    // package, noncestr, timestamp and sign fields are copied one-to-one into the
                    // PayReq.
                    var paymentData = JSON.parseObject(data).getJSONObject("payment")
                    var request = PayReq()
                    request.appId =  paymentData.getString("appid");
                    request.partnerId = paymentData.getString("partnerid")
                    request.prepayId = paymentData.getString("prepayid")
                    request.packageValue = paymentData.getString("package");
                    request.nonceStr = paymentData.getString("noncestr");
                    request.timeStamp = paymentData.getString("timestamp");
                    request.sign = paymentData.getString("sign");
                    // A false return only shows a toast; the payment outcome itself is not handled
                    // in this class.
                    val result = api.sendReq(request)
                    if (!result) {
                        ToastUtil.show("失败")
                    }
                } else if (pay_way.equals("alipay")){
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its
                    // result map comes back through mHandler so the UI work happens on the main
                    // thread.
                    val payRunnable = Runnable {
                        val alipay = PayTask(mContext)
                        // For Alipay, "payment" is read as a plain string of order info.
                        val orderInfo = JSON.parseObject(data).getString("payment")
                        val result: Map<String, String> = alipay.payV2(orderInfo, true)
                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    val payThread = Thread(payRunnable)
                    payThread.start()
                } else {
                    ToastUtil.show("余额支付成功")
                    OrderActivity.forward(mContext)
                    finish()
                }
            }

        })
    }

    @SuppressLint("HandlerLeak")
    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultStatus = payResult.resultStatus
                    val memo = payResult.memo
                    // Only status "9000" leads to the order list and closes this screen; any other
                    // status shows the memo and stays, so the user can retry.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show("成功")
                        OrderActivity.forward(mContext)
                        finish()
                    } else {
                        ToastUtil.show(memo)
                    }
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes only when both codes are 200, data is present and pay_type is "2"; anything else
        // leaves the screen open.
        if (requestCode == 200 && resultCode == 200 && data != null) {
            when {
                "2".equals(data!!.getStringExtra("pay_type")) -> {
                    finish()
                }
            }
        }
    }
}
