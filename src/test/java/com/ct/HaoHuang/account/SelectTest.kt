/*
 * Checks SelectActivity after a login. It covers the user detail the screen stores, which section
 * buttons it shows, the activity each button starts and the CURRENTSEL value each one saves. It
 * also checks the update dialog, which appears when the installed version is older than the
 * server's. started() clicks a view and returns the class name of the activity that click
 * launched.
 */
package com.ct.HaoHuang.account

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.ad.AdHomeActivity
import com.ct.HaoHuang.activity.install.InstallMainActivity
import com.ct.HaoHuang.activity.login.SelectActivity
import com.ct.HaoHuang.activity.shop.MainActivity
import com.ct.HaoHuang.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A10, A11: SelectActivity stores the user's detail, offers the sections and the app update. */
class SelectTest : AccountTest() {

    private fun started(select: SelectActivity, id: Int): String {
        click(select, id)
        return shadowOf(select).nextStartedActivity.component!!.className
    }

    @Test
    fun a10_adClerkSeesTheAdSectionAndDetailIsStored() {
        login("13800000002")
        val select = open(SelectActivity::class.java)
        assertEquals("广告审批员", JSON.parseObject(saved(SpUtil.USERINFO)).getString("nickName"))
        assertEquals("2", saved(SpUtil.USER_ID))
        // User 2's stored detail fills IS_CHECK and SHOP_SUPPLIER_ID as well as the nickname
        // inside USERINFO.
        assertEquals("1", saved(SpUtil.IS_CHECK))
        assertEquals("1", saved(SpUtil.SHOP_SUPPLIER_ID))
        assertEquals(View.VISIBLE, select.findViewById<View>(R.id.img_ad).visibility)
        assertEquals("广告", select.findViewById<TextView>(R.id.img_ad).text.toString())
        assertEquals(AdHomeActivity::class.java.name, started(select, R.id.img_ad))
        // Each section button saves its own CURRENTSEL: ad 1, shop 2, install 3.
        assertEquals("1", saved(SpUtil.CURRENTSEL))
        assertTrue(select.isFinishing)
    }

    @Test
    fun a10_otherUsersChooseShopOrInstall() {
        login("13800000001")
        var select = open(SelectActivity::class.java)
        assertEquals(View.GONE, select.findViewById<View>(R.id.img_ad).visibility)
        assertEquals(InstallMainActivity::class.java.name, started(select, R.id.tv))
        assertEquals("3", saved(SpUtil.CURRENTSEL))
        // A second screen is opened for the shop button, since the first screen's click has
        // already started an activity.
        select = open(SelectActivity::class.java)
        assertEquals(MainActivity::class.java.name, started(select, R.id.img_shop))
        assertEquals("2", saved(SpUtil.CURRENTSEL))
    }

    @Test
    fun a11_newerVersionOffersTheDownload() {
        login("13800000001")
        val select = open(SelectActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("app有最新的版本", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        val download = shadowOf(select).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        // The download opens as a VIEW intent whose data ends with the versioned apk path.
        assertTrue(download.dataString!!.endsWith("/download/app-1.1.0.apk"))
    }

    @Test
    fun a11_upToDateVersionGetsNoDialog() {
        val app = RuntimeEnvironment.getApplication()
        // Setting the installed versionName to 1.1.0, the version in the other test's download
        // file name, means no update dialog may appear.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.1.0"
        login("13800000001")
        open(SelectActivity::class.java)
        // Searches every dialog shown, not only the latest, for the update message.
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog && shadowOf(it).message?.toString() == "app有最新的版本" })
    }
}
