/*
 * Shows the settings menu and sends each row tap to its own screen through that screen's forward
 * helper. The layout id and view setup come from the BaseActivity hooks getContentViewLayoutID and
 * initViewsAndEvents. One listener, this activity, handles every tap by matching the view id. The
 * cache row is different: it opens a confirm dialog that clears the cache and then updates the
 * size label. The exit label opens LoginActivity and closes this screen.
 */
package com.ct.HaoHuang.activity.shop

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.activity.login.LoginActivity
import com.ct.HaoHuang.utils.CacheUtil

import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Builds an explicit intent for this screen; with a null context the safe call skips
         * startActivity, so nothing opens.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, SettingActivity::class.java)
            context?.startActivity(intent)
        }
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_setting
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        // titleView is asserted non-null, so this throws if BaseActivity has not set it up.
        titleView!!.text ="设置"

        // All seven clickable views share this activity as their listener, so onClick tells them
        // apart by view id.
        findViewById<LinearLayout>(R.id.ll_phone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_ys).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_zh).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_about).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_size).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_ts).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_exit).setOnClickListener(this)

        // The size text is set only here and again after a clear in showDialog; it is not updated
        // when the screen resumes.
        findViewById<TextView>(R.id.tv_size).text = CacheUtil.getTotalCacheSize(this)
    }

    override fun onClick(v: View?) {

        // A null view gives a null id, which matches no branch, so the tap is ignored.
        when(v?.id){
            R.id.ll_phone->SettingPhoneActivity.forward(this)
            R.id.ll_ys-> SettingYSActivity.forward(this)
            R.id.ll_zh->SettingZHActivity.forward(this)
            R.id.ll_about->AboutActivity.forward(this)
            R.id.ll_ts->TSActivity.forward(this)
            R.id.ll_size->{
                showDialog()
            }
            R.id.tv_exit->{
                // Login is started before finish so this settings screen is gone from the back
                // stack once the user is on the login screen.
                LoginActivity.forward(this)
                finish()
            }
        }

    }

    // Only the positive button clears the cache; the negative button just closes the dialog.
    fun showDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示：")
        builder.setMessage("清理缓存，将会影响部分体验?")
        builder.setPositiveButton("确定",object:DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
                CacheUtil.clearAllCache(mContext!!)
                // The size is read again after clearing so the label shows what remains, not the
                // old total.
                findViewById<TextView>(R.id.tv_size).text = CacheUtil.getTotalCacheSize(mContext!!)
            }

        })
        builder.setNegativeButton("取消",object:DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
            }

        })

        val dialog = builder.create()
        dialog.show()
    }
}
