/*
 * Provides a shared base for screens. onCreate makes the status bar transparent, installs a VM
 * policy, inflates the subclass layout and then hands off to the subclass's init, in that order.
 * onResume registers the screen with QuickAppManager. The rest are helpers that take a View
 * argument (back, web pages, app settings, MQIntentBuilder chat) and dialogs that post order
 * fields as JSON through HttpClient, showing the server message on success.
 */
package com.ct.HaoHuang.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity

import com.ct.HaoHuang.R
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DialogUtils
import com.ct.HaoHuang.utils.ToastUtil
import com.ct.blue.utils.QuickAppManager
import com.meiqia.meiqiasdk.util.MQIntentBuilder

abstract class BaseActivity : AppCompatActivity() {

    inline fun <reified T : Activity> Context.startActivity() {
        var intent = Intent(this, T::class.java)
        startActivity(intent)
    }

    fun forward(context: Activity,activity: Activity){
        var intent = Intent(context, activity::class.java)
        context.startActivity(intent)
    }

    /**
     * Null until onCreate runs. showPriceApplyDialog dereferences it with !!, so it must not be
     * called before onCreate.
     */
    @JvmField var mContext:Activity? = null
    fun getMContext(): Activity? = mContext
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView and initViewsAndEvents so that subclass setup code already
        // sees a non-null mContext.
        mContext = this
        setStatusBar()
        // The builder has no detections enabled, so this replaces any active VM policy with one
        // that checks nothing.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        // The subclass supplies the layout, and only after it is inflated does initViewsAndEvents
        // run, so views can be looked up there.
        setContentView(getContentViewLayoutID())
        initViewsAndEvents(savedInstanceState)
    }

    /**
     * 获取Activity中的布局ID
     * @return 布局ID
     */
    abstract fun getContentViewLayoutID(): Int


    /**
     * 初始化控件和事件
     * @param savedInstanceState Bundle
     */
    abstract fun initViewsAndEvents(savedInstanceState: Bundle?)


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the same activity is handed to addActivity each time it returns
        // to the foreground.
        QuickAppManager.getInstance().addActivity(this)
    }

    public fun setAndroidNativeLightStatusBar(dark:Boolean) {
        var window:Window = window
        var decor:View = window.getDecorView()
        // Each branch replaces the whole flag set. Calling this therefore overrides the flags from
        // setStatusBar; true keeps dark status-bar icons, while false drops them.
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
    }
    fun setStatusBar(){
        // android 5.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            val window = window
            // Translucent status must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added for
            // the transparent statusBarColor below to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            // Content is laid out behind the status bar; LIGHT_STATUS_BAR (honoured from API 23)
            // switches the icons to dark for light backgrounds.
            val option = ( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }


    fun backClick(v: View) {
        onBackPressed()
    }

    /**
     * Both page handlers pass mContext and a fixed HttpUrl address to WebViewActivity.
     */
    fun userArticle(v: View) {
        WebViewActivity.forward(mContext,HttpUrl.userArticle)
    }

    fun article(v: View) {
        WebViewActivity.forward(mContext,HttpUrl.article)
    }

    fun gotoSetting(v: View) {
        getAppDetailSettingIntent(this@BaseActivity)
    }

    /**
     * Replaces the view's existing background with a new GradientDrawable. The defaults are red
     * with radius 15, and the radius is taken as pixels because it is converted straight to float.
     * The view is returned for chaining.
     */
    public fun View.setRoundRectBg(@ColorInt color:Int =  Color.RED,cornerRadius:Int =15): View {
        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.cornerRadius = cornerRadius.toFloat()
        background  = drawable
        return this
    }

    fun getAppDetailSettingIntent(context: Context) {
        val localIntent = Intent()
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Any SDK of 9 or higher opens this package's details page through a "package:" URI. Only
        // the older branch targets the Settings component explicitly.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            localIntent.data = Uri.fromParts("package", getPackageName(), null)
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.action = Intent.ACTION_VIEW
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName())
        }
        startActivity(localIntent)
    }

    fun showPriceApplyDialog(order_id:String) {
        val commonDialog = DialogUtils.commonDialog(this@BaseActivity, R.layout.dialog_wuliao)
        // Field values are read when submit is tapped, not when the dialog opens, and are sent as
        // typed, so empty fields go up as empty strings.
        commonDialog?.let {
            val ed_contacts_phone  = it.findViewById<EditText>(R.id.ed_contacts_phone)
            val ed_contacts = it.findViewById<EditText>(R.id.ed_contacts)
            val ed_remark  = it.findViewById<EditText>(R.id.ed_remark)
            val ed_price  = it.findViewById<EditText>(R.id.ed_price)
            val ed_num  = it.findViewById<EditText>(R.id.ed_num)
            val ed_unit_price  = it.findViewById<EditText>(R.id.ed_unit_price)
            val ed_expense  = it.findViewById<EditText>(R.id.ed_expense)

            it.findViewById<TextView>(R.id.tv_dialog_cancle).setOnClickListener(object:View.OnClickListener{
                override fun onClick(view: View) {
                    it.dismiss()
                }
            })
            it.findViewById<TextView>(R.id.tv_dialog_submit).setOnClickListener(object:View.OnClickListener{
                override fun onClick(view: View) {
                    val map = HashMap<String,String>()
                    map["order_id"] =order_id
                    map["expense"] =ed_expense.text.toString()
                    map["unit_price"] = ed_unit_price.text.toString()
                    map["num"] = ed_num.text.toString()
                    map["price"] = ed_price.text.toString()
                    map["remark"] = ed_remark.text.toString()
                    map["contacts"] = ed_contacts.text.toString()
                    map["contacts_phone"] = ed_contacts_phone.text.toString()
                    // Only the success callback dismisses the dialog, so after a failed request it
                    // stays open with its input intact.
                    HttpClient.getInstance()
                        .postUpJson(HttpUrl.azPriceApply, map, "azPriceApply")
                        .execute(object : HttpCallback(mContext!!) {
                            override fun onSuccess(code: Int, msg: String, data: String) {
                                ToastUtil.show(msg)
                                it.dismiss()
                            }
                        })
                }
            })


        }
        commonDialog?.show()
    }




    /**
     * The dialog is not kept, so each call builds and shows a fresh confirmation.
     */
    fun showCompleteDialog(order_id:String) {
        val commonDialog = DialogUtils.commonDialog(this@BaseActivity, R.layout.dialog_common)
        val tvTitle = commonDialog.findViewById<TextView>(R.id.tv_dialog_title)
        tvTitle.text = "完成订单"
        val tvContent = commonDialog.findViewById<TextView>(R.id.tv_dialog_content)
        tvContent.text ="确定完成订单吗"
        commonDialog.findViewById<TextView>(R.id.tv_dialog_cancle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                commonDialog.dismiss()
            }
        })
        commonDialog.findViewById<TextView>(R.id.tv_dialog_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The dialog closes straight after the request is sent, without waiting for the
                // response; the outcome appears only as the toast from azComplete.
                azComplete(order_id)
                commonDialog.dismiss()
            }
        })
        commonDialog.show()
    }

    /**
     * Sends just the order id. A success shows the server's msg and nothing on screen is refreshed
     * here.
     */
    fun azComplete(order_id:String) {
        val map = HashMap<String,String>()
        map["order_id"] =order_id
        HttpClient.getInstance()
            .postUpJson(HttpUrl.azComplete, map, "azComplete")
            .execute(object : HttpCallback(this@BaseActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                }
            })
    }

    /**
     * The intent is built with this activity as its context and started as a normal child screen.
     */
    fun meiqia(v: View){
        val intent = MQIntentBuilder(this).build()
        startActivity(intent)
    }

    // 物料种类 ID
    fun azZhiDao(materials_category_id:String) {
        // The category id is posted as given; success only shows the returned message.
        val map = HashMap<String,String>()
        map["materials_category_id"] =materials_category_id
        HttpClient.getInstance()
            .postUpJson(HttpUrl.azZhiDao, map, "azZhiDao")
            .execute(object : HttpCallback(this@BaseActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                }
            })
    }
}
