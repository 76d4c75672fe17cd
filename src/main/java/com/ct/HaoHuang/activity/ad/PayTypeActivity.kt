/*
 * Lets the user choose online or offline payment for an order and hands the choice back to the
 * launching activity with result code 200. A caller starts it through forward with the order id
 * and total price as extras, and the total is shown on screen. The picker writes the chosen label
 * into the tv_offline text view, and submit reads that text back to pick the path. The offline
 * path needs a voucher image: one album image is uploaded, the server's returned path is kept in
 * file_path, and that path is posted with the order id before pay_type "2" is returned. Any other
 * label returns pay_type "1" at once.
 */
package com.ct.HaoHuang.activity.ad

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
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
import java.util.HashMap

class PayTypeActivity : BaseActivity(), View.OnClickListener {

    var pvOptions: OptionsPickerView<Any>? = null
    /**
     * Set only by a successful upload; doPay sends whatever it holds at submit time.
     */
    var file_path = ""
    var total_price: String? = ""

    companion object {
        /**
         * The request code is 200 and the result code set below is also 200; a null context means
         * nothing is started, because of the safe call.
         */
        fun forward(context:Activity?, order_id:String?,total_price:String?){
            val intent = Intent(context,PayTypeActivity::class.java)
            intent.putExtra("total_price",total_price)
            intent.putExtra("order_id",order_id)
            context?.startActivityForResult(intent,200)
        }
    }

    override fun getContentViewLayoutID(): Int = R.layout.activity_ad_pay_type

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        val titleView:TextView = findViewById(R.id.titleView)
        titleView.setText("支付方式")
        total_price = intent.getStringExtra("total_price")
        val tv_total_price:TextView = findViewById(R.id.tv_total_price)
        tv_total_price.setText(total_price)
        findViewById<LinearLayout>(R.id.ll_sel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<ImageView>(R.id.img).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ll_sel->{
                showPickerView()
            }
            R.id.tv_submit->{
                val tv_offline:TextView = findViewById(R.id.tv_offline)
                // The label text is the only record of the chosen mode, so it must match the
                // picker's second entry exactly to route into doPay.
                if (tv_offline.text.toString() == "线下支付") {
                    doPay()
                    return
                }
                val intent = Intent()
                intent.putExtra("pay_type","1")
                // Result code 200 is used rather than RESULT_OK, so the caller must test for 200
                // to read pay_type.
                setResult(200,intent)
                finish()
            }
            R.id.img->{
                choiceImage()
            }
        }
    }

    // 选择相册
    private val RESULT_BACK_ALBUM = 4
    fun choiceImage(){
        Album.album(this)
                .columnCount(3)
                .selectCount(1)
                .requestCode(RESULT_BACK_ALBUM)
                .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled album pick returns here, leaving file_path unchanged.
        if (resultCode != RESULT_OK) return
        when(requestCode){
            RESULT_BACK_ALBUM -> {
                // selectCount(1) limits the pick to one image, so index 0 is the chosen file.
                val tempfile = Album.parseResult(data).get(0)
                onUploadIcon(tempfile)
            }
        }
    }

    //上传图片
    fun onUploadIcon(filePath: String) {
        val file = File(filePath)
        // Multipart upload carrying the file, the stored token and a fixed app_id. On success the
        // returned file_path replaces the stored one and is shown in the same image view the user
        // tapped.
        OkGo.post<JsonBean>(HttpUrl.uploadImg)//
                .tag(this)//
                .params("iFile", file)
                .params("token", SpUtil.instance.getStringValue(SpUtil.TOKEN))
                .params("app_id", "10001")
                .isMultipart(true)
                .execute(object : HttpCallback(this, true) {
                    public override fun onSuccess(code: Int, msg: String, data: String) {
                        val jsonObject = JSON.parseObject(data)
                        file_path = jsonObject.getString("file_path")
                        ImgLoader.display(this@PayTypeActivity, file_path, findViewById<ImageView>(R.id.img))

                        ToastUtil.show("上传成功")
                    }
                })
    }

    fun showPickerView() {
        // The picker is built once and reused afterwards. options1 indexes mList, so choosing
        // index 1 sets the label to 线下支付 and enables the offline path.
        if (pvOptions == null) {
            val mList = listOf("在线支付","线下支付")
            pvOptions = OptionsPickerBuilder(this, com.bigkoo.pickerview.listener.OnOptionsSelectListener { options1, options2, options3, v ->
                val tv_sel:TextView = findViewById(R.id.tv_offline)
                tv_sel.setText(mList[options1])
            }).setTitleText("").setSubmitText("确定").setCancelText("取消").setTitleColor(Color.BLACK).setTitleSize(15)
                    .setOutSideCancelable(false).setTextColorCenter(Color.BLACK).setContentTextSize(20).build()
            if (pvOptions != null)
                pvOptions?.setPicker(mList, null, null)
            pvOptions?.show()
            return
        }
        if (pvOptions != null) {
            pvOptions?.show()
        }
    }

    fun doPay(){
        var map = HashMap<Any, Any?>()
        var order_id  = intent.getStringExtra("order_id")
        map.put("order_id",order_id)
        map.put("pay_way","offline")
        map.put("pay_voucher",file_path)
        // The activity finishes only in onSuccess; when the request fails, it stays open and its
        // state is left as it was.
        HttpClient.instance.postUpJson(HttpUrl.doPay,map,"doPay")
                .execute(object : HttpCallback(this) {
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        val intent = Intent()
                        intent.putExtra("pay_type","2")
                        setResult(200,intent)
                        finish()
                    }
                })
    }
}
