/*
 * Product-center tab. It sets the toolbar title and shows a page bundled in the app's assets in a
 * WebView, with JavaScript turned on. The page's scripts can call JavascriptObj under the name
 * android.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import android.widget.TextView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseTabFragment
import com.ixsarix.android.elec.powercontrol.common.JavascriptObj
import kotlinx.android.synthetic.main.fragment_product.*

class ProductFragment : BaseTabFragment() {
    override fun getLayout(): Int {
        return R.layout.fragment_product
    }

    override fun init() {
        (toolBar.findViewById(R.id.tv_title) as TextView).text = "产品中心"

        webView.loadUrl("file:///android_asset/ProductCenter.html")
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(JavascriptObj(activity), "android")

        initListeners()
    }

    private fun initListeners() {
    }
}
