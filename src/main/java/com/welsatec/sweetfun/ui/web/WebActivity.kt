/*
 * Opens the page named by the "url" intent extra in a WebView with JavaScript enabled. A missing
 * or empty URL shows a toast and returns before any listener, client or load is set up. The back
 * button calls onBackPressed, and the WebActivityClient keeps links inside the WebView.
 */
package com.welsatec.sweetfun.ui.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.welsatec.sweetfun.ui.base.BaseActivity
import databinding.WebActivityBinding

class WebActivity : BaseActivity() {

    override val binding: WebActivityBinding by lazy { WebActivityBinding.inflate(LayoutInflater.from(this)) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        val url = intent.getStringExtra("url")
        Log.d(TAG, "url: $url")
        if (url == null || url.isEmpty()) {
            toast("url 地址有误")
            return
        }

        binding.backButton.setOnClickListener { onBackPressed() }
        // The local val is what the anonymous WebChromeClient below captures.
        val binding = binding
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = WebActivityClient()
        val wcc: WebChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                binding.titleText.text = ""
            }
        }
        binding.webView.webChromeClient = wcc
        binding.webView.loadUrl(url)
    }
}

/** Keeps the links a page opens inside this WebView instead of handing them to a browser. */
class WebActivityClient : WebViewClient()
