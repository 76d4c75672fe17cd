/*
 * Turns each OkGo response into a JsonBean and passes its data string to the subclass only when
 * the bean's code is 1; other codes and network errors become toasts. An optional spinner dialog
 * can be turned on only through the two-argument constructor. It is created on the first onStart,
 * shown on each onStart, and dismissed on success, error and finish, while its reference is kept
 * for reuse. Subclasses implement only the three-argument onSuccess.
 */
package com.ct.HaoHuang.http

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.text.TextUtils
import android.view.Window
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.utils.ToastUtil
import com.ct.blue.utils.L
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException

abstract class HttpCallback : AbsCallback<JsonBean> {

    /**加载框容器*/
    private var mLoadingDialog: Dialog? = null
    /**上下文*/
    private var mContext: Context? = null
    /**是否显示加载框*/
    private var mIsShowDialog: Boolean = false

    constructor(context: Context, isShowDialog: Boolean) {
        this.mContext = context
        this.mIsShowDialog = isShowDialog
    }

    /**
     * Leaves mIsShowDialog false, so showLoadingDialog returns false and no dialog is ever built.
     */
    constructor(context: Context) {
        this.mContext = context
    }


    override fun convertResponse(response: okhttp3.Response): JsonBean {
        // Reads the whole body as a string; body()!! throws when the response has no body.
        return JSON.parseObject(response.body()!!.string(), JsonBean::class.java)
    }

    override fun onSuccess(response: Response<JsonBean>) {
        //20: 对加载框进行操作
        if (showLoadingDialog()) {
            if (mLoadingDialog != null) {
                mLoadingDialog!!.dismiss()
            }
        }
        //21: 对数据进行操作的代码
        val bean = response.body()
        if (bean != null) {
            if (1 == bean.code) {
                //回调数据
                val data = bean.data
                // For example, data of null, "" or "[]" reaches the subclass as "", so subclasses
                // only need to test for the empty string.
                if (TextUtils.isEmpty(data) || "[]" == data) {
                    onSuccess(bean.code, bean.msg, "")
                } else {
                    onSuccess(bean.code, bean.msg, data)
                }
            } else {
                // The subclass is not called for any code other than 1.
                ToastUtil.show(bean.msg)
            }
        } else {
            // A null body is only logged, and the subclass gets no call.
            L.e("服务器返回值异常--->bean = null")
        }
    }

    abstract fun onSuccess(code: Int, msg: String, data: String)

    override fun onError(response: Response<JsonBean>) {
        val exception = response.exception
        L.e("网络请求错误---->" + exception!!.javaClass + " : " + exception.message)
        // Only these connection-level exceptions show a toast; other failures are only logged.
        if (exception is SocketTimeoutException || exception is ConnectException
                || exception is UnknownHostException || exception is UnknownServiceException
                || exception is SocketException) {
            ToastUtil.show("网络请求失败")
        }
        //20: 对加载框进行操作
        if (showLoadingDialog()) {
            if (mLoadingDialog != null) {
                mLoadingDialog!!.dismiss()
            }
        }
        onError()
    }

    fun onError() {}

    /**
     * 当请求时调用此onStart
     */
    override fun onStart(request: Request<JsonBean, out Request<*, *>>?) {
        onStart()
    }

    /**
     * 开始请求数据
     */
    fun onStart() {
        //如果需要显示加载框，则创建并显示
        if (showLoadingDialog()) {
            if (mLoadingDialog == null) {
                // createLoadingDialog returns non-null here because it tests the same condition as
                // showLoadingDialog.
                mLoadingDialog = createLoadingDialog()
            }
            mLoadingDialog!!.show()
        }
    }

    override fun onFinish() {
//10：对加载框进行操作
        if (showLoadingDialog()) {
            //如果mLoadingDialog，存在就对此加载框进行删除
            if (mLoadingDialog != null) {
                // The reference is kept, so the next onStart shows the same dialog again.
                mLoadingDialog!!.dismiss()
            }
        }
    }

    /**
     * 通过方法在需要时生成加载框出来
     */
    fun createLoadingDialog(): Dialog? {
        //20：如果Context不为null,并且isShow为true时，加载出加载框
        if (mContext != null && mIsShowDialog) {
            val dialog = ProgressDialog(mContext!!)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            dialog.setMessage("加载中...")
            return dialog
        }
//10：如果mIsShowDialog为false,不加载此对话框，所以此对话框为null
        return null
    }

    /**
     * 判断是否显示加载框
     */
    fun showLoadingDialog(): Boolean {
        return mContext != null && mIsShowDialog
    }
}
