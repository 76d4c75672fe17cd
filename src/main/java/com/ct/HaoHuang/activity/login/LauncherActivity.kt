/*
 * Runs the launch flow. The first step is privacy consent: initViewsAndEvents asks MyPreferences
 * whether the agreement was accepted. If it was not, it shows a dialog that cannot be cancelled.
 * Agreeing stores the flag and calls next, and refusing finishes the activity. next then reads
 * ISFIRSTLOGIN. When it is set, next opens LoginActivity if no token is stored, or SelectActivity
 * if one is, and finishes this activity. Otherwise it fills the ViewPager with three guide images.
 */
package com.ct.HaoHuang.activity.login

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.activity.WebViewActivity
import com.ct.HaoHuang.adapter.ViewPagerAdapter
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.umeng.MyPreferences
import com.ct.HaoHuang.utils.SpUtil

/**
 * 启动界面
 */
class LauncherActivity : BaseActivity() {
    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, LauncherActivity::class.java)
            context?.startActivity(intent)

        }
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_launcher
    }


    /**
     * Gives the guide pages in order; next reads indices 0 to 2, so the list must keep at least
     * three entries.
     */
    var mList = listOf(
        R.mipmap.ic_qd1,
        R.mipmap.ic_qd2,
        R.mipmap.ic_qd3
    )
    /**
     * Filled by next and then passed to ViewPagerAdapter as the page views.
     */
    var mViewList: MutableList<ImageView> = java.util.ArrayList<ImageView>()

    fun next() {

        // The flag is only written true by the last guide page's click handler, so true means the
        // guide was already finished.
        val login = SpUtil.getInstance().getBooleanValue(SpUtil.ISFIRSTLOGIN)
        if (login) {
            val stringValue = SpUtil.getInstance().getStringValue(SpUtil.TOKEN)
            // TextUtils.isEmpty treats null and an empty string alike, so a missing token also
            // leads to login.
            if (TextUtils.isEmpty(stringValue)) {
                LoginActivity.forward(this@LauncherActivity)
                finish()
            } else {
                SelectActivity.forward(this@LauncherActivity)
                finish()
            }
        } else {
            // This bound is tied to the three entries in mList; adding a page means changing both.
            for (i in 0..2) {
                val mView = ImageView(this@LauncherActivity)
                mView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                mView.setImageResource(mList[i])
                mView.scaleType = ImageView.ScaleType.CENTER_CROP
                mViewList.add(mView)
                // Only the third page gets a click listener; the first two are left by swiping.
                if (i == 2) {
                    mView.setOnClickListener {
                        // The flag is stored before leaving, so the next launch takes the login or
                        // select branch instead of the guide.
                        SpUtil.getInstance().setBooleanValue(SpUtil.ISFIRSTLOGIN, true)
                        findViewById<ViewPager>(R.id.viewpage).visibility = View.GONE
                        LoginActivity.forward(this@LauncherActivity)
                        finish()
                    }
                }
            }
            findViewById<ViewPager>(R.id.viewpage).adapter = ViewPagerAdapter(mViewList)
        }
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        if (hasAgreedAgreement()) {
            next()
        } else {
            showAgreementDialog()
        }
    }

    private fun hasAgreedAgreement(): Boolean {
        return MyPreferences.getInstance(this@LauncherActivity).hasAgreePrivacyAgreement()
    }

    private fun showAgreementDialog() {
        AlertDialog.Builder(this).apply {
            setTitle("隐私政策授权")
            setMessage(getClickableSpan())
            // Back presses and outside taps cannot close the dialog, so the user must pick one of
            // the two buttons.
            setCancelable(false)
            setPositiveButton("我同意，并确认") { dialog, _ ->
                dialog.dismiss()
                // The flag is stored before next runs, so later launches skip this dialog.
                MyPreferences.getInstance(this@LauncherActivity).agreePrivacyAgreement = true
                /**
                 * 继续启动流程
                 */

                next()

            }

            setNegativeButton("拒绝") { dialog, _ ->
                dialog.dismiss()
                // Refusing ends the activity without calling next, so no routing happens.
                finish()
            }
        }.create().apply {
            // The message TextView is looked up only after show(), once the dialog's own views are
            // in place.
            show()
            // 必须设置此项，否则点击超链接无反应
            this.findViewById<TextView>(android.R.id.message).movementMethod =
                LinkMovementMethod.getInstance()
        }
    }


    /**
     * Span offsets are character indices into strs, with exclusive ends. So 39 to 43 covers four
     * characters, and any edit earlier in the text shifts both ranges.
     */
    private fun getClickableSpan(): SpannableString {
        val strs = "云帆企服忠实用户协议，并严格遵守相关法律法规要求，请您务必审慎阅读，充分理解“用户协议”与“隐私权政策”各条款。您还可以在个人中心头像处阅读并查看了解详细信息，如您同意，请点击“同意”开始接受我们的服务"
        val spnString = SpannableString(strs)

        // 39..43：“用户协议”
        spnString.setSpan(
            UnderlineSpan(), 39, 43,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )//下划线
        // Tapping this span opens WebViewActivity with HttpUrl.userArticle. It only responds
        // because showAgreementDialog sets LinkMovementMethod on the message view.
        spnString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.forward(mContext, HttpUrl.userArticle)
            }

        }, 39, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 46..51：“隐私权政策”
        spnString.setSpan(
            UnderlineSpan(), 46, 51,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )//下划线
        // Same pattern as the first span, but it opens HttpUrl.article.
        spnString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.forward(mContext, HttpUrl.article)

            }

        }, 46, 51, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spnString
    }
}
