package com.ct.HaoHuang.account

import android.app.Activity
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.ApiTest
import com.ct.HaoHuang.utils.SpUtil
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay

/** Steps the account tests share: the SMS code the stand-in issued, typing, the soft keyboard. */
abstract class AccountTest : ApiTest() {

    /** The last code the stand-in "sent" to [phone] (it logs it in place of an SMS). */
    fun code(phone: String): String = server.db.find("sms_code", "mobile", phone).getString("code")

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** The stand-in's user with [phone], null when there is none. */
    fun user(phone: String): JSONObject? = server.db.find("user", "mobile", phone)

    fun saved(key: String): String = SpUtil.getInstance().getStringValue(key)

    /** Opens ([shown]) or closes the soft keyboard: it takes 300 px off the window's visible height. */
    fun keyboard(activity: Activity, shown: Boolean) {
        val display = ShadowDisplay.getDefaultDisplay()
        shadowOf(display).setHeight(display.height + if (shown) -300 else 300)
        activity.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
        settle()
    }
}
