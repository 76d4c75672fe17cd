package com.ct.HaoHuang.install

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.ct.HaoHuang.ApiTest
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.install.InstallMainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** The install-crew tests' shared steps: sign in by role, the home menu, rows, pickers, photos. */
abstract class InstallTest : ApiTest() {

    /** Logs in as the data file's user of USERTYPE [ut] (0 staff installer ... 5 boss). */
    fun signIn(ut: Int) {
        login("1380000000" + (ut + 4))
    }

    /** Taps [label] in the home menu (Select > Install) and opens the screen it starts. */
    fun fromMenu(label: String): Activity {
        val home = open(InstallMainActivity::class.java)
        val row = rows(home, R.id.rc_instaill).first { it.findViewById<TextView>(R.id.tv_value).text == label }
        row.performClick()
        settle()
        return next(home)
    }

    /** Taps [childId] in row [position] of list [listId]. */
    fun tapRow(activity: Activity, listId: Int, position: Int, childId: Int) {
        rows(activity, listId)[position].findViewById<View>(childId).performClick()
        settle()
    }

    /** Starts the screen that [from] started last and waits for its requests. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        settle()
        return activity
    }

    /** Chooses entry [index] in the picker that is showing and confirms it. */
    fun pick(index: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        val wheel = views(dialog.window!!.decorView).filterIsInstance<NumberPicker>().first { it.visibility == View.VISIBLE }
        wheel.value = index
        confirm()
    }

    /** Taps "确定" in the picker that is showing. */
    fun confirm() {
        val dialog = ShadowDialog.getLatestDialog()
        views(dialog.window!!.decorView).filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
        settle()
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()



    fun type(activity: Activity, id: Int, value: String) {
        activity.findViewById<TextView>(id).text = value
    }

    /** Answers the album [activity] opened last with a new picture. */
    fun pickPhoto(activity: Activity) {
        val started = shadowOf(activity).nextStartedActivityForResult
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo" + System.nanoTime() + ".png")
        FileOutputStream(file).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
    }

    /** The order's stored field in the stand-in. */
    fun order(id: Int, field: String): Any? = server.db.find("az_order", "order_id", id).get(field)

    fun assertOrder(id: Int, field: String, expected: Any?) {
        assertEquals(expected.toString(), order(id, field).toString())
    }

    private fun views(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)
}
