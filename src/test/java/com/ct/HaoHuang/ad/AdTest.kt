package com.ct.HaoHuang.ad

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.ApiTest
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.ad.AdHomeActivity
import com.ct.HaoHuang.activity.login.SelectActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** Shared steps of the ad-business tests: a clerk reaches AdHome, screens follow their taps. */
abstract class AdTest : ApiTest() {

    /** Logs in (a clerk of user_type 3) and opens the ad home from the section chooser. */
    fun adHome(phone: String = CLERK): AdHomeActivity {
        login(phone)
        val select = open(SelectActivity::class.java)
        click(select, R.id.img_ad)
        return next(select)
    }

    /** Starts the screen [from] last started, with its intent, and waits for its requests. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className) as Class<T>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        settle()
        return activity
    }

    /** Taps [id] in [from] and starts the screen that tap opened. */
    fun <T : Activity> tapTo(from: Activity, id: Int): T {
        click(from, id)
        return next(from)
    }

    /** Hands what [child] set as its result to [parent], as the system does when it closes. */
    fun returnResult(parent: Activity, started: Intent, child: Activity) {
        shadowOf(parent).receiveResult(started, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        settle()
    }

    /** Taps [id] inside row [index] of list [list]. */
    fun tapRow(activity: Activity, list: Int, index: Int, id: Int? = null) {
        val row = rows(activity, list)[index]
        (if (id == null) row else row.findViewById<View>(id)).performClick()
        settle()
    }

    /** Chooses entry [index] on the first wheel of the picker now shown and confirms it. */
    fun pick(index: Int) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        val wheel = all(root).filterIsInstance<NumberPicker>().first { it.visibility == View.VISIBLE }
        wheel.value = index
        all(root).filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
        settle()
    }

    /** Names the entries of the picker now shown. */
    fun choices(): List<String> {
        val root = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        return all(root).filterIsInstance<NumberPicker>().first { it.visibility == View.VISIBLE }.displayedValues.toList()
    }

    /** Storage and camera granted, as a user allows them. */
    fun grant() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)


    /** A small PNG in [dir] (the app's cache unless told), as a picked photo or file. */
    fun photo(name: String = "photo.png", dir: File = RuntimeEnvironment.getApplication().cacheDir): File {
        val file = File(dir, name)
        FileOutputStream(file).use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Answers the picker [from] started last (album or file chooser) with [file]. */
    fun choose(from: Activity, file: File) {
        val started = shadowOf(from).nextStartedActivity
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
    }

    /** A photo in the app's files, outside the cache, as one picked from the gallery. */
    fun galleryPhoto(name: String = "gallery.png"): File = photo(name, RuntimeEnvironment.getApplication().filesDir)

    /** Answers the permission request [screen] made last, granting all of it or none, as the user does. */
    fun answerPermissions(screen: Activity, allow: Boolean) {
        shadowOf(screen).clearNextStartedActivities() // the system's permission dialog and screens before
        val request = shadowOf(screen).lastRequestedPermission
        if (allow) grant()
        val results = IntArray(request.requestedPermissions.size) { if (allow) 0 else -1 }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
        settle()
    }

    /**
     * Taps [id] on [screen] twice: with the permissions denied no album opens; granted, the album
     * opens and the gallery photo picked there is sent and stays as it was.
     */
    fun pickKeptPhoto(screen: Activity, id: Int) {
        click(screen, id)
        answerPermissions(screen, false)
        assertNull(shadowOf(screen).nextStartedActivity)
        click(screen, id)
        answerPermissions(screen, true)
        val picked = galleryPhoto()
        val bytes = picked.readBytes()
        choose(screen, picked)
        assertArrayEquals(bytes, picked.readBytes())
    }

    fun order(id: Int): JSONObject = server.db.find("ad_order", "order_id", id)

    fun assertStarted(from: Activity, cls: Class<*>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    companion object {
        /** Clerk of supplier 1 without approval rights; owns orders 1-5. */
        const val CLERK = "13800000003"
        /** Clerk of supplier 1 with approval rights (is_check 1). */
        const val CHECKER = "13800000002"
    }
}
