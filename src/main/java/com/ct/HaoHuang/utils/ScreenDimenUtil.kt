/*
 * Holds one shared instance, created lazily, that reads the screen width and height from the
 * application's display metrics. It gets the status bar height by reflection on the internal dimen
 * class and sets content height to screen height minus status bar height. If that lookup throws,
 * the stack trace is printed and both values stay 0. The application instance must be set before
 * first access.
 */
package com.ct.HaoHuang.utils

import android.content.res.Resources

import com.ct.HaoHuang.application.myApplication

/**
 * 获取屏幕尺寸等属性的工具类
 */
class ScreenDimenUtil {
     val mResources: Resources
     val screenWdith: Int
     val screenHeight: Int
     var statusBarHeight: Int=0
        private set
     var contentHeight: Int=0
        private set

    private constructor() {
        mResources = myApplication.sInstance!!.resources
        val dm = mResources.displayMetrics
        screenWdith = dm.widthPixels
        screenHeight = dm.heightPixels

        try {
            val c = Class.forName("com.android.internal.R\$dimen")
            val obj = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = Integer.parseInt(field.get(obj)!!.toString())
            statusBarHeight = mResources.getDimensionPixelSize(x)
            contentHeight = screenHeight - statusBarHeight
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        private var sInstance: ScreenDimenUtil?=null
        val instance: ScreenDimenUtil
            get() {
                // Checked twice, so the lock is only taken while no instance exists yet.
                if (sInstance == null) {
                    synchronized(ScreenDimenUtil::class.java) {
                        if (sInstance == null)
                            sInstance = ScreenDimenUtil()
                    }
                }
                return sInstance!!
            }
    }
}
