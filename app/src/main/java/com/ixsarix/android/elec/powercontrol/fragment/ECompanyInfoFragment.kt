/*
 * Shows another kind of company's details as form rows. It reads companyId from the arguments,
 * fetches with getECompanyInfo and fills items from eCompany.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import android.widget.ListView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.FormAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.FormItem
import com.ixsarix.android.elec.powercontrol.utils.RxUtil

class ECompanyInfoFragment:BaseFragment() {
  lateinit var companyId: String
  val items = arrayListOf<FormItem>()
  lateinit var adapter: FormAdapter


  override fun getLayout() = R.layout.fragment_ecompany_info

  override fun init() {
    // A missing companyId argument fails here, because the field is non-null.
    companyId = arguments.getString("companyId")
    adapter = FormAdapter(items, activity)
    view.findViewById<ListView>(R.id.listView).adapter = adapter
    loadData()
  }

  private fun loadData() {
    items.clear()
    adapter.notifyDataSetChanged()
    RxUtil.subscribe(api.getECompanyInfo(companyId), activity){
      // A result without eCompany throws rather than leaving the form empty.
      items.addAll(it.eCompany?.getItems()?: throw NullPointerException())
      adapter.notifyDataSetChanged()
    }
  }
}
