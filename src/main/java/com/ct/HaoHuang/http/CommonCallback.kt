/*
 * Shows a spinner dialog for the life of one OkGo request and reports failures as toasts. The
 * dialog is built when the callback is constructed and shown in onStart. Whichever of onSuccess,
 * onError or onFinish runs first dismisses it and drops the reference, so each instance shows the
 * dialog at most once.
 */
package com.ct.HaoHuang.http

import android.app.ProgressDialog
import android.content.Context
import android.view.Window
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

abstract class CommonCallback<T>(activity: Context) : AbsCallback<T>() {

    private var dialog: ProgressDialog? = null

    /** 初始化参数 */
    init {
        initDialog(activity)
    }

    /** 配置加载框 */
    private fun initDialog(activity: Context) {
        // This is always true here because init runs before anything else can set dialog.
        if (dialog == null) {
            dialog = ProgressDialog(activity)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            dialog!!.setMessage("加载中...")
        }
    }

    override fun onStart(request: Request<T, out Request<*, *>>) {
        super.onStart(request)
        //显示dialog
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    override fun onFinish() {
        super.onFinish()
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    override fun onSuccess(response: Response<T>) {
        //对dialog进行操作
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
        //对返回数据进行操作的代码
        val bean = response.body() as JsonBean
        if (200 != bean.code) {
            ToastUtil.show(bean.msg)
            return
        }
    }

    override fun onError(response: Response<T>) {
        super.onError(response)
        //对错误信息进行操作，
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
        ToastUtil.show(response.message())
    }
}
