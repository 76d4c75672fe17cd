package com.ct.HaoHuang

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import com.ct.HaoHuang.activity.login.LoginActivity
import com.ct.HaoHuang.http.HttpUrl
import com.lzy.okgo.OkGo
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URI

/**
 * Base of the tests that run the app's screens against the API stand-in (stubs/apiserver), started
 * fresh from its data file for each test on the ports that surefire's argLine gives HttpUrl
 * (pom properties api.port1 and api.port2).
 */
@RunWith(RobolectricTestRunner::class)
abstract class ApiTest {

    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start(URI(HttpUrl.URL).port, URI(HttpUrl.URL2).port)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until no request is under way (30 s at most). */
    fun settle() {
        val dispatcher = OkGo.getInstance().okHttpClient.dispatcher()
        val end = System.currentTimeMillis() + 30000
        var quiet = 0
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            quiet = if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) quiet + 1 else 0
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts [cls] with [extras] and waits for the requests its start sends. */
    fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String?>): T {
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls)
        extras.forEach { intent.putExtra(it.first, it.second) }
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        settle()
        return activity
    }

    /** Taps [id] in [activity] and waits for what the tap sends. */
    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        settle()
    }

    /** The row views of [rv] after a layout pass. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun rows(activity: Activity, id: Int): List<View> = rows(activity.findViewById<RecyclerView>(id))

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Logs in on LoginActivity with a phone and password, as a user does (host 1, or host 2 with [az]). */
    fun login(phone: String, password: String = "123456", az: Boolean = false): LoginActivity {
        val login = open(LoginActivity::class.java)
        click(login, R.id.tv_password_login)
        login.findViewById<EditText>(R.id.ed_phone).setText(phone)
        login.findViewById<EditText>(R.id.ed_vcode).setText(password)
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        click(login, if (az) R.id.tv_an_login else R.id.tv_login)
        return login
    }
}
