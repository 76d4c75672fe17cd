/*
 * Wraps OkGo behind one lazily created HttpClient. init builds a single OkHttpClient with
 * millisecond timeouts, an in-memory cookie jar and silenced logging, then registers it with OkGo
 * along with a global Accept-Language header. get and postUpJson add the stored token and app_id
 * to the caller's map and return tagged requests that the caller executes. cancel uses the same
 * tag against the client from init. init must run before any request or cancel, since both rely on
 * the configured OkGo and on mOkHttpClient.
 */
package com.ct.HaoHuang.http

import android.app.Application

import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.utils.SpUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.MemoryCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.PostRequest

import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class HttpClient {

    /**
     * Built in init and handed to OkGo, so cancel targets the same client that runs requests.
     */
    private var mOkHttpClient: OkHttpClient? = null

    fun init(applicationContext: Application) {
        val builder = OkHttpClient.Builder()

        // TIMEOUT is in milliseconds, so connect, read and write each get 10 seconds.
        builder.connectTimeout(TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        builder.readTimeout(TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        builder.writeTimeout(TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        // Cookies are kept only in memory and are lost when the process ends.
        builder.cookieJar(CookieJarImpl(MemoryCookieStore()))

        // 连接失败时重连
        builder.retryOnConnectionFailure(true)
        // 请求日志不打印：token 在 URL、请求头和请求体里
        val loggingInterceptor = HttpLoggingInterceptor("http")
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE)

        builder.addInterceptor(loggingInterceptor)
        mOkHttpClient = builder.build()

        //全局的头部
        var headers = HttpHeaders()
        var params = HttpParams()
        headers.put("Accept-Language", "zh-CN");

        //必须调用初始化
        OkGo.getInstance().init(applicationContext)
                //必须设置OkHttpClient
                .setOkHttpClient(mOkHttpClient!!)
                //以下设置的所有参数是全局参数
                .setCacheMode(CacheMode.NO_CACHE)
                //全局统一请求头
                .addCommonHeaders(headers)
                //超时重连次数
                .setRetryCount(1)
    }

    /**
     * get请求
     */
    operator fun get(serviceName: String, map: Map<out Any, Any?>?, tag: String): GetRequest<JsonBean> {
        // The caller must pass a mutable map: it is cast and filled in place, so afterwards the
        // caller's map also holds token and app_id.
        val map = map as MutableMap<Any, Any?>
        // put replaces any token or app_id the caller already set.
        map.put("token", SpUtil.getInstance().getStringValue(SpUtil.TOKEN))
        map.put("app_id", "10001")
        var url: String = serviceName + "?"

        for ((key, value) in map) {
            // token 不打印到日志
            val s = "key = $key  value = ${if (key == "token") "***" else value}"
            println(s)
            // Each pair is appended as key=value& with the value URL-encoded, so the URL always ends
            // with '&'; e.g. "svc" with token abc gives "svc?token=abc&app_id=10001&".
            url += key.toString() + "=" + URLEncoder.encode(value.toString(), "UTF-8") + "&"
        }
        // The query is already built into the URL, so no OkGo params are added; the tag lets
        // cancel drop this request.
        return OkGo.get<JsonBean>(url)
                .headers("Connection", "keep-alive")
                .tag(tag)
    }

    /**
     * post json请求
     */
    fun postUpJson(serviceName: String, map: Map<out Any, Any?>?, tag: String): PostRequest<JsonBean> {
        // Filled in place exactly as in get.
        val map = map as MutableMap<Any, Any?>
        map.put("token", SpUtil.getInstance().getStringValue(SpUtil.TOKEN))
        map.put("app_id", "10001")
        // The whole map, token included, becomes the JSON body.
        val json = JSON.toJSONString(map)
        return OkGo.post<JsonBean>(serviceName)
                .headers("Connection", "keep-alive")
                .headers("token", SpUtil.getInstance().getStringValue(SpUtil.TOKEN))
                .upJson(json)
                .tag(tag)
    }

    /**
     * 按 tag 取消请求
     */
    fun cancel(tag: String) {
        OkGo.cancelTag(mOkHttpClient, tag);
    }

    private var mLanguage: String? = null
    /**
     * 设置语言
     */
    fun setLanguage(language: String) {
        mLanguage = language;
    }


    companion object {
        private var TIMEOUT = 10000
        private var sInstance: HttpClient? = null
        /**
         * The first call creates the instance under a lock on the class, and later calls return
         * that same object.
         */
        fun getInstance(): HttpClient {
            if (sInstance == null) {
                synchronized(HttpClient::class.java) {
                    if (sInstance == null) {
                        sInstance = HttpClient()
                    }
                }
            }
            return sInstance!!
        }

        /**
         * JvmName renames this getter so it does not clash with getInstance() on the JVM.
         */
        val instance: HttpClient
            @JvmName("instanceProp") get() = getInstance()
    }


}
