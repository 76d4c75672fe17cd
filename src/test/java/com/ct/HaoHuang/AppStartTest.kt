/*
 * Drives the app's first start under Robolectric and prints what each stage finds before asserting
 * it. It checks that the application is the app's own class, builds the launcher and reads its
 * privacy dialog, then agrees, counts the guide pages and taps the last page to see which screen
 * starts. A failing run still shows in the output how far the start got. The steps depend on their
 * order: the pager is read only after the positive button and settle(), and the login intent
 * exists only after the third page is tapped.
 */
package com.ct.HaoHuang

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ct.HaoHuang.activity.login.LauncherActivity
import com.ct.HaoHuang.activity.login.LoginActivity
import com.ct.HaoHuang.application.myApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start (README): the application from the manifest, then the launcher activity; prints what it
 * shows. First run: the privacy dialog; agreeing shows the three guide pages; the third opens login.
 */
class AppStartTest : ApiTest() {

    @Test
    fun launcherShowsPrivacyDialogThenGuideThenLogin() {
        assertTrue(RuntimeEnvironment.getApplication() is myApplication)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message).text.toString()
        println("LauncherActivity shows: " + shadowOf(dialog).title + "\n  " + message)
        // The title is compared through the dialog's shadow, while the message is read from the
        // dialog's android.R.id.message view.
        assertEquals("隐私政策授权", shadowOf(dialog).title.toString())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        val pages = launcher.findViewById<ViewPager>(R.id.viewpage)
        println("Agreed: the guide shows ${pages.adapter!!.count} pages")
        assertEquals(3, pages.adapter!!.count)

        // Index 2 is the third page. It is made current before its child view is clicked, and
        // checkedPerformClick fails the test if that view is not shown or not enabled.
        pages.currentItem = 2
        shadowOf(pages.getChildAt(2)).checkedPerformClick()
        val next = shadowOf(launcher).nextStartedActivity
        println("Tapping the third page opens " + next.component!!.shortClassName)
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }
}
