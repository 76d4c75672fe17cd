/*
 * Hosts a two-tab screen where a bottom bar switches between InstallFragment1 and InstallFragment2
 * inside framelayout. On start it calls QuickAppManager's clearToTop, picks up any fragments
 * restored under the tags "1" and "2", and opens the first tab. Each switch first commits a
 * transaction that hides every added fragment and restyles the bar. It then commits a second
 * transaction that adds or shows the chosen fragment, so only the selected tab's fragment stays
 * visible.
 */
package com.ct.HaoHuang.activity.install

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.fragment.InstallFragment1
import com.ct.HaoHuang.fragment.InstallFragment2
import com.ct.blue.utils.QuickAppManager

class InstallMainActivity : BaseActivity(){




    var mFragment1 : InstallFragment1?= null
    var mFragment2 : InstallFragment2?= null
    /**
     * Set to the tab number only when an already existing fragment is shown again; the branch that
     * first adds a fragment leaves it unchanged.
     */
    var mCurrentFragment = 1


    companion object{
        fun forward(context: Context?){
            val intent = Intent(context,InstallMainActivity::class.java)
            context?.startActivity(intent)
        }
    }


    override fun getContentViewLayoutID(): Int {

        return R.layout.activity_shop_main

    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        QuickAppManager.getInstance().clearToTop()

        // After a recreation the fragment manager has restored the tabs' fragments; they are
        // taken back by tag so that no second copy is added.
        mFragment1 = supportFragmentManager.findFragmentByTag("1") as InstallFragment1?
        mFragment2 = supportFragmentManager.findFragmentByTag("2") as InstallFragment2?
      changetoFragment1()



    }




    /**
     * Puts both tabs into the unselected state, with label colour textColor4 and the plain home
     * and me icons. changeTextColor relies on this reset before it highlights one tab.
     */
    fun initTextColre(){
        findViewById<TextView>(R.id.tv_1).setTextColor(resources.getColor(R.color.textColor4))
        findViewById<TextView>(R.id.tv_2).setTextColor(resources.getColor(R.color.textColor4))
        findViewById<ImageView>(R.id.img_1).setImageDrawable(resources.getDrawable(R.mipmap.ic_ins_home))
        findViewById<ImageView>(R.id.img_2).setImageDrawable(resources.getDrawable(R.mipmap.ic_ins_me))

    }


    /**
     * id is a zero-based tab index: 0 highlights tab 1 and 1 highlights tab 2, using home_red and
     * the red icon. Any other value leaves both tabs in the reset state.
     */
    fun changeTextColor(id:Int){
        initTextColre()
        when(id){
            0->{

                findViewById<TextView>(R.id.tv_1).setTextColor(resources.getColor(R.color.home_red))
                findViewById<ImageView>(R.id.img_1).setImageDrawable(resources.getDrawable(R.mipmap.ic_ins_red_home))

            }
            1->{
                findViewById<TextView>(R.id.tv_2).setTextColor(resources.getColor(R.color.home_red))
                findViewById<ImageView>(R.id.img_2).setImageDrawable(resources.getDrawable(R.mipmap.ic_ins_red_me))
            }
        }
    }

    /**
     * Takes the clicked View, as a click handler does, and maps home_rb1 and home_rb2 to the two
     * tabs; any other id is ignored.
     */
    fun changeFragment(v: View) {
        when (v.id) {
            R.id.home_rb1 -> {
                changetoFragment1()
            }

            R.id.home_rb2 -> {
                changetoFragment2()
            }

        }
    }






    var firstPressedTime: Long = 0

    /**
     * 隐藏掉所有的Fragment
     */
    fun hideFrag() {
        // Only fragments that are already added are hidden; a null or not-yet-added fragment is
        // skipped. This transaction is committed on its own, before the caller's add or show
        // transaction.
        val fTransaction = supportFragmentManager.beginTransaction()
        if (mFragment1 != null) {
            if (mFragment1!!.isAdded()) {
                fTransaction.hide(mFragment1!!)
            }
        }
        if (mFragment2 != null) {
            if (mFragment2!!.isAdded()) {
                fTransaction.hide(mFragment2!!)
            }

        }
        fTransaction.commit()
    }







    fun changetoFragment1() {
        // hideFrag runs first so the previous tab's fragment is hidden before this one is shown;
        // the two commits are queued in that order.
        hideFrag()
        changeTextColor(0)
        val fManger = supportFragmentManager.beginTransaction()
        // Each fragment is created and added only on its first selection (or restored after a
        // recreation). After that it is kept and only shown or hidden, so it is not recreated
        // when switching tabs.
        if (mFragment1 == null) {
            mFragment1 = InstallFragment1()
            fManger.add(R.id.framelayout, mFragment1!!, "1").commit()

        } else {
            fManger.show(mFragment1!!).commit()
            mCurrentFragment = 1
        }

    }


    /**
     * Mirrors changetoFragment1 for the second tab, using the tag "2" and bar index 1.
     */
    fun changetoFragment2() {
        hideFrag()
        changeTextColor(1)
        val fManger = supportFragmentManager.beginTransaction()
        if (mFragment2 == null) {
            mFragment2 = InstallFragment2()
            fManger.add(R.id.framelayout, mFragment2!!, "2").commit()
        } else {
            fManger.show(mFragment2!!).commit()
            mCurrentFragment = 2
        }
    }




}
