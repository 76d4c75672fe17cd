/*
 * Runs the shop's two-tab home screen, swapping Fragment1 and Fragment2 inside R.id.framelayout.
 * Every tab switch runs in the same order: hideFrag hides whatever is already added,
 * changeTextColor highlights the chosen tab, and a second transaction either adds the fragment the
 * first time or shows the existing instance. Because each fragment is created once and then kept
 * in its field, it is reused on later switches. On start the activity calls QuickAppManager's
 * clearToTop and then opens the first tab.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.fragment.Fragment1
import com.ct.HaoHuang.fragment.Fragment2
import com.ct.blue.utils.QuickAppManager

class MainActivity : BaseActivity() {
    var firstPressedTime: Long = 0
    /**
     * Stays null until tab 1 is first opened, then keeps the same instance so it can be shown
     * again without being recreated.
     */
    var mFragment1: Fragment1? = null
    var mFragment2: Fragment2? = null
    /**
     * Holds 1 or 2 and is written only in the show branches of changetoFragment1 and
     * changetoFragment2.
     */
    var mCurrentFragment = 1


    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_shop_main
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        QuickAppManager.getInstance().clearToTop()
        changetoFragment1()
    }

    /**
     * Puts both tabs back to grey text and grey icons, so the caller only has to highlight the
     * selected tab.
     */
    fun initTextColre() {
        findViewById<TextView>(R.id.tv_1).setTextColor(resources.getColor(R.color.textColor4))
        findViewById<TextView>(R.id.tv_2).setTextColor(resources.getColor(R.color.textColor4))

        findViewById<ImageView>(R.id.img_1).setImageDrawable(getResources().getDrawable(R.mipmap.ic_home_gray))
        findViewById<ImageView>(R.id.img_2).setImageDrawable(getResources().getDrawable(R.mipmap.ic_me_gray))
    }

    /**
     * An id of 0 highlights tab 1 and 1 highlights tab 2; any other value leaves both tabs grey
     * after the reset.
     */
    fun changeTextColor(id: Int) {
        initTextColre()
        when (id) {
            0 -> {
                findViewById<TextView>(R.id.tv_1).setTextColor(resources.getColor(R.color.home_red))
                findViewById<ImageView>(R.id.img_1).setImageDrawable(getResources().getDrawable(R.mipmap.ic_home))
            }

            1 -> {
                findViewById<TextView>(R.id.tv_2).setTextColor(resources.getColor(R.color.home_red))
                findViewById<ImageView>(R.id.img_2).setImageDrawable(getResources().getDrawable(R.mipmap.ic_me))
            }
        }
    }


    /**
     * Maps a click on home_rb1 or home_rb2 to the matching tab switch; clicks from any other view
     * id are ignored.
     */
    fun changeFragment(v: View) {
        when (v.getId()) {
            R.id.home_rb1 -> changetoFragment1()

            R.id.home_rb2 -> changetoFragment2()
        }
    }

    /**
     * Hides only fragments that are already added, in its own transaction committed ahead of the
     * caller's, so the later show or add leaves just one fragment visible.
     */
    fun hideFrag() {
        val transaction = supportFragmentManager.beginTransaction()
        if (mFragment1 != null && mFragment1!!.isAdded()) {
            transaction.hide(mFragment1!!)
        }
        if (mFragment2 != null && mFragment2!!.isAdded()) {
            transaction.hide(mFragment2!!)
        }
        transaction.commit()
    }


    fun changetoFragment1() {
        hideFrag()
        changeTextColor(0)
        val transaction = supportFragmentManager.beginTransaction()
        // The first visit adds the new fragment to framelayout; later visits only show it, so the
        // same instance is never added twice.
        if (mFragment1 == null) {
            mFragment1 = Fragment1()
            transaction.add(R.id.framelayout, mFragment1!!).commit()
        } else {
            transaction.show(mFragment1!!).commit()
            mCurrentFragment = 1
        }
    }

    fun changetoFragment2() {
        hideFrag()
        changeTextColor(1)
        val transaction = supportFragmentManager.beginTransaction()
        if (mFragment2 == null) {
            mFragment2 = Fragment2()
            transaction.add(R.id.framelayout, mFragment2!!).commit()
        } else {
            transaction.show(mFragment2!!).commit()
            mCurrentFragment = 2
        }
    }

    companion object {
        /**
         * With a null context the safe call skips startActivity, so nothing is launched.
         */
        fun forward(context: Context?) {
            val intent: Intent = Intent(context, MainActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
