/*
 * Shows a logged-in company's run days, a horizontal bar chart of power totals, and a tabbed chart
 * area that switches between a daily-load line chart and a monthly-power bar chart. There are also
 * six buttons that open company detail activities, each passing the current company id. init
 * builds the views and then calls refresh with the fragment arguments. When logged in, refresh
 * stores companyId, reloads the chart for the tab held in tabIndex and fetches the run-day and
 * power data. When logged out, refresh shows two login prompts instead and starts no requests.
 * clickTab and every loader read the shared companyId, so refresh must set it first.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.LinearLayout
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.activity.CompanyAlertListActivity
import com.ixsarix.android.elec.powercontrol.activity.CompanyFactorActivity
import com.ixsarix.android.elec.powercontrol.activity.CompanyLoadActivity
import com.ixsarix.android.elec.powercontrol.activity.CompanyTotalPowerActivity
import com.ixsarix.android.elec.powercontrol.activity.ElectricalFireActivity
import com.ixsarix.android.elec.powercontrol.activity.LoginActivity
import com.ixsarix.android.elec.powercontrol.activity.PatrolReportActivity
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.CompanyLoad
import com.ixsarix.android.elec.powercontrol.bean.Power
import com.ixsarix.android.elec.powercontrol.bean.ResultTableList2
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.common.MinAxisFormatter
import com.ixsarix.android.elec.powercontrol.utils.ChartUtil
import com.ixsarix.android.elec.powercontrol.utils.DrawableUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.utils.SizeUtil
import com.ixsarix.android.elec.powercontrol.widget.RadiusButton
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlinx.android.synthetic.main.fragment_summary.view.*
import kotlinx.android.synthetic.main.view_icon_tab.view.*

class SummaryFragment : BaseFragment() {

    // The tab index is remembered so that each refresh reloads the tab the user last chose: 0
    // selects the daily-load line chart and any other value the monthly bar chart.
    var tabIndex = 0
    // This stays empty until refresh runs while logged in. The click listeners read it at click
    // time, so they always send the latest value.
    var companyId: String = ""
    // Index 0 colours the power bars and today's load line, and index 1 colours yesterday's load
    // line.
    var colors= arrayOf(0xFF31AEFE.toInt(), 0xFFAFBBBD.toInt())


    override fun getLayout(): Int {
        return R.layout.fragment_summary
    }

    // Charts are configured before refresh starts any request, so data always arrives into a chart
    // that is already set up.
    override fun init() {
        // The format pattern shows the animated day count with no decimal places.
        view!!.tv_days.setPattern("%.0f")
        // An empty text keeps the chart blank until data arrives.
        view!!.hBarChart.setNoDataText("")
        initButtons()
        initTabLayout()
        initCharts()
        refresh(arguments!!)
        initListeners()
    }

    private fun initButtons() {
        // Each button gets a width of the screen width divided by 3.5, for example 1080 px / 3.5 =
        // 308.57, truncated to 308 px.
        val w = SizeUtil.getScreenWidth(activity) / 3.5
        val lp = LinearLayout.LayoutParams(w.toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        // One LayoutParams instance is shared by all six buttons.
        arrayOf(view!!.btn1, view!!.btn2, view!!.btn3, view!!.btn4, view!!.btn5, view!!.btn6).forEach {
            it.layoutParams = lp
        }
    }

    private fun initListeners() {
        // A single Bundle is shared by every listener, and each listener overwrites companyId just
        // before launching its activity.
        val bundle = Bundle()
        view!!.btn1.setOnClickListener {
            bundle.putString("companyId", companyId)
            toActivity(CompanyLoadActivity::class.java, bundle)
        }
        view!!.btn2.setOnClickListener {
            bundle.putString("companyId", companyId)
            toActivity(CompanyTotalPowerActivity::class.java, bundle)
        }
        view!!.btn3.setOnClickListener {
            bundle.putString("companyId", companyId)
            toActivity(CompanyFactorActivity::class.java, bundle)
        }
        view!!.btn4.setOnClickListener {
            bundle.putString("companyId", companyId)
            toActivity(CompanyAlertListActivity::class.java, bundle)
        }
        view!!.btn6.setOnClickListener {
            bundle.putString("companyId", companyId)
            toActivity(PatrolReportActivity::class.java, bundle)
        }
        view!!.btn5.setOnClickListener {
            bundle.putString("companyId", companyId)
            toActivity(ElectricalFireActivity::class.java, bundle)
        }
        view!!.v_login1.findViewById<RadiusButton>(R.id.btn_login).setOnClickListener {
            toActivity(LoginActivity::class.java, 1)
        }
        view!!.v_login2.findViewById<RadiusButton>(R.id.btn_login).setOnClickListener {
            toActivity(LoginActivity::class.java, 1)
        }

    }

    // Both login prompts follow the login state together. When logged out, companyId keeps
    // whatever value it had before.
    override fun refresh(bundle: Bundle) {
        val loginPromptVisibility = if (isLogin()) View.GONE else View.VISIBLE
        view!!.v_login1.visibility = loginPromptVisibility
        view!!.v_login2.visibility = loginPromptVisibility
        if (isLogin()) {
            // companyId must be set before clickTab and loadCompanyPowerAndRunDays, because both
            // requests are built from it.
            companyId = bundle.getString("companyId")
            clickTab(tabIndex)
            loadCompanyPowerAndRunDays()
        }
    }

    private fun loadCompanyPowerAndRunDays() {
        // The day count is force-unwrapped, so a response without table1 or days throws inside
        // this callback.
        RxUtil.subscribe(api.getCompanyPowerAndRunDay(companyId), activity) {
            view!!.tv_days?.showNumberWithAnimation(it?.table1?.days!!)
            fillHBarChart(it.table2)
        }
    }

    // Bars sit at x = index × 10 with width 9, leaving a gap of 1 between neighbours. For example,
    // the third item lands at x = 20.
    private fun fillHBarChart(list: List<Power>?) {
        val space=10f
        val barWidth=9f
        val arr = ArrayList<BarEntry>()
        var i = 0f
        list?.forEach {
            arr.add(BarEntry(i++ * space, it.totalPower!!))
        }
        // Only positions that fall exactly on a bar get a date label
        view!!.hBarChart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase): String? {
                // For value 20, index is 2 and 2 × 10 equals 20, so the label comes from list[2].
                // For value 15, index is 1 and 10 does not equal 15, so the label is empty.
                var index = (value / space).toInt()
                if (value == index * space) {
                    return list?.get(index)?.simpleDate
                } else return ""
            }
        }

        val set1 = BarDataSet(arr, "电量概况(kWh)")
        set1.color = colors[0]

        val data = BarData(set1)
        data.barWidth = barWidth

        // With highlighting off, tapping a bar does not mark it.
        set1.setHighlightEnabled(false)
        data.setValueTextSize(8f)
        view!!.hBarChart.data = data
        view!!.hBarChart.invalidate()
    }

    private fun initCharts() {
        ChartUtil.initBarLineChart(view!!.lineChart, "日负荷(kW)")
        ChartUtil.initBarLineChart(view!!.barChart, "月电量(kWh)")
        ChartUtil.initHBar(view!!.hBarChart)
    }

    // Two tabs get custom icon views. The second tab's view is explicitly unselected, so at start
    // only the first shows its selected icon.
    private fun initTabLayout() {
        val tab1 = view!!.tabLayout.newTab()
        val tab2 = view!!.tabLayout.newTab()
        tab1.customView = this.createCustomTab(R.drawable.icon_hometab_rfh, R.drawable.icon_hometab_rfh_sel, "日负荷")
        tab2.customView = this.createCustomTab(R.drawable.icon_hometab_ydl, R.drawable.icon_hometab_ydl_sel, "月电量")
        view!!.tabLayout.addTab(tab1)
        view!!.tabLayout.addTab(tab2)
        tab2.customView!!.isSelected = false

        view!!.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // Only a change of tab reloads data, because reselecting the same tab is ignored.
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabIndex = tab.position
                clickTab(tabIndex)
            }
        })
    }

    // Both charts are hidden first, then only the chart for the position is shown and loaded. When
    // logged out, nothing is requested.
    private fun clickTab(position: Int) {
        if (!isLogin()) return
        view!!.lineChart.visibility = View.GONE
        view!!.barChart.visibility = View.GONE
        if (position == 0) {
            view!!.lineChart.visibility = View.VISIBLE
            loadCompanyDayLoad()
        } else {
            view!!.barChart.visibility = View.VISIBLE
            loadCompanyMonthPower()
        }
    }

    private fun loadCompanyMonthPower() {
        RxUtil.subscribe(api.getCompanyMonthPower(companyId), activity) {
            // The two legend names label this month and last month.
            ChartUtil.fillPowerBarChart(it, view!!.barChart, arrayOf("此月", "上月"), TimeType.DAY)
        }
    }

    private fun loadCompanyDayLoad() {
        RxUtil.subscribe(api.getCompanyDayLoad(companyId), activity) {
            fillLineChart(it)
        }
    }


    // table1 feeds the line labelled today and table2 the line labelled yesterday. Each entry uses
    // time as x and load as y, and keeps the CompanyLoad as its data.
    private fun fillLineChart(t: ResultTableList2<CompanyLoad>?) {
        if (view!!.lineChart == null) return
        val arr1 = ArrayList<Entry>()
        val arr2 = ArrayList<Entry>()

        t?.table1?.forEach {
            arr1.add(Entry(it.time?.toFloat()!!, it.load?.toFloat()!!, it))
        }
        t?.table2?.forEach {
            arr2.add(Entry(it.time?.toFloat()!!, it.load?.toFloat()!!, it))
        }

        view!!.lineChart.xAxis.valueFormatter = MinAxisFormatter()

        val s1 = ChartUtil.createLineDataSet(arr1, "今日", colors[0])
        val s2 = ChartUtil.createLineDataSet(arr2, "昨日", colors[1])

        view!!.lineChart.data = LineData(s1, s2)
        // fitScreen resets any zoom before the new lines animate in over 1000 ms on both axes.
        view!!.lineChart.fitScreen()
        view!!.lineChart.animateXY(1000, 1000)
    }

    // Inflates the tab layout, sets an icon drawable built from the normal and selected icons, and
    // sets the tab's text.
    fun createCustomTab(icon: Int, selectedIcon: Int, name: String): View {
        val view = View.inflate(activity, R.layout.view_icon_tab, null)
        val selector = DrawableUtil.getSelector(activity, icon, selectedIcon)
        view.iv_icon.setImageDrawable(selector)
        view.tv_name.text = name
        return view
    }
}
