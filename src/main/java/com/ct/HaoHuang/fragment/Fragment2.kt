/*
 * Shows the signed-in user's profile page and routes taps on its rows to other screens. Each time
 * the fragment resumes it posts the detail request, then fills the name, avatar and grade views
 * from the response and keeps the avatar URL in avatarUrl. Every clickable row reports to the
 * single onClick, which picks the target by view id. The user row passes the name currently on
 * screen together with avatarUrl, so both reflect the last successful detail response. The share
 * row opens a dialog stretched to the screen width.
 */
package com.ct.HaoHuang.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.shop.AboutActivity
import com.ct.HaoHuang.activity.shop.JFActivity
import com.ct.HaoHuang.activity.shop.QuestionActivity
import com.ct.HaoHuang.activity.shop.SettingActivity
import com.ct.HaoHuang.activity.shop.UHActivity
import com.ct.HaoHuang.activity.shop.UserInfoActivity
import com.ct.HaoHuang.activity.shop.YEActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DialogUtils
import com.ct.HaoHuang.utils.ScreenDimenUtil
import com.makeramen.roundedimageview.RoundedImageView

class Fragment2 : Fragment(), View.OnClickListener {

    /**
     * Filled in the detail request's success callback. The user row reads it, so tapping that row
     * before the first successful response passes an empty avatar.
     */
    var avatarUrl: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_2, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener is this fragment, so a new clickable row needs a line here and a matching
        // id branch in onClick, or taps on it do nothing.
        requireView().findViewById<LinearLayout>(R.id.ll_jf).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_user).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_question).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_setting).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_ye).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_about).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_uh).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_jf -> {
                JFActivity.forward(activity)
            }
            R.id.ll_user -> {
                // The name comes from the TextView at tap time, so before the first detail
                // response it is whatever text the layout starts with.
                var name = requireView().findViewById<TextView>(R.id.tv_name).text.toString()
                UserInfoActivity.forward(activity,name,avatarUrl)
            }
            R.id.img_setting -> {
                SettingActivity.forward(activity)
            }
            R.id.ll_question -> {
                QuestionActivity.forward(activity)
            }
            R.id.ll_ye -> {
                YEActivity.forward(activity)
            }
            R.id.ll_about -> {
                AboutActivity.forward(activity)
            }
            R.id.ll_uh -> {
                UHActivity.forward(activity)
            }
            R.id.ll_share -> {

                // The dialog needs a host activity, and activity!! throws if the fragment is
                // detached when the row is tapped.
                val dialog = DialogUtils.commonDialog(activity!!, R.layout.dialog_share)
                dialog.findViewById<ImageView>(R.id.img_guanbi).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(it: View) {
                        dialog.dismiss()
                    }
                })

                // Width is set from the screen width and the attributes are assigned back before
                // show, so the dialog opens at full width.
                val p: WindowManager.LayoutParams = dialog.window!!.attributes
                p.width = ScreenDimenUtil.instance.screenWdith
                dialog.window!!.attributes = p
                dialog.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the profile or settings screens reloads the
        // name, avatar and grade.
        userDetail()
    }

    fun userDetail(){
        // The map stays empty, so the request carries no fields of its own.
        val params: HashMap<Any, Any> = HashMap<Any, Any>()
        HttpClient.getInstance().postUpJson(HttpUrl.detail,params,"detail").execute(object : HttpCallback(activity!!) {
            public override fun onSuccess(code: Int, msg: String, data: String) {
                // This runs after the network round trip, when the view may have been destroyed.
                if (view == null) return
                // Expects an object with userInfo holding nickName, avatarUrl and grade.name;
                // fastjson returns null for a missing object key, so a response without userInfo
                // or grade throws on the following call.
                var data1 = JSON.parseObject(data)
                var userInfo = data1.getJSONObject("userInfo")
                var nickName = userInfo.getString("nickName")
                // Stored before the views are set, so later taps on the user row pass this same
                // URL.
                avatarUrl = userInfo.getString("avatarUrl")
                requireView().findViewById<TextView>(R.id.tv_name).text = nickName
                ImgLoader.display(activity!!, avatarUrl, requireView().findViewById<RoundedImageView>(R.id.img))

                var grade_name = userInfo.getJSONObject("grade").getString("name")

                requireView().findViewById<TextView>(R.id.tv_level).text = grade_name

            }

        })
    }
}
