/*
 * Shows and records the handling of a single alert, picked by the "alertId" intent extra: a
 * content field, a result field and one photo, prefilled from values that SharedpreferencesUtil
 * stores under that id. onCreate centres the map once on the device location, then loads the data,
 * then wires the listeners. The "readOnly" extra disables both text fields, hides the upload icon
 * and leaves the submit menu out. Submitting writes content, result and photo path back as v1 to
 * v3, with v4 to v6 empty, sets REAL_TIME_ALERT_PROCESSED as the result and closes the screen.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.model.LatLng
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.ImageHelper
import com.ixsarix.android.elec.powercontrol.utils.SharedpreferencesUtil

import kotlinx.android.synthetic.main.activity_company_alert_process.*

import me.iwf.photopicker.PhotoPicker

class CompanyAlertProcessActivity : BaseActivity() {

    private var alertId: String? = null

    /**
     * Read from the intent in initData; initListeners and onCreateOptionsMenu branch on it.
     */
    private var readOnly = false

    lateinit var baiduMap: BaiduMap

    lateinit var mLocClient: LocationClient//定位

    /**
     * Path of the photo on screen, either restored from storage or newly picked; it is saved as
     * v3, or as an empty string when null.
     */
    var imageUrl: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_alert_process)

        initMap()
        // initData must run before initListeners, because initListeners reads readOnly, which
        // initData sets.
        initData()
        initListeners()
    }

    private fun initListeners() {
        if (readOnly) {
            iv_upload.visibility = View.GONE
        } else {
            iv_upload.setOnClickListener { showImagePicker() }
        }
    }

    private fun showImagePicker() {
        // The count is limited to 1, so onActivityResult reads only index 0 of the returned list.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(this, PhotoPicker.REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK ->
                when (requestCode) {
                    PhotoPicker.REQUEST_CODE ->
                        if (data != null) {
                            // Only the first selected path is kept, and it replaces any restored
                            // path.
                            imageUrl = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)[0]
                            ImageHelper.displayImage(iv_pic, imageUrl!!)
                        }
                }
        }
    }

    private fun initData() {
        setNavTitle("用电安全")
        setBackAction()

        alertId = intent.getStringExtra("alertId")
        readOnly = intent.getBooleanExtra("readOnly", false)

        et_result.isEnabled = !readOnly
        et_content.isEnabled = !readOnly

        tv_userName.text = loginUser?.name
        tv_date.text = DateUtil.getCurrentDateStr()
        tv_phone.text = loginUser?.phone

        // The caller must pass "alertId", since the !! throws when it is missing; keys v1 and v2
        // fill content and result.
        val values = SharedpreferencesUtil.getRealTimeAlertProcessValue(alertId!!, this)
        et_content.setText(values["v1"])
        et_result.setText(values["v2"])
        // The saved path stays in the field, so submitAction keeps it as v3 unless a new pick in
        // onActivityResult replaces it.
        imageUrl = values["v3"]
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageHelper.displayImage(iv_pic, imageUrl!!)
        }
    }

    private fun initMap() {
        baiduMap = mapView.map
        mapView.showZoomControls(false)
        // Zoom level 14 is applied first, and later location updates only move the centre.
        baiduMap.mapStatus = MapStatusUpdateFactory.zoomTo(14f)
        baiduMap.isMyLocationEnabled = true
        //定位客户端的设置
        mLocClient = LocationClient(this)
        val option = LocationClientOption()
        option.isOpenGps = true // 打开gps
        option.coorType = "bd09ll" // 设置坐标类型
        option.addrType = "all"
        mLocClient.locOption = option
        //注册监听
        mLocClient.registerLocationListener(object : BDLocationListener {
            override fun onReceiveLocation(location: BDLocation) {
                val ll = LatLng(location.latitude, location.longitude)
                val msu = MapStatusUpdateFactory.newLatLng(ll)
                baiduMap.mapStatus = msu
                // Stopping after the first fix centres the map once instead of following the
                // device.
                mLocClient.stop()
            }
        })
        mLocClient.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This also stops the client when no fix arrived before the screen closed.
        mLocClient.stop()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Without the inflated menu, onOptionsItemSelected never receives action_submit in
        // read-only mode.
        if (!readOnly) {
            menuInflater.inflate(R.menu.submit, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            val id = item.itemId
            if (id == R.id.action_submit) {
                submitAction()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun submitAction() {
        showToast("提交成功")
        val v1 = et_content.text.toString()
        val v2 = et_result.text.toString()
        var v3 = imageUrl ?: ""
        var v4 = ""
        var v5 = ""
        var v6 = ""
        SharedpreferencesUtil.setRealTimeAlertProcessValue(alertId + "", this, v1, v2, v3, v4, v5, v6)
        // This result code lets the opening screen tell that the alert was handled.
        setResult(ResultCode.REAL_TIME_ALERT_PROCESSED)
        finish()
    }

}
