package com.ct.HaoHuang.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.ct.HaoHuang.R

/**
 * Shows the page at a URL (the user agreement, the privacy policy).
 */
class WebViewActivity : BaseActivity() {
    companion object {
        fun forward(context: Context?, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_webview
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        val webView = findViewById<WebView>(R.id.webview)
        // Links open inside this screen, not in a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
