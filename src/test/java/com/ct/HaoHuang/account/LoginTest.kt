/*
 * Exercises code and password login, registration, password reset and push registration through
 * the real activities against the ApiTest server. The helpers type a phone, request a code, read
 * that code back from the server's sms_code table and submit it. assertLoggedInTo then checks the
 * next screen, the stored phone, and that the saved token maps on the server to the user's id. The
 * host-2 tests first remove a host1 route, so only host 2 can answer the app's request.
 */
package com.ct.HaoHuang.account

import android.view.View
import android.widget.CheckBox
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.login.LoginActivity
import com.ct.HaoHuang.activity.login.RegisterActivity
import com.ct.HaoHuang.activity.login.ResetActivity
import com.ct.HaoHuang.activity.login.SelectActivity
import com.ct.HaoHuang.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** A4-A9, A12: login by code and password on both hosts, register, reset; push; the login rules. */
class LoginTest : AccountTest() {

    /**
     * Path prefix of the user endpoints in the server's host1 map; the host-2 tests remove the
     * login and loginByPwd entries under it.
     */
    private val api = "/index.php/api/user.userWeb/"

    /** Logs in on LoginActivity's code mode with the code the stand-in sent. */
    private fun codeLogin(phone: String, az: Boolean = false): LoginActivity {
        val login = open(LoginActivity::class.java)
        type(login, R.id.ed_phone, phone)
        // The code has to be requested before code(phone) runs, because that lookup reads the
        // sms_code row the request leaves on the server.
        click(login, R.id.tv_get_vcode)
        type(login, R.id.ed_vcode, code(phone))
        // The agreement box must be ticked; unticked, the screen answers with a toast instead, as
        // refusalsShowTheMessageAndLogNobodyIn shows.
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        // az selects the tv_an_login button, which the host-2 tests use.
        click(login, if (az) R.id.tv_an_login else R.id.tv_login)
        return login
    }

    private fun assertLoggedInTo(login: LoginActivity, phone: String) {
        assertEquals(SelectActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
        assertEquals(phone, saved(SpUtil.MOBILE))
        // server.tokens maps a saved token to a user id. Matching that id with the user's user_id
        // shows the stored token belongs to this phone.
        assertEquals(server.tokens[saved(SpUtil.TOKEN)].toString(), user(phone)!!.getString("user_id"))
    }

    @Test
    fun a4_codeLoginOnHost1StoresUserAndRole() {
        // A password login of another user runs first, so the assertions also show that code login
        // overwrites the stored user id and type.
        login("13800000004")
        assertLoggedInTo(codeLogin("13800000006"), "13800000006")
        assertEquals("6", saved(SpUtil.USER_ID))
        assertEquals("2", saved(SpUtil.USERTYPE))
        assertLoggedInTo(codeLogin("13800000001"), "13800000001")
        assertEquals("1", saved(SpUtil.USER_ID))
        // User 1 stores -1 and user 6 stores 2, the same values serverTypeMapsToUserType expects
        // for them.
        assertEquals("-1", saved(SpUtil.USERTYPE))
    }

    @Test
    fun a5_passwordLoginOnHost1StoresUserAndRole() {
        assertLoggedInTo(login("13800000004"), "13800000004")
        assertEquals("4", saved(SpUtil.USER_ID))
        assertEquals("0", saved(SpUtil.USERTYPE))
    }

    @Test
    fun a6_codeLoginOnHost2() {
        // With host1's login route removed, the code login has to succeed through host 2.
        server.host1.remove(api + "login")
        assertLoggedInTo(codeLogin("13800000005", az = true), "13800000005")
    }

    @Test
    fun a7_passwordLoginOnHost2() {
        server.host1.remove(api + "loginByPwd")
        assertLoggedInTo(login("13800000006", az = true), "13800000006")
        assertEquals("2", saved(SpUtil.USERTYPE))
    }

    @Test
    fun a8_register() {
        val register = open(RegisterActivity::class.java)
        type(register, R.id.ed_phone, "13900000001")
        click(register, R.id.tv_get_vcode)
        type(register, R.id.ed_vcode, code("13900000001"))
        type(register, R.id.ed_password, "abc123")
        type(register, R.id.ed_again_password, "abc123")
        register.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        click(register, R.id.tv_next)
        assertEquals("注册成功，请等待审核", ShadowToast.getTextOfLatestToast())
        assertTrue(register.isFinishing)
        // Besides the toast and the finishing screen, the server must now hold the new user with
        // the typed password.
        assertEquals("abc123", user("13900000001")!!.getString("password"))
    }

    @Test
    fun a9_resetPassword() {
        val reset = open(ResetActivity::class.java)
        type(reset, R.id.ed_phone, "13800000001")
        click(reset, R.id.tv_get_vcode)
        type(reset, R.id.ed_vcode, code("13800000001"))
        click(reset, R.id.tv_next)
        assertEquals(View.VISIBLE, reset.findViewById<View>(R.id.ll_password).visibility)
        // A mismatched pair and then a five-character pair are each refused with their own toast,
        // and neither may change the server's password from its initial 123456.
        for ((password, again, msg) in listOf(
            Triple("654321", "654320", "两次输入的密码不一致"),
            Triple("65432", "65432", "请设置6-12位密码"),
        )) {
            type(reset, R.id.ed_password, password)
            type(reset, R.id.ed_again_password, again)
            click(reset, R.id.tv_next)
            assertEquals(msg, ShadowToast.getTextOfLatestToast())
            assertEquals("123456", user("13800000001")!!.getString("password"))
        }
        type(reset, R.id.ed_password, "654321")
        type(reset, R.id.ed_again_password, "654321")
        click(reset, R.id.tv_next)
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
        assertTrue(reset.isFinishing)
        assertEquals("654321", user("13800000001")!!.getString("password"))
    }

    @Test
    fun a12_pushRegistersAndTakesThePhoneAsAlias() {
        login("13800000001")
        assertTrue(ShadowLog.getLogsForTag("PushHelper").any { it.msg.startsWith("register success") })
        assertTrue(ShadowLog.getLogsForTag("UPushAlias").any { it.msg.startsWith("setAlias 13800000001 haohuang: true") })
    }

    /** passwordLogin: server type 0 -> "-1", 11..16 -> "0".."5", 17 -> "5"; any other keeps the stored one. */
    @Test
    fun serverTypeMapsToUserType() {
        // Index i is user i+1: users 1-3 store -1, users 4-9 store 0 to 5, and user 10 stores 5
        // again. The format call pads the number, so i 0 gives 13800000001 and i 9 gives
        // 13800000010.
        val expected = listOf("-1", "-1", "-1", "0", "1", "2", "3", "4", "5", "5")
        for ((i, type) in expected.withIndex()) {
            login("138000000%02d".format(i + 1))
            assertEquals("user ${i + 1}", type, saved(SpUtil.USERTYPE))
        }
        // Type 99 has no mapping, so the login keeps the value stored by the previous one, which
        // for user 10 was 5.
        user("13800000001")!!["type"] = 99
        login("13800000001")
        assertEquals("5", saved(SpUtil.USERTYPE))
    }

    /** Refusals come back as the stand-in's message in a toast (HttpCallback), and nothing is stored. */
    @Test
    fun refusalsShowTheMessageAndLogNobodyIn() {
        for ((phone, password, msg) in listOf(
            Triple("13800000001", "wrong", "密码错误"),
            Triple("13911112222", "123456", "该手机号未注册"),
        )) {
            val login = login(phone, password)
            assertEquals(msg, ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(login).nextStartedActivity)
            // An empty TOKEN after each refusal shows that no session was stored.
            assertEquals("", saved(SpUtil.TOKEN))
        }
        val login = open(LoginActivity::class.java)
        type(login, R.id.ed_phone, "13800000001")
        click(login, R.id.tv_get_vcode)
        // With a wrong code and the box unticked, the agreement check comes first. Once the box is
        // ticked, the wrong code reaches the server and is refused with its own toast.
        type(login, R.id.ed_vcode, "wrong")
        click(login, R.id.tv_login)
        assertEquals("请勾选用户协议和隐私协议", ShadowToast.getTextOfLatestToast())
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        click(login, R.id.tv_login)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
