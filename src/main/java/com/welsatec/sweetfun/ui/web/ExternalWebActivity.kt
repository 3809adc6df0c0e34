package com.welsatec.sweetfun.ui.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.welsatec.sweetfun.ui.base.BaseActivity
import databinding.WebActivityBinding

/**
 * The in-app browser for the H5 pages that banners, home pops, activities and auto replies link
 * to (jumpType 5): opens the "url" extra, shows the page's own title, and goes back through the
 * page history before closing.
 */
class ExternalWebActivity : BaseActivity() {

    override val binding: WebActivityBinding by lazy { WebActivityBinding.inflate(LayoutInflater.from(this)) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            toast("url 地址有误")
            finish()
            return
        }
        binding.backButton.setOnClickListener { onBackPressed() }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = WebActivityClient()
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                binding.titleText.text = title.orEmpty()
            }
        }
        binding.webView.loadUrl(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) binding.webView.goBack() else super.onBackPressed()
    }
}
