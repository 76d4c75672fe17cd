/*
 * Shows the user's shop addresses in a vertical list and lets them add, edit, delete or set a
 * default address. initViewsAndEvents builds the adapter through initRc before onResume first
 * calls addressLists, so the lateinit mAdapter exists when list results arrive. Each row's child
 * views start the requests: delete removes the row locally, while set-default either reloads the
 * list or closes the screen.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.AddressAdapter
import com.ct.HaoHuang.bean.AddressBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

class AddressActivity: BaseActivity() ,View.OnClickListener{
    companion object{
        /**
         * The context is nullable, and a null context starts nothing because of the safe call.
         */
        fun  forward(context: Context?){
            val intent= Intent(context,AddressActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_shop_address
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        val title:TextView=findViewById(R.id.titleView)
        title.setText("地址管理")
        findViewById<TextView>(R.id.tv_add).setOnClickListener(this)
        initRc()
    }

    override fun onClick(v: View?) {
        if(v?.id == R.id.tv_add){
            // Opens the add screen; the new address appears when onResume reloads the list on
            // return.
            AddAddressActivity.forward(this,"");
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so edits and additions made on the add or edit screen show up
        // when the user comes back here.
        addressLists()
    }
    /**
     * Assigned only in initRc; the network callbacks below depend on it being set first.
     */
    lateinit var mAdapter: AddressAdapter
    fun addressLists(){
        val map:MutableMap<Any,Any> = HashMap()
        HttpClient.getInstance().get( HttpUrl.addressLists,map,"addressLists")
            .execute(object : HttpCallback(this@AddressActivity){
                override fun onSuccess(code: Int, msg: String, data: String) {
                     // The response data is a JSON object whose "list" field holds the address
                     // array; that array is parsed into AddressBean items.
                     val list  = JSON.parseObject(data).getString("list")
                     val listbeans = JSON.parseArray(list,AddressBean::class.java)
                    val mData : MutableList<AddressBean> = listbeans.toMutableList()
                    mAdapter.setNewData(mData)
                }
            })
    }
        fun initRc(){
            val mData : List<AddressBean> = emptyList()

            // Starts empty and stays empty until the first addressLists response replaces the
            // data.
            mAdapter = AddressAdapter(mData)
            val manager : LinearLayoutManager = LinearLayoutManager(getMContext())
            manager.orientation = LinearLayoutManager.VERTICAL
            findViewById<RecyclerView>(R.id.rc_address).let {
                it.layoutManager=manager
            }
            findViewById<RecyclerView>(R.id.rc_address).let{
                it.adapter = mAdapter
            }
            mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View?,
                    position: Int
                ) {
                    when(view?.id){
                        R.id.img_rec-> {
                            // info 需要接口更新数据
                            if( mAdapter.getData().get(position).default.equals("1")){
                                // A row whose default field is "1" is already the default, so no
                                // request is sent.
                                return
                            }
                            (view as ImageView).setImageResource(R.mipmap.ic_sel_duigou)
                            // The check icon is set at once, before the request returns; a
                            // successful request then reloads the list from the server.
                            addressSetDefault(false,mAdapter.getData().get(position).address_id)

                        }
                        R.id.tv_edit->  AddAddressActivity.forward(this@AddressActivity,mAdapter.getData().get(position).address_id)
                        R.id.tv_delete-> addressDelete(position,mAdapter.getData().get(position).address_id)
                        // Tapping this view also sets the default, but with isExit true, so the
                        // screen closes after success instead of reloading.
                        R.id.tv_user_phone-> addressSetDefault(true,mAdapter.getData().get(position).address_id)
                    }
                }
            })
        }
    fun addressDelete(position: Int,address_id:String){
        val map:MutableMap<Any,Any> = HashMap()
        map.put("address_id",address_id)

        HttpClient.getInstance().postUpJson(HttpUrl.addressDelete,map,"addressDelete")
            .execute(object : HttpCallback(this@AddressActivity){
                override fun onSuccess(code: Int, msg: String, data: String) {
                   // Removes the row at the position captured when it was clicked, without
                   // fetching the list again.
                   mAdapter.remove(position)
                }
            })
    }
    fun addressSetDefault(isExit:Boolean,address_id:String){
        val map:MutableMap<Any,Any> = HashMap()
        map.put("address_id",address_id)

        HttpClient.getInstance().postUpJson(HttpUrl.addressSetDefault,map,"addressSetDefault")
            .execute(object : HttpCallback(this@AddressActivity){
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // isExit chooses between closing the screen and refreshing the list once the
                    // default is saved.
                    if(isExit){
                        finish()
                    }else {
                        addressLists()
                    }
                }
            })
    }
}
