/*
 * Presents a company's archive as two swipeable tabs: company details and electricity-use details,
 * each one a fragment. Both fragments receive the same Bundle, which holds the logged-in user's
 * companyId and is attached before the pager adapter is set. Titles and fragments are paired by
 * array index.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.fragment.CompanyInfoFragment
import com.ixsarix.android.elec.powercontrol.fragment.ECompanyInfoFragment

import kotlinx.android.synthetic.main.activity_company_archives.*

class CompanyArchivesActivity:BaseActivity() {
    // One fragment instance per page is created with the activity, and the adapter hands back
    // these same objects.
    val fragments=arrayOf<BaseFragment>(CompanyInfoFragment(),ECompanyInfoFragment())
    val titles= arrayOf("企业","用电")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_archives)

        initData()
    }

    private fun initData() {
        setBackAction()
        setNavTitle("企业基础档案")

        val bundle=Bundle()
        // A logged-in user is required, since the !! throws otherwise; both fragments share this
        // one Bundle object.
        bundle.putString("companyId",loginUser!!.companyId)
        for(fragment in fragments){
            fragment.arguments=bundle
        }


        val adapter = MyAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        // setupWithViewPager builds one tab per adapter page and labels it from getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.tabMode = TabLayout.MODE_FIXED
    }

    inner class MyAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // titles must hold at least as many entries as fragments, or this index lookup throws.
            return titles[position]
        }
    }
}
