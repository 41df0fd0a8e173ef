/*
 * Hosts the home screen: an image banner, a toolbar with company name, logo and role-dependent
 * menu, and a tab pager of three child fragments. init builds the banner, stores the company and
 * agent ids from the arguments, shares those arguments with every child, and then sets up the
 * tabs, toolbar and menu listener. It also prompts once for notification access. The toolbar menu
 * either opens the company picker or places a service call after a runtime permission request.
 * switchCompany pushes a newly chosen company into the stored id and name and into every child
 * page.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.ViewGroup
import android.widget.TextView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.activity.CompanyListActivity
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.base.BaseTabFragment
import com.ixsarix.android.elec.powercontrol.bean.Company
import com.ixsarix.android.elec.powercontrol.utils.GlideImageLoader
import com.tbruyelle.rxpermissions2.RxPermissions
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.fragment_home.view.*

class HomeFragment : BaseTabFragment() {
    // Created in init from the host activity and used by callAction to request the call permission
    // at runtime.
    lateinit var rxPermissions: RxPermissions

    var fragmentTitles = arrayOf("总体概况", "变压器", "监测点")
    // Child pages in tab order, matched by index to fragmentTitles. instantiateItem may replace
    // entries with the instances the pager actually shows.
    var fragments = arrayOf<BaseFragment>(
            SummaryFragment(),
            TransformerFragment(),
            MonitorFragment()
    )
    var agentId: String? = null
    private var bannerIds: List<Int> = mutableListOf(R.drawable.image1, R.drawable.image2, R.drawable.image3)
    lateinit var viewPager: ViewPager

    override fun getLayout(): Int {
        return R.layout.fragment_home
    }

    override fun init() {
        initBanner()
        rxPermissions = RxPermissions(activity)
        viewPager = view!!.id_stickynavlayout_bottomview
        setCompanyId(arguments!!.getString("companyId"))
        agentId = arguments!!.getString("agentId")
        // Every child receives the same arguments Bundle object, so each starts with this
        // fragment's companyId and agentId.
        for (fragment in fragments) {
            fragment.arguments = arguments
        }
        initTab()
        initToolBar()
        initListeners()
        checkNotification()
    }

    private fun checkNotification() {
        val manager = NotificationManagerCompat.from(activity!!)
        val isOpened = manager.areNotificationsEnabled()
        // The dialog appears only when notifications are off. Its positive button opens this app's
        // system details page; cancel just dismisses it.
        if (!isOpened) {
            AlertDialog.Builder(activity).setTitle("请开启通知权限").setNegativeButton("取消", null).setPositiveButton("确定"
            ) { dialog, which -> toSetNotification() }.show()
        }

    }

    private fun toSetNotification() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", activity!!.application.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    private fun initListeners() {
        toolBar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_select) {
                showCompanyList()
            }
            if (it.itemId == R.id.action_call) {
                callAction()
            }
            // Returning false reports the menu click as not consumed, even after one of the
            // actions above has run.
            false
        }
    }


    private fun initBanner() {

        view!!.findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
        view!!.findViewById<Banner>(R.id.banner).setImages(bannerIds)

    }

    override fun onStart() {
        super.onStart()
        // Auto-play runs only while the fragment is started. It is stopped again in onStop so the
        // banner does not keep cycling in the background.
        view!!.findViewById<Banner>(R.id.banner).start()
    }

    override fun onStop() {
        super.onStop()
        view!!.findViewById<Banner>(R.id.banner).stopAutoPlay()
    }

    fun initToolBar() {
        // With no logged-in user, no title, logo or menu is set, so the menu listener never
        // receives a click.
        if (getLoginUser() != null) {

            toolBar.findViewById<TextView>(R.id.tv_title).setText(getCompanyName())

            getLoginUser()!!.logo?.let { loadLogo(it) }

            // Role type 2 gets the home2 menu; every other role, including null, gets home1.
            if (getLoginUser()!!.roleType != 2) {
                toolBar.inflateMenu(R.menu.home1)
            } else {
                toolBar.inflateMenu(R.menu.home2)
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun callAction() {

        // The grant result is checked inside the subscriber, which is why the missing-permission
        // lint check is suppressed on this method.
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe {
            // Only dial when the call permission was granted
            if (it) {
                val tel = getString(R.string.service_telephone)
                val intent = Intent(Intent.ACTION_CALL, Uri.parse(tel))
                startActivity(intent)
            }
        }
    }


    private fun showCompanyList() {
        val bundle = Bundle()
        bundle.putString("companyId", getCompanyId())
        bundle.putString("agentId", agentId)
        // The picker is opened with request code 1 and receives both the current company id and
        // the agent id.
        toActivity(CompanyListActivity::class.java, bundle, 1)
    }

    private fun initTab() {
        viewPager.adapter = FragmentAdapter(childFragmentManager)
        // A limit of 3 covers both other pages of the three tabs, so every child keeps its view
        // once created.
        viewPager.offscreenPageLimit = 3
        view!!.tabLayout.setupWithViewPager(viewPager)
        view!!.tabLayout.tabMode = TabLayout.MODE_FIXED
    }

    fun switchCompany(company: Company) {

        toolBar.findViewById<TextView>(R.id.tv_title).setText(company.name)
        setCompanyId(company.cpId)
        setCompanyName(company.name)
        val bundle = Bundle()
        bundle.putString("companyId", getCompanyId())
        for (fragment in fragments) {
            // Each child is refreshed with a new Bundle that holds only the new companyId, not the
            // agentId.
            fragment.refresh(bundle)
        }
    }

    inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        // After a recreation the pager shows the restored fragments, so switchCompany refreshes those.
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as BaseFragment }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return fragmentTitles[position]
        }
    }
}
