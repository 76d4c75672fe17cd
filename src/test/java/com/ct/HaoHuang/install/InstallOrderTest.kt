/*
 * Covers the installers' order screens for staff (user type 0) and external installers (user type
 * 1): detail, install guide, punch-in, receipts, extra charge, completion, accepting, bleed size
 * and shipping. Each test signs in and opens a screen with an order_id extra, usually 1005, 1006
 * or 1007. It acts through buttons, dialogs and photo picks, then checks the toast and the order's
 * stored fields. Permissions are granted before every test. slot() reads one entry of an order's
 * remarks array by its type.
 */
package com.ct.HaoHuang.install

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.install.InstallOrderActivity
import com.ct.HaoHuang.activity.install.InstallOrderActivity1
import com.ct.HaoHuang.activity.install.InstallSuccessActivity
import com.ct.HaoHuang.activity.install.MessageActivity
import com.ct.HaoHuang.fragment.FragmentAddOrder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The installers' order screens: D7, D9-D17, D40, D41 (staff installer ut 0, external installer ut 1). */
class InstallOrderTest : InstallTest() {

    @Before
    fun grant() {
        // Location, storage and camera permissions are granted before each test, so screens that
        // check them carry on without asking. One test denies them again on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * first throws if no remarks entry has the given type, and the cast fails if remarks is not a
     * JSONArray.
     */
    private fun slot(orderId: Int, type: Int): JSONObject =
        (order(orderId, "remarks") as JSONArray).map { it as JSONObject }.first { it.getIntValue("type") == type }

    @Test
    fun staffSeesTheirToDoOrderAndOpensIt() { // D7
        signIn(0)
        val list = fromMenu("待完成")
        // Staff have exactly one order to do, and its detail shows the store of order 1005.
        assertEquals(1, rows(list, R.id.rc_order).size)
        tapRow(list, R.id.rc_order, 0, R.id.ll_item)
        val detail = next(list)
        assertTrue(detail is InstallOrderActivity)
        assertEquals("门店名称：晨光便利 人民路店", text(detail, R.id.tv_store_name))
    }

    @Test
    fun orderDetailShowsItsItemsAndTheEmbeddedFormsTapsDoNothing() { // D9
        signIn(0)
        val detail = open(InstallOrderActivity::class.java, "order_id" to "1005")
        assertEquals("收银台背景墙海报", text(detail, R.id.tv_description))
        assertEquals("联系人：陈店长", text(detail, R.id.tv_linkman))
        assertEquals(1, rows(detail, R.id.rc_item).size)
        // Both taps on the embedded form must leave the activity open, with the FragmentAddOrder
        // still attached.
        click(detail, R.id.tv_materials)
        click(detail, R.id.tv_delete)
        assertFalse(detail.isFinishing)
        assertTrue(detail.supportFragmentManager.fragments.any { it is FragmentAddOrder })
    }

    @Test
    fun guideIsTheOrdersOwnMaterialsOnEachScreenAndItsSubmitIsAnswered() { // D10
        // Each triple gives a user type, a screen and an order. The guide dialog may load its HTML
        // into webview or mWebView, and single() requires that exactly one of them did.
        for ((ut, screen, orderId) in listOf(Triple(1, InstallOrderActivity1::class.java, "1006"),
                Triple(0, InstallSuccessActivity::class.java, "1007"), Triple(0, InstallOrderActivity::class.java, "1005"))) {
            signIn(ut)
            click(open(screen, "order_id" to orderId), R.id.tv_az)
            val shown = listOf(R.id.webview, R.id.mWebView).mapNotNull { shadowOf(dialog().findViewById<WebView>(it)).lastLoadDataWithBaseURL }
            assertTrue(shown.single().data.contains("背胶PP纸安装指导"))
        }
        // Only the last dialog opened, the one for order 1005, is submitted, and the server's
        // answer "success" is shown as the toast.
        dialog().findViewById<TextView>(R.id.tv_dialog_submit).performClick()
        settle()
        assertEquals("success", toast())
    }

    @Test
    fun punchInSendsLocationAndPhotoAndShowsInHistory() { // D11
        // The GPS fix is set before the screen opens. The dialog prints it with six decimals, so
        // 32.04 becomes 32.040000.
        val here = Location(LocationManager.GPS_PROVIDER)
        here.latitude = 32.04
        here.longitude = 118.78
        here.time = System.currentTimeMillis()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        signIn(0)
        val detail = open(InstallOrderActivity::class.java, "order_id" to "1005")
        click(detail, R.id.tv_daka)
        val daka = dialog()
        assertEquals("打卡位置：32.040000,118.780000", daka.findViewById<TextView>(R.id.tv_dialog_address).text.toString())
        // The photo is supplied after img_daka, and tv_time submits the punch-in.
        daka.findViewById<View>(R.id.img_daka).performClick()
        pickPhoto(detail)
        daka.findViewById<TextView>(R.id.tv_time).performClick()
        settle()
        assertEquals("打卡成功", toast())
        val stored = server.db.list("az_daka").last() as JSONObject
        assertEquals("32.040000,118.780000", stored.getString("address"))
        // The stored image is a URL on the local server, so the photo was uploaded before the
        // punch-in was stored.
        assertTrue(stored.getString("image").startsWith("http://127.0.0.1:"))

        click(detail, R.id.tv_daka)
        // The second tab of a new punch-in dialog lists the history, which is expected to hold two
        // rows.
        dialog().findViewById<View>(R.id.ll_daka_2).performClick()
        settle()
        assertEquals(2, rows(dialog().findViewById<RecyclerView>(R.id.rc_data_list)).size)
    }

    @Test
    fun receiptsSendTheUploadedPhotoWithRemarkAndAnswer() { // D12
        signIn(1)
        val detail = open(InstallOrderActivity1::class.java, "order_id" to "1006")
        // The remark is typed before the upload, and the type 1 slot then holds both the remark
        // and the uploaded file's URL.
        type(detail, R.id.ed_remark1, "门头已装好")
        click(detail, R.id.tv_file1)
        pickPhoto(detail)
        assertEquals("门头已装好", slot(1006, 1).getString("remark"))
        assertTrue(slot(1006, 1).getString("file").startsWith("http://127.0.0.1:"))
        // tv_msg_1 stores 无问题 in the type 2 slot.
        click(detail, R.id.tv_msg_1)
        assertEquals("无问题", slot(1006, 2).getString("msg"))

        signIn(0)
        val done = open(InstallSuccessActivity::class.java, "order_id" to "1007")
        click(done, R.id.tv_file3)
        pickPhoto(done)
        assertTrue(slot(1007, 3).getString("file").startsWith("http://127.0.0.1:"))
    }

    @Test
    fun receiptUploadKeepsThePickedPhotoAndOpensTheAlbumOnceAllowed() { // D12
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "receipt.png")
        // A 40 by 30 PNG is written, and its bytes are kept, to show later that the upload leaves
        // the picked file unchanged.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val original = photo.readBytes()
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        for ((ut, screen, orderId) in listOf(Triple(1, InstallOrderActivity1::class.java, 1006),
                Triple(0, InstallSuccessActivity::class.java, 1007), Triple(0, InstallOrderActivity::class.java, 1005))) {
            signIn(ut)
            val detail = open(screen, "order_id" to orderId.toString())
            click(detail, R.id.tv_file3)
            // The album's result is fed back as RESULT_OK with the file's URI, because Robolectric
            // does not deliver it by itself.
            shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            settle()
            assertTrue(slot(orderId, 3).getString("file").startsWith("http://127.0.0.1:"))
            assertArrayEquals(original, photo.readBytes())
            // For InstallOrderActivity, the permission check below is skipped.
            if (screen == InstallOrderActivity::class.java) continue
            shadowOf(app).denyPermissions(*perms)
            click(detail, R.id.tv_file1)
            // This call consumes the permission request the click started, so the next read sees
            // only what follows the grant.
            shadowOf(detail).nextStartedActivityForResult // the permission request
            shadowOf(app).grantPermissions(*perms)
            // A zero for each entry is PackageManager.PERMISSION_GRANTED, so every permission is
            // reported as granted with request code 220. The album's GET_CONTENT intent must then
            // start.
            detail.onRequestPermissionsResult(220, perms, IntArray(perms.size))
            assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(detail).nextStartedActivityForResult?.intent?.action)
        }
    }

    @Test
    fun installersScreensShowAnOrderWithoutItems() { // D9, D17
        // Without items, all three installer screens must still show the store name and an empty
        // rc_item.
        server.db.find("az_order", "order_id", 1005).remove("items")
        signIn(0)
        for (screen in listOf(InstallOrderActivity::class.java, InstallOrderActivity1::class.java, InstallSuccessActivity::class.java)) {
            val detail = open(screen, "order_id" to "1005")
            assertEquals("门店名称：晨光便利 人民路店", text(detail, R.id.tv_store_name))
            assertEquals(0, rows(detail, R.id.rc_item).size)
        }
    }

    @Test
    fun extraChargeIsStored() { // D13
        signIn(0)
        val detail = open(InstallOrderActivity::class.java, "order_id" to "1005")
        click(detail, R.id.tv_sq)
        dialog().findViewById<EditText>(R.id.ed_price).setText("150")
        dialog().findViewById<EditText>(R.id.ed_remark).setText("加装支架")
        dialog().findViewById<TextView>(R.id.tv_dialog_submit).performClick()
        settle()
        assertEquals("加价申请已提交", toast())
        val apply = server.db.find("az_price_apply", "order_id", 1005)
        // The price typed as 150 is stored and read back as the string "150".
        assertEquals("150", apply.getString("price"))
        assertEquals("加装支架", apply.getString("remark"))
    }

    @Test
    fun completingMovesTheOrderToTheCompletedList() { // D14
        signIn(0)
        val detail = open(InstallOrderActivity::class.java, "order_id" to "1005")
        click(detail, R.id.rightView)
        dialog().findViewById<TextView>(R.id.tv_dialog_submit).performClick()
        settle()
        assertEquals("订单已完成", toast())
        assertOrder(1005, "status", 3)
        // Completing moves order 1005 to status 3, and the completed list grows to two rows.
        assertEquals(2, rows(fromMenu("完成订单"), R.id.rc_order).size)
    }

    @Test
    fun externalInstallerAcceptsTheOrder() { // D15
        signIn(1)
        val detail = open(InstallOrderActivity1::class.java, "order_id" to "1006")
        click(detail, R.id.tv_jiedan)
        dialog().findViewById<TextView>(R.id.tv_dialog_submit).performClick()
        settle()
        assertEquals("接单成功", toast())
        // Accepting the order stores meet_status 1 on order 1006.
        assertOrder(1006, "meet_status", 1)
    }

    @Test
    fun bleedSizeIsStoredAndBothSizesAreAskedFor() { // D16
        signIn(1)
        val detail = open(InstallOrderActivity1::class.java, "order_id" to "1006")
        click(detail, R.id.tv_chuxue)
        val bleed = dialog()
        // Width is checked before height. With only the width given, the submit is refused and
        // chuxue_width stays unset.
        bleed.findViewById<TextView>(R.id.tv_dialog_submit).performClick()
        assertEquals("请输入宽", toast())
        bleed.findViewById<EditText>(R.id.ed_width).setText("3")
        bleed.findViewById<TextView>(R.id.tv_dialog_submit).performClick()
        assertEquals("请输入高", toast())
        assertEquals(null, order(1006, "chuxue_width"))
        bleed.findViewById<EditText>(R.id.ed_height).setText("4")
        bleed.findViewById<TextView>(R.id.tv_dialog_submit).performClick()
        settle()
        assertEquals("出血尺寸已提交", toast())
        // Once both sizes are given, they are stored as the numbers 3 and 4.
        assertOrder(1006, "chuxue_width", 3)
        assertOrder(1006, "chuxue_height", 4)
    }

    @Test
    fun completedOrderOpensItsDetail() { // D17
        signIn(0)
        val list = fromMenu("完成订单")
        // The first completed row opens InstallSuccessActivity, not the to-do detail.
        tapRow(list, R.id.rc_order, 0, R.id.ll_item)
        val detail = next(list)
        assertTrue(detail is InstallSuccessActivity)
        assertEquals("门店名称：星河超市 江宁店", text(detail, R.id.tv_store_name))
    }

    @Test
    fun shippingDialogAndSupportOpen() { // D40, D41
        signIn(0)
        val detail = open(InstallOrderActivity::class.java, "order_id" to "1005")
        click(detail, R.id.tv_wuliu)
        val shipping = dialog()
        assertTrue(shipping.isShowing)
        // tv_cancel closes the shipping dialog, and the support button then opens MessageActivity
        // titled 联系客服.
        shipping.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertFalse(shipping.isShowing)
        click(detail, R.id.tv_kefu)
        val support = next(detail)
        assertTrue(support is MessageActivity)
        assertEquals("联系客服", text(support, R.id.titleView))
    }
}
