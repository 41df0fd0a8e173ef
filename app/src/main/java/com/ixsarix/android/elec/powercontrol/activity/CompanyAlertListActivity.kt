/*
 * Hosts two alert list pages, real-time and history, in a tabbed ViewPager for one company, and
 * routes results from child screens to them. initData passes the companyId from the launching
 * intent to both fragments through a single shared Bundle and sets the pager adapter;
 * initListeners then links the tabs to the pager. onActivityResult finds its target page through
 * the fragments array, which is why the adapter overwrites its entries with the instances the
 * pager actually holds.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.fragment.HistoryAlertListFragment
import com.ixsarix.android.elec.powercontrol.fragment.RealTimeAlertListFragment
import kotlinx.android.synthetic.main.activity_company_alert_list.*

class CompanyAlertListActivity : BaseActivity() {
    lateinit var companyId: String
    val fragments = arrayOf<BaseFragment>(
        RealTimeAlertListFragment(),
        HistoryAlertListFragment()
    )
    // Index i titles page i, so this order must match the fragments array.
    val titles = arrayOf("实时报警", "历史报警")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_alert_list)
        initData()
        initListeners()
    }

    private fun initListeners() {
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun initData() {
        companyId = intent.getStringExtra("companyId")
        setNavTitle("报警信息")
        setBackAction()
        viewPager.adapter = MyPagerAdapter(supportFragmentManager)

        val bundle = Bundle()
        bundle.putString("companyId", companyId)
        fragments.forEach {
            it.arguments = bundle
        }
    }

    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = fragments[position]
        // After a recreation the pager shows the restored fragments, so results go to those.
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as BaseFragment }
        override fun getCount(): Int = fragments.size
        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == ResultCode.QUERY) {
            // The query dates are required here, while the meter name and level fall back to empty
            // strings. The filter is applied only when the page on screen is the history list,
            // which then reloads with it.
            val sTime = data?.getStringExtra("sTime")!!
            val eTime = data.getStringExtra("eTime")!!
            val meterName = data.getStringExtra("meterName") ?: ""
            val alertLevel = data.getStringExtra("alertLevel") ?: ""
            val alertLevelName = data.getStringExtra("alertLevelName") ?: ""

            (fragments[viewPager.currentItem] as? HistoryAlertListFragment)?.apply {
                this.alertLevel = alertLevel
                this.sTime = sTime
                this.eTime = eTime
                this.meterName = meterName
                this.alertLevelName = alertLevelName
                refresh()
            }
        }
        // A processed alert always updates page 0 with the returned alertId, whichever tab is
        // showing, so the real-time list must stay first in fragments.
        if (resultCode == ResultCode.REAL_TIME_ALERT_PROCESSED) {
            val alertId = data?.getStringExtra("alertId")
            (fragments[0] as RealTimeAlertListFragment).updateProcessState(alertId)
        }
    }
}
