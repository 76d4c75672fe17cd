/*
 * Covers the profile tab, the user editor, the settings screens, logout and the support chat.
 * Where a screen needs a user, each test logs in through ApiTest and then checks both the UI and
 * the server's user rows. started() clicks a view and returns the intent the activity launched
 * next, null when nothing started, which the callers' !! turns into a failure. Pictures and cache
 * files are written into real app directories, so upload, deletion and byte-for-byte preservation
 * can be checked.
 */
package com.ct.HaoHuang.account

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.login.LoginActivity
import com.ct.HaoHuang.activity.shop.AboutActivity
import com.ct.HaoHuang.activity.shop.DePhoneActivity
import com.ct.HaoHuang.activity.shop.MainActivity
import com.ct.HaoHuang.activity.shop.SettingActivity
import com.ct.HaoHuang.activity.shop.SettingPhoneActivity
import com.ct.HaoHuang.activity.shop.SettingYSActivity
import com.ct.HaoHuang.activity.shop.SettingZHActivity
import com.ct.HaoHuang.activity.shop.TSActivity
import com.ct.HaoHuang.activity.shop.UserInfoActivity
import com.ct.HaoHuang.utils.SpUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** A13-A23: profile, nickname, avatar, settings (cache, permissions, about, phone, account), log out, chat. */
class ProfileTest : AccountTest() {

    /**
     * Reads the shared title bar; used for the About and TS screens, which only show fixed titles.
     */
    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.titleView).text.toString()

    private fun started(activity: Activity, id: Int): Intent {
        click(activity, id)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun a13_profileTabShowsTheUserAndOpensItsEditor() {
        login("13800000001")
        val main = open(MainActivity::class.java)
        click(main, R.id.home_rb2)
        assertEquals("商城顾客", main.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("普通会员", main.findViewById<TextView>(R.id.tv_level).text.toString())
        val edit = started(main, R.id.ll_user)
        assertEquals(UserInfoActivity::class.java.name, edit.component!!.className)
        assertEquals("商城顾客", edit.getStringExtra("name"))
    }

    @Test
    fun a13_userRowBeforeTheProfileLoads() {
        // There is no login here, so the row has to open the editor before any profile data has
        // arrived.
        val main = open(MainActivity::class.java)
        click(main, R.id.home_rb2)
        assertEquals(UserInfoActivity::class.java.name, started(main, R.id.ll_user).component!!.className)
    }

    @Test
    fun a13_profileTabClosedBeforeItsAnswer() {
        login("13800000001")
        // The whole lifecycle runs while the test holds the server object's lock, and settle()
        // comes only after destroy. The tab's request can therefore only complete once the
        // activity is gone, and the test passes if that does not crash.
        val main = synchronized(server) {
            Robolectric.buildActivity(MainActivity::class.java).setup().apply {
                get().findViewById<View>(R.id.home_rb2).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                pause().stop().destroy()
            }
        }
        settle()
        assertTrue(main.get().isDestroyed)
    }

    @Test
    fun a14_nicknameIsSavedWhenTheKeyboardCloses() {
        login("13800000001")
        val info = open(UserInfoActivity::class.java, "name" to "商城顾客", "avatarUrl" to "")
        // The nickname is typed between opening and closing the keyboard. keyboard() changes the
        // display height and dispatches a global layout, and the save is expected on the closing
        // one.
        keyboard(info, true)
        type(info, R.id.ed_name, "新昵称")
        keyboard(info, false)
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertTrue(info.isFinishing)
        assertEquals("新昵称", user("13800000001")!!.getString("nickName"))
    }

    @Test
    fun a15_avatarIsUploadedAndSaved() {
        login("13800000001")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val info = open(UserInfoActivity::class.java, "name" to "商城顾客", "avatarUrl" to "")
        click(info, R.id.ll_img)
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = File(app.filesDir, "me.jpg")
        // An 8x8 JPEG is written into the app's files, and its bytes are kept to show that the
        // upload leaves the picked file unchanged.
        FileOutputStream(photo).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val original = photo.readBytes()
        // The picker is answered with a file Uri, as the system does, and settle() lets the upload
        // complete before the server is read.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        settle()
        val avatar = user("13800000001")!!.getString("avatarUrl")
        // The stored URL is the assertion message, so a failure shows what was saved.
        assertTrue(avatar, avatar.contains("/uploads/"))
        assertTrue(info.isFinishing)
        assertArrayEquals(original, photo.readBytes())
    }

    @Test
    fun a15_pickerOpensOnlyWithAllPermissions() {
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val info = open(UserInfoActivity::class.java, "name" to "商城顾客", "avatarUrl" to "")
        click(info, R.id.ll_img)
        // Clears what the click started, so the null check afterwards sees only what the denied
        // answer starts.
        shadowOf(info).clearNextStartedActivities()
        // All three permissions are denied, so no picker may start.
        info.onRequestPermissionsResult(220, perms, IntArray(3) { PackageManager.PERMISSION_DENIED })
        assertNull(shadowOf(info).nextStartedActivityForResult)
        // The grant is also applied on the application before the granted answer, so any check of
        // the real grant state agrees with the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        info.onRequestPermissionsResult(220, perms, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(info).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun a16_clearCache() {
        val app = RuntimeEnvironment.getApplication()
        // 2048 bytes of cache show as 2.00KB (2048 / 1024 with two decimals); after clearing, the
        // label shows 0.00KB and the file is gone.
        val cached = File(app.cacheDir, "c.bin").apply { writeBytes(ByteArray(2048)) }
        val setting = open(SettingActivity::class.java)
        assertEquals("2.00KB", setting.findViewById<TextView>(R.id.tv_size).text.toString())
        click(setting, R.id.ll_size)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("0.00KB", setting.findViewById<TextView>(R.id.tv_size).text.toString())
        assertFalse(cached.exists())
    }

    @Test
    fun a17_permissionStatusAndSystemSettings() {
        // Only READ_EXTERNAL_STORAGE and CAMERA are granted, so the two status rows are expected
        // to show different texts.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val ys = open(SettingYSActivity::class.java)
        assertEquals("已允许", ys.findViewById<TextView>(R.id.tv_state1).text.toString())
        assertEquals("已禁止", ys.findViewById<TextView>(R.id.tv_state2).text.toString())
        val settings = started(ys, R.id.tv_state2)
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        // The data Uri names the app's package, so system settings open on this app's details
        // page.
        assertEquals("package:com.ct.HaoHuang", settings.dataString)
    }

    /** A17-A20 entries, A18 About, A19 TS: Setting's rows open their screens; the static ones show their titles. */
    @Test
    fun a18_a19_settingRowsAndStaticScreens() {
        val setting = open(SettingActivity::class.java)
        // Each pair is a row id and the activity its click must start. started() reads the intent
        // right after each click, so the pairs don't affect each other.
        for ((id, cls) in listOf(R.id.ll_phone to SettingPhoneActivity::class.java, R.id.ll_ys to SettingYSActivity::class.java,
            R.id.ll_zh to SettingZHActivity::class.java, R.id.ll_about to AboutActivity::class.java, R.id.ll_ts to TSActivity::class.java)) {
            assertEquals(cls.name, started(setting, id).component!!.className)
        }
        assertEquals("关于我们", title(open(AboutActivity::class.java)))
        assertEquals("消息与推送通知", title(open(TSActivity::class.java)))
    }

    @Test
    fun a20_changeTheBoundPhone() {
        login("13800000001")
        val phone = open(SettingPhoneActivity::class.java)
        type(phone, R.id.ed_phone, "13900000002")
        click(phone, R.id.tv_get_vcode)
        type(phone, R.id.ed_vcode, code("13900000002"))
        click(phone, R.id.tv_bind_mobile)
        assertTrue(phone.isFinishing)
        // The server now finds user 1 under the new number.
        assertEquals("1", user("13900000002")!!.getString("user_id"))
    }

    @Test
    fun a21_cancelTheAccount() {
        login("13800000001")
        // The account screen's next button has to start the cancel screen, which the test then
        // opens separately.
        assertEquals(DePhoneActivity::class.java.name, started(open(SettingZHActivity::class.java), R.id.tv_next).component!!.className)
        val de = open(DePhoneActivity::class.java)
        // The cancel screen fills the phone in from the logged-in user.
        assertEquals("13800000001", de.findViewById<EditText>(R.id.ed_phone).text.toString())
        click(de, R.id.tv_get_vcode)
        type(de, R.id.ed_code, code("13800000001"))
        click(de, R.id.rl_submit)
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast())
        assertTrue(de.isFinishing)
        // After cancelling, the server has no user with that phone.
        assertNull(user("13800000001"))
    }

    @Test
    fun a22_logOut() {
        login("13800000001")
        val setting = open(SettingActivity::class.java)
        assertEquals(LoginActivity::class.java.name, started(setting, R.id.tv_exit).component!!.className)
        assertTrue(setting.isFinishing)
        // The token is checked only after LoginActivity has been opened.
        open(LoginActivity::class.java)
        assertEquals("", saved(SpUtil.TOKEN))
    }

    @Test
    fun a23_onlineSupportChatFromTheMeTab() {
        login("13800000001")
        val main = open(MainActivity::class.java)
        click(main, R.id.home_rb2)
        val found = ArrayList<View>()
        // Finds the support row by its text; single() fails if there is no match or more than one.
        main.window.decorView.findViewsWithText(found, "在线客服", View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
        val chat = shadowOf(main).nextStartedActivity
        // The chat link goes through a chooser, and the wrapped intent carries the chat scheme in
        // its data.
        assertEquals(Intent.ACTION_CHOOSER, chat.action)
        assertEquals("meiqia", chat.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data!!.scheme)
    }
}
