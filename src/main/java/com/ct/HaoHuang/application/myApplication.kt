/*
 * Runs at process start and first stores itself in sInstance. It then initializes HttpClient, the
 * Umeng push setup and the Meiqia SDK, in that order. Full push init depends on privacy consent
 * saved in MyPreferences.
 */
package com.ct.HaoHuang.application

import android.app.Application
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.umeng.MyPreferences
import com.ct.HaoHuang.umeng.PushHelper
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.util.MQConfig
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils

 class myApplication : Application() {

    companion object {
        /**
         * Set in onCreate, so it stays null until the Application is created.
         */
        var sInstance: myApplication? = null
    }

    override fun onCreate() {
        super.onCreate()
        sInstance = this;
        HttpClient.getInstance().init(this);
        initUmengSDK()
        initMQConfig()
    }

    fun initMQConfig() {
        // Both callbacks are empty, so the init result has no effect.
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY",
                object : OnInitCallback {
                    override fun onSuccess(clientId: String) {
                        //init success
                    }

                    override fun onFailure(code: Int, message: String) {
                        //some error happen
                    }
                })
    }

    fun initUmengSDK() {
        UMConfigure.setLogEnabled(true);
        // preInit runs before the consent check, so it happens on every launch.
        PushHelper.preInit(this)
        //获取用户是否同意隐私政策协议
        val ret = MyPreferences.getInstance(this).hasAgreePrivacyAgreement()
        if (!ret) {
            //如果用户不同意隐私政策协议，则不进行初始化。
            return
        }
        //判断是否为主进程
        var isMainProcess = UMUtils.isMainProgress(this)
        if (isMainProcess) {
            //主进程中在子线程里初始化推送
            object : Thread() {
                override fun run() {
                    PushHelper.init(applicationContext)
                }
            }.start()
        } else {
            // Non-main processes run PushHelper.init synchronously on the calling thread.
            PushHelper.init(applicationContext)
        }
    }


}
