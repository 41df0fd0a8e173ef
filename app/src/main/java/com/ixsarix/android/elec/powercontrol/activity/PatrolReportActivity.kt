/*
 * Shows three report pages as tabs in a ViewPager, each page a ReportInfoFragment given its own
 * report type code and the company id from the launching intent. onCreate attaches the adapter,
 * configures the fragments and reads the intent, then links the tab strip to the pager.
 * processNotification reads companyId, reportType, url and title extras to pick a tab and, when a
 * url is present, open an HTML page. onNewIntent swaps in the new intent, runs the same processing
 * and pushes the new company to every page.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.fragment.ReportInfoFragment
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import kotlinx.android.synthetic.main.fragment_report_info.*

class PatrolReportActivity : BaseActivity() {

    // Tab labels, read by position in getPageTitle; this array, reportTypes and fragments must
    // keep the same length and order.
    val titles = arrayOf("巡检报告", "月度报告", "其他报告")

    // Type codes handed to the fragments by index, so page 1 gets "1"; processNotification maps
    // the same codes back to tab positions.
    val reportTypes = arrayOf("0", "1", "2")

    // Created once with the activity and returned directly by the adapter, so fields set on these
    // instances reach the pages that are shown.
    val fragments = arrayOf(ReportInfoFragment(), ReportInfoFragment(), ReportInfoFragment())

    // Set from the intent in initData and again in processNotification; lateinit, so reading it
    // before initData throws.
    lateinit var companyId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patrol_report)
        initData()
        initListener()
    }

    private fun initListener() {
        val tabLayout = findViewById<View>(R.id.tabLayout) as TabLayout
        tabLayout.setupWithViewPager(findViewById<View>(R.id.viewPager) as ViewPager)
    }

    private fun initData() {
        // Read here because the loop below hands companyId to the fragments before
        // processNotification runs.
        companyId = intent.getStringExtra("companyId")
        setNavTitle("分析报告")
        setBackAction()
        val viewPager = findViewById<View>(R.id.viewPager) as ViewPager
        viewPager.adapter = MyPagerAdapter(supportFragmentManager)
        // Each fragment gets the type code at its own index, e.g. index 2 gets "2".
        for ((index, f) in fragments.withIndex()) {
            f.reportType = reportTypes[index]
            f.companyId = companyId
        }
        // Runs after the adapter is attached, so the tab switch inside it acts on a pager that
        // already has pages.
        processNotification()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without setIntent the intent property keeps the old extras, and processNotification
        // would read them again.
        setIntent(intent)
        // Updates companyId from the new intent before the loop copies it to the fragments.
        processNotification()
        // Pages already shown reload for the new company; the others read it when they start.
        for (f in fragments) {
            f.companyId = companyId
            f.listView?.startRefresh()
        }
    }

    private fun processNotification() {
        companyId = intent.getStringExtra("companyId")
        val reportType = intent.getStringExtra("reportType")
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        // Codes "1" and "2" select the matching tab; "0", null or any other value leaves the
        // current tab as it is.
        when (reportType) {
            "1" -> (findViewById<View>(R.id.viewPager) as ViewPager).currentItem = 1
            "2" -> (findViewById<View>(R.id.viewPager) as ViewPager).currentItem = 2
        }

        // Only a non-empty url opens HtmlActivity, 100 ms later, with the title and url passed in
        // a Bundle.
        if (!TextUtils.isEmpty(url)) {
            RxUtil.delay(100, {
                toActivity(HtmlActivity::class.java, Bundle().apply {
                    putString("title", title)
                    putString("url", url)
                })
            })
        }
    }

    // Serves the shared fragments array; count and titles come from the parallel arrays, so
    // position 2 shows titles[2] with fragments[2].
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

}
