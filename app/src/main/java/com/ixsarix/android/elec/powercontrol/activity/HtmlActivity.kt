/*
 * Shows a web page in a WebView, using the "title" and "url" intent extras, and keeps every link
 * the page follows inside that same WebView. After each page finishes loading, a script is
 * injected that gives every img a click handler calling app.toImageList with that image's index
 * and the list of all image srcs. The name "app" is bound to a JavascriptObj for this activity.
 * The client, the settings and the bridge are all applied before initData starts the first load,
 * so they are already in effect for it.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.common.JavascriptObj

class HtmlActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_html)
        findViewById<WebView>(R.id.webView).webViewClient = object :WebViewClient() {
            // Loading the URL here and returning true keeps the navigation inside this WebView
            // instead of passing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                findViewById<WebView>(R.id.webView).loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                //点击图片时通过 app 接口打开图片列表
                val javascript = "javascript:(function(){var urls = [];\n" +
                        "var imgs = document.getElementsByTagName('img');\n" +
                        "for(var i=0;i<imgs.length;i++){\n" +
                        "\tvar url = imgs[i].src;\n" +
                        "\turls.push(url);\n" +
                        "\timgs[i].onclick = (function(index,urls){\n" +
                        "\t\treturn function(){\n" +
                        "\t\t\twindow.app.toImageList(index,urls);\n" +
                        "\t\t}\n" +
                        "\t})(i,urls);\n" +
                        "}})()"
                // A javascript: URL runs the script on the current page. It runs again after every
                // finished load, including each in-app navigation, so images on new pages get
                // handlers too.
                findViewById<WebView>(R.id.webView).loadUrl(javascript)
            }
        }
        val webView = findViewById<WebView>(R.id.webView)
        val webSettings = webView.settings
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        // The name "app" has to match window.app in the injected script.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(JavascriptObj(this),"app")
        initData()
    }

    private fun initData() {
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        setNavTitle(title)
        setBackAction()
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }
}
