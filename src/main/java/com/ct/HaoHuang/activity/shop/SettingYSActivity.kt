/*
 * Reports whether two groups of runtime permissions are granted. At setup, each group is checked
 * with EasyPermissions.hasPermissions, and its status label is set to a denied text if the check
 * fails. A label is left as the layout defines it when its whole group is granted. The check runs
 * once, so the labels do not refresh if permissions change while the screen is open.
 */
package com.ct.HaoHuang.activity.shop

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_setting_ys.*

import pub.devrel.easypermissions.EasyPermissions

class SettingYSActivity : BaseActivity(),View.OnClickListener{

    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, SettingYSActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_setting_ys
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView!!.text ="隐私"

        isHavaPermissions1()
        isHavaPermissions2()
    }

    override fun onClick(v: View?) {

        when(v?.id){

        }

    }

    /**
     * READ_EXTERNAL_STORAGE is in both groups, so a denial of it alone marks both labels.
     */
    var permsList1 = arrayOf<String>(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)


    var permsList2 = arrayOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)



    fun isHavaPermissions1(){
        // hasPermissions is true only when every permission in the array is granted; the spread
        // operator passes the array as varargs.
        if(!EasyPermissions.hasPermissions(this, *permsList1)){
            findViewById<TextView>(R.id.tv_state1).text = "已禁止"
        }
    }


    fun isHavaPermissions2(){
        if(!EasyPermissions.hasPermissions(this, *permsList2)){
            findViewById<TextView>(R.id.tv_state2).text = "已禁止"
        }
    }

}
