/*
 * Drives a monitoring dashboard for one company. When the user is logged in, refresh takes
 * companyId from a bundle and starts two async requests: one fills meterList, the other writes
 * summary figures to two text views. Tile clicks pack companyId and the current meterList into a
 * bundle and open a detail activity. Every tile except the alert tile goes through
 * checkAndToActivity, which ignores taps until the meter list has arrived.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import android.app.Activity
import android.os.Bundle
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.activity.CompanyAlertListActivity
import com.ixsarix.android.elec.powercontrol.activity.MonitorLoadActivity
import com.ixsarix.android.elec.powercontrol.activity.MonitorPowerActivity
import com.ixsarix.android.elec.powercontrol.activity.MonitorRealTimeDataActivity
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.Meter
import com.ixsarix.android.elec.powercontrol.bean.MonitorDataType
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import kotlinx.android.synthetic.main.fragment_monitor.*

class MonitorFragment : BaseFragment() {

    // Replaced on each logged-in refresh, and becomes null if the bundle has no companyId key.
    var companyId: String? = ""
    // Cleared at the start of a refresh and refilled when the response arrives. In between, clicks
    // see an empty list.
    val meterList = arrayListOf<Meter>()

    override fun getLayout(): Int {
        return R.layout.fragment_monitor
    }

    override fun init() {
        refresh(arguments)
        initListeners()
    }

    private fun initListeners() {
        // v1, v5 and v6 open the same activity and differ only in the dataType they add.
        v1.setOnClickListener {
            val bundle = createBundle()
            bundle.putInt("dataType", MonitorDataType.POWER_FACTOR)
            checkAndToActivity(MonitorRealTimeDataActivity::class.java, bundle)
        }
        v2.setOnClickListener {
            checkAndToActivity(MonitorPowerActivity::class.java, createBundle())

        }
        v4.setOnClickListener {
            checkAndToActivity(MonitorLoadActivity::class.java, createBundle())
        }
        v5.setOnClickListener {
            val bundle = createBundle()
            bundle.putInt("dataType", MonitorDataType.CURRENT)
            checkAndToActivity(MonitorRealTimeDataActivity::class.java, bundle)
        }
        v6.setOnClickListener {
            val bundle = createBundle()
            bundle.putInt("dataType", MonitorDataType.VOLTAGE)
            checkAndToActivity(MonitorRealTimeDataActivity::class.java, bundle)
        }
        // Opens without checking meterList, so alerts can be reached before or without meters.
        v_alert.setOnClickListener {

            toActivity(CompanyAlertListActivity::class.java, createBundle())
        }
    }

    // Built at click time, so it carries whichever meters have loaded by then.
    private fun createBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("companyId", companyId)
        bundle.putSerializable("meterList", meterList)
        return bundle
    }

    override fun refresh(bundle: Bundle) {
        // When logged out, the old meters and figures are kept unchanged.
        if (isLogin()) {
            meterList.clear()
            companyId = bundle.getString("companyId")
            // The three other filters are sent as empty strings. With null passed for the second
            // argument, a failed request leaves the list empty.
            RxUtil.subscribe(api.getMeterList(companyId, "", "", ""), null) t@{
                meterList.addAll(it.table1!!)
            }
            RxUtil.subscribe(api.getMonitorInfo(companyId), null) t@{
                // A missing meterInfo shows an empty value or a count of 0 before the unit suffix.
                tv_power.text = "" + (it.meterInfo?.value ?: "") + "路"
                tv_count.text = "" + (it.meterInfo?.count ?: 0) + "起"
            }

        }
    }


    // Does nothing while meterList is empty, so taps made before the meter response arrives are
    // dropped.
    fun checkAndToActivity(clazz: Class<out Activity>, bundle: Bundle) {
        if (meterList.size == 0) {
            return
        } else {
            toActivity(clazz, bundle)
        }
    }
}
