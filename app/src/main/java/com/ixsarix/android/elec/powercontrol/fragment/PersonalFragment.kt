/*
 * Shows the personal-center tab: the user header, the login and logout buttons, links to other
 * screens and a QR scanner. init calls refresh with an empty Bundle and then sets the click
 * handlers. onResume reads the login state again each time the tab is shown, so the buttons and
 * the header follow a login or logout done on another screen. Logout sets the stored IS_LOGIN flag
 * to false and opens the login screen.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.activity.CompanyArchivesActivity
import com.ixsarix.android.elec.powercontrol.activity.EquipmentListActivity
import com.ixsarix.android.elec.powercontrol.activity.LoginActivity
import com.ixsarix.android.elec.powercontrol.activity.ModifyPasswordActivity
import com.ixsarix.android.elec.powercontrol.activity.QRcodeActivity
import com.ixsarix.android.elec.powercontrol.activity.StatisticalAnalysisActivity
import com.ixsarix.android.elec.powercontrol.base.BaseTabFragment
import com.ixsarix.android.elec.powercontrol.bean.SharedKey
import com.ixsarix.android.elec.powercontrol.utils.ImageHelper
import com.google.zxing.integration.android.IntentIntegrator
import kotlinx.android.synthetic.main.fragment_personal.*

class PersonalFragment : BaseTabFragment() {
    override fun getLayout(): Int {
        return R.layout.fragment_personal
    }

    override fun init() {
        refresh(Bundle())
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        (toolBar.findViewById(R.id.tv_title) as TextView).text = "个人中心"
        // Only one of the two buttons is shown at a time, picked by the current login state.
        btn_logout.setVisible(isLogin())
        btn_login.setVisible(!isLogin())
        // The header is filled only when a user is stored; a user without a logo keeps the default head.
        if (getLoginUser() != null) {
            getLoginUser()!!.logo?.let { ImageHelper.displayRoundedImage(iv_head, it) }
            tv_name.text = getLoginUser()!!.name
        }
    }


    private fun initListeners() {
        v_company.setOnClickListener { toActivity(CompanyArchivesActivity::class.java) }
        v_equipment.setOnClickListener { toActivity(EquipmentListActivity::class.java) }
        btn_login.setOnClickListener { _ ->
            toActivity(LoginActivity::class.java, 1)
        }
        v_password.setOnClickListener { toActivity(ModifyPasswordActivity::class.java, 1) }
        v_erweima.setOnClickListener {
            // The scan uses zxing's IntentIntegrator, built on the host activity, so the scan
            // result goes to the activity's onActivityResult rather than to this fragment. It
            // reads QR codes only, uses QRcodeActivity as the capture screen and camera 0, turns
            // the beep off and keeps the barcode image.
            val intentIntegrator = IntentIntegrator(activity)
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES)
            intentIntegrator.captureActivity = QRcodeActivity::class.java
            intentIntegrator.setPrompt("将二维码/条形码放入框内，即可自动扫描")//底部的提示文字
            intentIntegrator.setCameraId(0)//前置或者后置摄像头
            intentIntegrator.setBeepEnabled(false)//扫描成功的时候是否有声音
            intentIntegrator.setBarcodeImageEnabled(true)
            intentIntegrator.initiateScan()
        }
        btn_logout.setOnClickListener { _ ->
            val editor = getPreference().edit()
            // Only the login flag is written here. commit saves it at once, before the login
            // screen opens.
            editor.putBoolean(SharedKey.IS_LOGIN, false)
            editor.commit()
            toActivity(LoginActivity::class.java, 1)
        }
        v_statistical.setOnClickListener { _ -> toActivity(StatisticalAnalysisActivity::class.java) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
    }

}
