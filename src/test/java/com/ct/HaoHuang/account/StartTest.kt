/*
 * Tests the launcher's privacy dialog, the agreement links and the routing once consent is stored.
 * launch() builds a fresh LauncherActivity each time, so the consent and token values written
 * through MyPreferences and SpUtil between launches decide what the next launch does. started()
 * returns the activity's next started intent, or null when it started nothing.
 */
package com.ct.HaoHuang.account

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.WebViewActivity
import com.ct.HaoHuang.activity.login.LauncherActivity
import com.ct.HaoHuang.activity.login.LoginActivity
import com.ct.HaoHuang.activity.login.SelectActivity
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.umeng.MyPreferences
import com.ct.HaoHuang.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A1-A3: the privacy dialog, the agreement pages, the launcher's routing (first run: AppStartTest). */
class StartTest : AccountTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun launch() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    private fun started(activity: android.app.Activity) = shadowOf(activity).nextStartedActivity

    @Test
    fun a1_refusingClosesTheLauncherAndConsentIsKeptOnAgreeing() {
        val launcher = launch()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        assertTrue(launcher.isFinishing)
        assertNull(started(launcher))
        // Refusing closes the launcher, starts nothing and stores no consent.
        assertFalse(MyPreferences.getInstance(app).hasAgreePrivacyAgreement())

        launch()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(MyPreferences.getInstance(app).hasAgreePrivacyAgreement())
        launch()
        // The same dialog object is still the latest after the third launch, so the launcher
        // showed no new dialog once consent was stored.
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun a2_agreementPagesOpenFromTheDialogAndTheLoginScreen() {
        val launcher = launch()
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        val text = message.text as Spanned
        // The spans are looked up by the character ranges 39-43 and 46-51 of the dialog message,
        // and [0] takes the first span found in each range.
        text.getSpans(39, 43, ClickableSpan::class.java)[0].onClick(message)
        // The first link starts a page with HttpUrl.userArticle as its url extra, and the second
        // with HttpUrl.article.
        assertEquals(HttpUrl.userArticle, started(launcher).getStringExtra("url"))
        text.getSpans(46, 51, ClickableSpan::class.java)[0].onClick(message)
        assertEquals(HttpUrl.article, started(launcher).getStringExtra("url"))

        val login = open(LoginActivity::class.java)
        val links = ArrayList<View>()
        login.window.decorView.findViewsWithText(links, "《隐私政策》", View.FIND_VIEWS_WITH_TEXT)
        links[0].performClick()
        val page = started(login)
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(HttpUrl.article, page.getStringExtra("url"))

        val web = open(WebViewActivity::class.java, "url" to HttpUrl.article)
        // The web screen loads exactly the url extra it was given.
        assertEquals(HttpUrl.article, shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    /** Once agreed and past the guide: a saved token goes to SelectActivity, none to LoginActivity. */
    @Test
    fun a3_launcherRoutesBySavedToken() {
        MyPreferences.getInstance(app).agreePrivacyAgreement = true
        // Consent plus ISFIRSTLOGIN true skip both the dialog and the guide here, so the saved
        // token alone decides the route.
        SpUtil.getInstance().setBooleanValue(SpUtil.ISFIRSTLOGIN, true)
        SpUtil.getInstance().setStringValue(SpUtil.TOKEN, "saved")
        var launcher = launch()
        assertEquals(SelectActivity::class.java.name, started(launcher).component!!.className)
        assertTrue(launcher.isFinishing)

        // An empty token sends the next launch to LoginActivity.
        SpUtil.getInstance().setStringValue(SpUtil.TOKEN, "")
        launcher = launch()
        assertEquals(LoginActivity::class.java.name, started(launcher).component!!.className)
        assertTrue(launcher.isFinishing)
    }

    /** Until the dialog is agreed to, a saved token routes nowhere. */
    @Test
    fun noRoutingBeforeAgreement() {
        // Everything but consent is set, so the dialog still shows and no screen starts.
        SpUtil.getInstance().setBooleanValue(SpUtil.ISFIRSTLOGIN, true)
        SpUtil.getInstance().setStringValue(SpUtil.TOKEN, "saved")
        val launcher = launch()
        assertNull(started(launcher))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
