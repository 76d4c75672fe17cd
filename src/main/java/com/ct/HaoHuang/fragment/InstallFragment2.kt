/*
 * Shows a menu screen whose rows depend on the stored user type, opens a screen for each tapped
 * row, and fills in the user's name from the server. After onCreateView inflates the layout,
 * onViewCreated makes this fragment the click listener for every row and for the exit text,
 * reveals rows based on SpUtil's USERTYPE value, and then starts azGetUserinfo. onClick sends each
 * view id to the matching activity's forward helper. The name arrives later through HttpCallback,
 * which calls back only when the response code is 1.
 */
package com.ct.HaoHuang.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.install.LoanActivity
import com.ct.HaoHuang.activity.install.MyJFActivity
import com.ct.HaoHuang.activity.install.NewsActivity
import com.ct.HaoHuang.activity.install.QJActivity
import com.ct.HaoHuang.activity.install.SRActivity
import com.ct.HaoHuang.activity.install.YJActivity
import com.ct.HaoHuang.activity.login.LoginActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.SpUtil

class InstallFragment2 : Fragment(), View.OnClickListener {

    lateinit var avatarUrl: String
    var data: List<String> = ArrayList()

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_install_2, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // this.view is the view returned by onCreateView, so it is set at this point. Listeners go
        // on every row, including rows the when below leaves at their layout visibility.
        this.view!!.findViewById<TextView>(R.id.tv_exit).setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.ll_news).setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.ll_loan).setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.ll_qj).setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.ll_my_jf).setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.ll_my_sr).setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.ll_my_yj).setOnClickListener(this)

        // Rows are only made visible here, never hidden, so other rows keep the visibility set in
        // the layout. For example, "1" reveals news, SR and YJ; "0", "2" and "3" each reveal the
        // same four rows; "4" and "5" reveal news only; any other value or a missing value matches
        // no branch.
        when (SpUtil.getInstance().getStringValue(SpUtil.USERTYPE)) {
            "0" -> {
                this.view!!.findViewById<LinearLayout>(R.id.ll_news).visibility = View.VISIBLE
                this.view!!.findViewById<LinearLayout>(R.id.ll_loan).visibility = View.VISIBLE
                this.view!!.findViewById<LinearLayout>(R.id.ll_qj).visibility = View.VISIBLE
                this.view!!.findViewById<LinearLayout>(R.id.ll_my_jf).visibility = View.VISIBLE
            }
            "1" -> {
                this.view!!.findViewById<LinearLayout>(R.id.ll_news).visibility = View.VISIBLE
                this.view!!.findViewById<LinearLayout>(R.id.ll_my_sr).visibility = View.VISIBLE
                this.view!!.findViewById<LinearLayout>(R.id.ll_my_yj).visibility = View.VISIBLE
            }
            "2" -> {
                this.view!!.findViewById<LinearLayout>(R.id.ll_news).visibility = View.VISIBLE
                this.view!!.findViewById<LinearLayout>(R.id.ll_loan).visibility = View.VISIBLE
                this.view!!.findViewById<LinearLayout>(R.id.ll_qj).visibility = View.VISIBLE
                this.view!!.findViewById<LinearLayout>(R.id.ll_my_jf).visibility = View.VISIBLE
            }
            "3" -> {
                this.view!!.findViewById<LinearLayout>(R.id.ll_news).visibility = View.VISIBLE
                this.view!!.findViewById<LinearLayout>(R.id.ll_loan).visibility = View.VISIBLE
                this.view!!.findViewById<LinearLayout>(R.id.ll_qj).visibility = View.VISIBLE
                this.view!!.findViewById<LinearLayout>(R.id.ll_my_jf).visibility = View.VISIBLE
            }
            "4" -> {
                this.view!!.findViewById<LinearLayout>(R.id.ll_news).visibility = View.VISIBLE
            }
            "5" -> {
                this.view!!.findViewById<LinearLayout>(R.id.ll_news).visibility = View.VISIBLE
            }
        }

        // Runs last so that the view and its listeners exist before the reply arrives.
        azGetUserinfo()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        when (v?.id) {
            R.id.ll_news -> {
                NewsActivity.forward(activity)
            }
            R.id.ll_loan -> {
                LoanActivity.forward(activity)
            }
            R.id.ll_qj -> {
                QJActivity.forward(activity)
            }
            R.id.ll_my_jf -> {
                MyJFActivity.forward(activity)
            }
            R.id.ll_my_sr -> {
                SRActivity.forward(activity)
            }
            R.id.ll_my_yj -> {
                YJActivity.forward(activity)
            }
            R.id.tv_exit -> {
                // The host activity is finished after the login screen starts, so pressing back
                // does not return here.
                LoginActivity.forward(activity)
                activity?.finish()
            }
        }
    }

    fun azGetUserinfo() {
        // Sends an empty JSON map. The single-argument HttpCallback constructor means no loading
        // dialog is shown, and activity!! throws if the fragment is detached when this is called.
        HttpClient.getInstance().postUpJson(HttpUrl.azGetUserinfo, HashMap<String, Any>(), "detail")
            .execute(object : HttpCallback(activity!!) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // Reached only when the response code is 1; nothing is done once the view is gone.
                    view ?: return
                    // data is the server's data field as a string, or "" when that field was empty
                    // or "[]".
                    val parseObject = JSON.parseObject(data)
                    val name = parseObject.getString("name")
                    view!!.findViewById<TextView>(R.id.tv_name).text = name
                }

            })
    }

}
