/*
 * Recharges the user's balance. On start it fetches the plans into a three-column grid. The user
 * taps a plan and one of two pay ways, and submit posts both and hands the server's "payment" to
 * the WeChat or Alipay SDK. pay_way and the adapter's mCurrentPostion are the state that the click
 * handlers write and balanceSubmit reads. The WeChat outcome is not handled on this screen. The
 * Alipay outcome comes back through mHandler on the main thread, which closes the screen when the
 * payment succeeds.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.BalancePlanAdapter
import com.ct.HaoHuang.bean.BalancePlanBean
import com.ct.HaoHuang.bean.PayResult
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.ToastUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 余额充值: pick one of the recharge plans (balancePlan) and a pay way, then submit (balanceSubmit)
 * and pay the reply's "payment" as ShopPayActivity does. YEActivity reloads the balance when this
 * screen closes.
 */
class CZActivity : BaseActivity(), View.OnClickListener {
    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, CZActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * Created and registered in initViewsAndEvents; balanceSubmit's reply handler uses it, so it
     * must be set before any submit.
     */
    lateinit var api: IWXAPI
    lateinit var mAdapter: BalancePlanAdapter
    /**
     * Either "wechat" or "alipay". It is sent as is in balanceSubmit, and it also picks which SDK
     * receives the reply.
     */
    var pay_way = ""

    /**
     * The message.what tag that links the Alipay thread's message to the matching branch in
     * mHandler.
     */
    val SDK_PAY_FLAG = 1

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_cz
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "余额充值"
        findViewById<LinearLayout>(R.id.ll_wx).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_zfb).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        // WeChat is the default, as in ShopPayActivity.
        pay_way = "wechat"
        // Clears both ticks first, so that only the default way shows as chosen.
        initImg()
        findViewById<ImageView>(R.id.img_wx).setImageResource(R.mipmap.ic_sel_duigou)

        // No plan is chosen until one is tapped.
        mAdapter = BalancePlanAdapter(ArrayList())
        // Three plans per row.
        findViewById<RecyclerView>(R.id.rc_plan).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.rc_plan).adapter = mAdapter
        // A tap only records the position and redraws the grid so the new choice shows; nothing is
        // sent until submit.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.mCurrentPostion = position
            mAdapter.notifyDataSetChanged()
        }

        //微信
        api = WXAPIFactory.createWXAPI(this, null)
        api.registerApp("YOUR_WECHAT_APP_ID")

        // Until this reply arrives the grid is empty, so a submit only shows the choose-an-amount
        // prompt.
        balancePlan()
    }

    /**
     * Shows both pay ways as unticked; every caller then ticks the one just chosen.
     */
    fun initImg() {
        findViewById<ImageView>(R.id.img_wx).setImageResource(R.mipmap.ic_no_sel)
        findViewById<ImageView>(R.id.img_zfb).setImageResource(R.mipmap.ic_no_sel)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_wx -> {
                pay_way = "wechat"
                initImg()
                findViewById<ImageView>(R.id.img_wx).setImageResource(R.mipmap.ic_sel_duigou)
            }
            R.id.ll_zfb -> {
                pay_way = "alipay"
                initImg()
                findViewById<ImageView>(R.id.img_zfb).setImageResource(R.mipmap.ic_sel_duigou)
            }
            R.id.tv_submit -> {
                balanceSubmit()
            }
        }
    }

    // The plans are in the reply's "list".
    fun balancePlan() {
        val map = HashMap<Any, Any>()
        HttpClient.getInstance().postUpJson(HttpUrl.balancePlan, map, "balancePlan")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // An empty reply leaves the grid and the selection as they were.
                    if (TextUtils.isEmpty(data)) {
                        return
                    }
                    val list = JSON.parseArray(JSON.parseObject(data).getString("list"), BalancePlanBean::class.java)
                    // Resets the choice to -1, so that a position from an earlier list can't point
                    // into the new one.
                    mAdapter.mCurrentPostion = -1
                    mAdapter.replaceData(list ?: ArrayList())
                }
            })
    }

    // Sends the chosen plan and pay way; "payment" is an object of signed fields for wechat and an
    // order string for alipay.
    fun balanceSubmit() {
        // Rejects -1 (nothing tapped, or the list was just reloaded) and any position past the
        // end; with 3 plans, positions 0 to 2 pass and 3 shows the prompt "请选择充值金额" (choose an
        // amount) without sending anything.
        if (mAdapter.mCurrentPostion < 0 || mAdapter.mCurrentPostion >= mAdapter.data.size) {
            ToastUtil.show("请选择充值金额")
            return
        }
        val map = HashMap<Any, Any>()
        map["plan_id"] = mAdapter.data[mAdapter.mCurrentPostion].plan_id
        map["pay_way"] = pay_way
        HttpClient.getInstance().postUpJson(HttpUrl.balanceSubmit, map, "balanceSubmit")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    if (pay_way == "wechat") {
                        // Checked only after the server has replied, so the submit has already
                        // been sent when "WeChat not installed" is shown.
                        if (!api.isWXAppInstalled) {
                            ToastUtil.show("未安装微信")
                            return
                        }
                        // The server's lowercase keys are copied one by one into the matching
                        // PayReq fields.
                        val paymentData = JSON.parseObject(data).getJSONObject("payment")
                        val request = PayReq()
                        request.appId = paymentData.getString("appid")
                        request.partnerId = paymentData.getString("partnerid")
                        request.prepayId = paymentData.getString("prepayid")
                        request.packageValue = paymentData.getString("package")
                        request.nonceStr = paymentData.getString("noncestr")
                        request.timeStamp = paymentData.getString("timestamp")
                        request.sign = paymentData.getString("sign")
                        // false means the request could not be handed to WeChat and "失败" (failed)
                        // is shown; true only means the hand-off worked, and no payment result is
                        // read here.
                        if (!api.sendReq(request)) {
                            ToastUtil.show("失败")
                        }
                    } else {
                        // payV2 blocks while the Alipay screen is open, so it runs off the main
                        // thread; the result comes back through mHandler.
                        val orderInfo = JSON.parseObject(data).getString("payment")
                        Thread(Runnable {
                            // this@CZActivity is the activity, not the Runnable, and PayTask needs
                            // it to open the Alipay screen.
                            val result: Map<String, String> = PayTask(this@CZActivity).payV2(orderInfo, true)
                            val message = Message()
                            message.what = SDK_PAY_FLAG
                            message.obj = result
                            // Handing the result to mHandler moves it back to the thread that
                            // created the handler.
                            mHandler.sendMessage(message)
                        }).start()
                    }
                }
            })
    }

    /**
     * Handler() binds to the looper of the thread that builds the activity, which is the main
     * thread, so handleMessage may show toasts and call finish.
     */
    @SuppressLint("HandlerLeak")
    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj is the result map that the pay thread put there.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    // Only "9000" is paid; the screen then closes and YEActivity shows the new
                    // balance.
                    if (TextUtils.equals(payResult.resultStatus, "9000")) {
                        ToastUtil.show("充值成功")
                        finish()
                    } else {
                        // Any other status shows the SDK's memo text and keeps the screen open, so
                        // the user can try again.
                        ToastUtil.show(payResult.memo)
                    }
                }
            }
        }
    }
}
