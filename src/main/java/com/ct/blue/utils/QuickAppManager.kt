package com.ct.blue.utils

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The app's activity stack. BaseActivity registers each screen on every resume, which moves it to
 * the top. The clear calls run in a screen's onCreate, before that screen registers itself, and
 * finish screens that were opened before it.
 */
class QuickAppManager private constructor() {

    // Bottom first. Weak, so a screen that is gone is never kept alive here.
    private val mActivities = ArrayList<WeakReference<Activity>>()

    fun addActivity(activity: Activity) {
        mActivities.removeAll { it.get() == null || it.get() === activity || it.get()!!.isDestroyed }
        mActivities.add(WeakReference(activity))
    }

    // Registered screens not yet destroyed, bottom first.
    private fun liveActivities(): List<Activity> {
        return mActivities.mapNotNull { it.get() }.filter { !it.isDestroyed }
    }

    /**
     * Finishes every screen except the one registered last (the screen that opened the caller).
     */
    fun clearToTop() {
        liveActivities().dropLast(1).forEach { it.finish() }
    }

    /**
     * Keeps only the bottom screen still open (the section's home) and finishes all above it, so
     * the caller opens right above home.
     */
    fun clearToTwoTop() {
        liveActivities().filter { !it.isFinishing }.drop(1).forEach { it.finish() }
    }

    /**
     * As clearToTwoTop, for the shop's order list after paying.
     */
    fun clearToPayTwoTop() {
        clearToTwoTop()
    }

    companion object {
        private var sInstance: QuickAppManager? = null

        fun getInstance(): QuickAppManager {
            if (sInstance == null) {
                synchronized(QuickAppManager::class.java) {
                    if (sInstance == null) {
                        sInstance = QuickAppManager()
                    }
                }
            }
            return sInstance!!
        }
    }
}
