/*
 * Shows a product page: a toolbar coloured from the "color" extra over a WebView that loads a
 * bundled asset named by the "fileName" extra. The buy button opens FeedbackActivity, and the
 * share menu item sends fixed text through the system chooser.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.widget.Button

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.ServiceType

class ProductDetailActivity : BaseActivity() {

    lateinit var serviceType: ServiceType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        initData()
        // Runs after setContentView, since v_bottom only exists once the layout is inflated.
        adjustNavigationBar(findViewById(R.id.v_bottom))
        initListeners()
    }

    private fun initListeners() {
        findViewById<Button>(R.id.btn_buy).setOnClickListener {
            toActivity(FeedbackActivity::class.java)
        }
    }

    private fun initData() {
        val color = intent.getStringExtra("color")
        setBackAction()
        setNavTitle("")
        // Color.parseColor throws for strings it cannot read, so the extra must hold a form like
        // "#RRGGBB".
        setToolBarColor(Color.parseColor(color))
        val fileName = intent.getStringExtra("fileName")
        // Loads a page packaged in the app's assets, e.g. fileName "a.html" loads assets/a.html.
        findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/$fileName")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true makes the inflated menu visible.
        menuInflater.inflate(R.menu.product_share, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_share -> shareAction()
        }
        // Share is handled here, but the item still goes to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item)
    }

    private fun shareAction() {
        val text = "推荐一个很强大的APP，新能量智能配电房，通过集中在线监测和异常报警，高效管理众多变电站，安全、省心、省力、省钱，快下载试试吧。客户端下载地址：http://apk.hiapk.com/appinfo/com.ixsarix.android.elec.client "
        // Plain-text ACTION_SEND; createChooser asks the user which app receives it each time.
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }
        startActivity(Intent.createChooser(sendIntent, "分享"))
    }
}
