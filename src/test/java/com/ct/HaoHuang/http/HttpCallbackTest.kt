package com.ct.HaoHuang.http

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

/** HttpCallback's rules, through HttpClient and the OkGo stand-in against a local server. */
@RunWith(RobolectricTestRunner::class)
class HttpCallbackTest {

    private var server: HttpServer? = null

    @After
    fun stop() {
        server?.stop(0)
    }

    /** Serves [body] and answers with the data that reached onSuccess, or null when it was not called. */
    private fun request(body: String): String? {
        server?.stop(0)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val bytes = body.toByteArray()
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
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
        assertEquals("", request("{\"code\":1,\"msg\":\"ok\",\"data\":[]}"))
        assertEquals("", request("{\"code\":1,\"msg\":\"ok\"}"))
    }

    @Test
    fun otherCodeShowsMsgInToast() {
        assertNull(request("{\"code\":0,\"msg\":\"密码错误\",\"data\":\"\"}"))
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
    }
}
