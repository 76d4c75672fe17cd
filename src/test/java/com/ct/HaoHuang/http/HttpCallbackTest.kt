/*
 * Checks HttpCallback's handling of the code field, empty data, error messages and logging, using
 * real HTTP calls to a local server. Each request() starts a fresh JDK HttpServer on a free
 * loopback port that answers every path with a fixed body. It then sends a GET through HttpClient
 * and pumps the Robolectric main looper until onFinish runs or ten seconds pass. The server is
 * shared state: request() replaces it, and stop() shuts down the last one after each test. The
 * final test drives CommonCallback's lifecycle methods by hand, without any server.
 */
package com.ct.HaoHuang.http

import android.app.Activity
import android.os.Looper
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.utils.SpUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.sun.net.httpserver.HttpServer
import okhttp3.Protocol
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.net.InetSocketAddress
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** HttpCallback's rules, through HttpClient and the OkGo stand-in against a local server. */
@RunWith(RobolectricTestRunner::class)
class HttpCallbackTest {

    /**
     * This holds the current server so that request() and stop() can shut it down before the port
     * is left bound.
     */
    private var server: HttpServer? = null

    @After
    fun stop() {
        server?.stop(0)
    }

    /** Serves [body] and answers with the data that reached onSuccess, or null when it was not called. */
    private fun request(body: String): String? {
        // One test calls request() twice, so the previous server is stopped before a new one is
        // created.
        server?.stop(0)
        // Port 0 makes the system pick a free port; the URL below reads it back from
        // server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val bytes = body.toByteArray()
                // The length is the byte count of the UTF-8 body, not its character count, because
                // the Chinese msg values take more than one byte each.
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        // got stays null unless onSuccess runs, so a null return means the success path was not
        // taken.
        var got: String? = null
        var done = false
        val app = RuntimeEnvironment.getApplication()
        HttpClient.getInstance().get("http://127.0.0.1:${server!!.address.port}/x", HashMap(), "t")
            .execute(object : HttpCallback(app) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    got = data
                }

                override fun onFinish() {
                    done = true
                }
            })
        // The loop sleeps 20 ms and idles the main looper so that queued callbacks can run,
        // stopping once onFinish sets done. If ten seconds pass first, got is returned as it
        // stands.
        val end = System.currentTimeMillis() + 10000
        while (!done && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return got
    }

    @Test
    fun codeOnePassesDataOn() {
        assertEquals("{\"a\":1}", request("{\"code\":1,\"msg\":\"ok\",\"data\":{\"a\":1}}"))
    }

    @Test
    fun emptyOrEmptyListDataArrivesAsEmptyString() {
        // Both an empty JSON array and a missing data field must reach onSuccess as an empty
        // string, not as null or "[]".
        assertEquals("", request("{\"code\":1,\"msg\":\"ok\",\"data\":[]}"))
        assertEquals("", request("{\"code\":1,\"msg\":\"ok\"}"))
    }

    @Test
    fun otherCodeShowsMsgInToast() {
        // With code 0, onSuccess is not called, so null comes back and msg is shown as a toast
        // instead.
        assertNull(request("{\"code\":0,\"msg\":\"密码错误\",\"data\":\"\"}"))
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
    }

    /** The token that a request carries reaches no log line. */
    @Test
    fun tokenIsNotLogged() {
        val lines = ArrayList<String>()
        val handler = object : Handler() {
            override fun publish(record: LogRecord) {
                lines.add(record.message)
            }

            override fun flush() {}
            override fun close() {}
        }
        // The handler is attached only around this request and reads each record's raw message.
        // The token is stored under SpUtil.TOKEN beforehand, so the request picks it up.
        Logger.getLogger("http").addHandler(handler)
        SpUtil.getInstance().setStringValue(SpUtil.TOKEN, "secret-token")
        request("{\"code\":1,\"msg\":\"ok\",\"data\":{\"a\":1}}")
        Logger.getLogger("http").removeHandler(handler)
        assertFalse(lines.any { it.contains("secret-token") })
    }

    /** CommonCallback: a failure after a finished request of the same instance still ends in its toast. */
    @Test
    fun commonCallbackFailsAfterAFinishedRequest() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callback = object : CommonCallback<JsonBean>(activity) {
            override fun convertResponse(response: okhttp3.Response) = JsonBean()
        }
        // onStart followed by onFinish makes this instance look like it has finished a request
        // before the error arrives.
        callback.onStart(OkGo.get("http://127.0.0.1/x"))
        callback.onFinish()
        // The raw response carries code 500 and the message "Server Error", and the toast must
        // show that message.
        val raw = okhttp3.Response.Builder().request(okhttp3.Request.Builder().url("http://127.0.0.1/x").build())
            .protocol(Protocol.HTTP_1_1).code(500).message("Server Error").build()
        callback.onError(Response(null, IOException(), raw))
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast())
    }
}
