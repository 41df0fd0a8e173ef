/*
 * Binds each equipment row's text fields and wires its clicks. One click flips the row's operation
 * panel, and three remote buttons each show an image toast. An alert-settings link opens a
 * password dialog. A matching entry opens a second dialog prefilled from SharedpreferencesUtil,
 * which saves four values once the first two pass range checks. Both dialogs live in fields that
 * are reassigned each time one opens.
 */
package com.ixsarix.android.elec.powercontrol.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatEditText
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.bean.Equipment
import com.ixsarix.android.elec.powercontrol.utils.CustomToast
import com.ixsarix.android.elec.powercontrol.utils.SharedpreferencesUtil
import com.ixsarix.android.elec.powercontrol.utils.ToastUtil
import com.ixsarix.android.elec.powercontrol.widget.ActionSheet

class EquipmentAdapter(data: List<Equipment>?, mContext: Context?) : CommonAdapter<Equipment>(data, mContext), ActionSheet.MenuItemClickListener {
    override fun onItemClick(itemPosition: Int) {
    }

    /**
     * Reassigned on every showPasswdDialog call; the negative-button lambda reads this field when
     * clicked, so it dismisses whichever password dialog was created last.
     */
    lateinit var dialog: AlertDialog
    lateinit var setDialog: AlertDialog


    override fun getLayoutId(): Int {
        return R.layout.item_equipment;
    }

    override fun bindData(v: View?, position: Int) {
        // The item is the list element itself, so flipping showOperation below changes the shared
        // data and the panel state follows the item rather than the row view.
        val item = data[position]
        // Each lookup casts to a nullable type; when v is null every safe call below is skipped
        // and nothing is bound.
        val tvNo = v?.findViewById(R.id.tv_no) as TextView?
        tvNo?.text = item.no
        val tvName = v?.findViewById(R.id.tv_name) as TextView?
        tvName?.text = item.name
        val tvDate = v?.findViewById(R.id.tv_date) as TextView?
        tvDate?.text = item.date
        val tvState = v?.findViewById(R.id.tv_state) as TextView?
        tvState?.text = item.stateName
        // Setting a listener on each bind replaces any earlier one on that view, so a click acts
        // on the item bound most recently to it.
        val tvAlertSet = v?.findViewById(R.id.tv_alertSet) as TextView?
        tvAlertSet?.setOnClickListener({
            showPasswdDialog(item)
        })
        val vOperation = v?.findViewById(R.id.v_operation) as LinearLayout?
        vOperation?.visibility = if (item.showOperation) View.VISIBLE else View.GONE
        val tvOperation = v?.findViewById(R.id.tv_operation) as TextView?
        tvOperation?.setOnClickListener({
            item.showOperation = !item.showOperation
            // Rebinds the rows so the panel visibility set from showOperation above picks up the
            // new value.
            notifyDataSetChanged()
        })
        val remoteCheck = v?.findViewById(R.id.tv_remote_check) as TextView?
        remoteCheck?.setOnClickListener({
            // Each of the three remote buttons only calls CustomToast.showWithIamge with its own
            // drawable.
            CustomToast.showWithIamge(mContext, R.drawable.animation_zjcg)
        })
        val remoteReset = v?.findViewById(R.id.tv_remote_reset) as TextView?
        remoteReset?.setOnClickListener({
            CustomToast.showWithIamge(mContext, R.drawable.animation_fwcg)
        })
        val remoteSilence = v?.findViewById(R.id.tv_remote_silence) as TextView?
        remoteSilence?.setOnClickListener({
            CustomToast.showWithIamge(mContext, R.drawable.animation_xscg)
        })
    }

    private fun showPasswdDialog(item: Equipment) {
        val v = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert_set_passwd, null)
        dialog = AlertDialog.Builder(mContext)
                .setView(v)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", { dialogInterface, i -> dialog.dismiss() })
                .setCancelable(false)
                .create()
        // show() has to run first: AlertDialog creates its buttons while showing, so getButton
        // before it would return null.
        dialog.show()
        // Set on the button directly so a wrong password keeps the dialog open
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener({
            val password = v.findViewById(R.id.et_password) as EditText
            val s = password.text.toString()
            // Only an exact match with the fixed text passes; on a miss the title turns red and
            // shows an error, and the typed text stays for another try.
            if ("111111" == s) {
                showSetDialog(item)
                dialog.dismiss()
            }else{
                (v.findViewById(R.id.tv_title) as TextView).setTextColor(Color.RED)
                val tvTitle = v.findViewById(R.id.tv_title) as TextView
                tvTitle.text = "密码错误，请重新输入"
            }
        })
    }

    private fun showSetDialog(item: Equipment) {
        val v = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert_set, null)

        // Map keys v1 to v4 fill et1 to et4; the save below passes et1 to et4 in that same order
        // as v0 to v3.
        val equipmentAlertSetValue = SharedpreferencesUtil.getEquipmentAlertSetValue(item, mContext)
        (v.findViewById(R.id.et1) as AppCompatEditText).setText(equipmentAlertSetValue["v1"])
        (v.findViewById(R.id.et2) as AppCompatEditText).setText(equipmentAlertSetValue["v2"])
        (v.findViewById(R.id.et3) as AppCompatEditText).setText(equipmentAlertSetValue["v3"])
        (v.findViewById(R.id.et4) as AppCompatEditText).setText(equipmentAlertSetValue["v4"])

        setDialog = AlertDialog.Builder(mContext)
                .setView(v)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", { dialogInterface, i -> setDialog.dismiss() })
                .setCancelable(false)
                .create()
        setDialog.show()
        setDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener({
            val v0 = (v.findViewById(R.id.et1) as AppCompatEditText).text.toString()
            val v1 = (v.findViewById(R.id.et2) as AppCompatEditText).text.toString()
            val v2 = (v.findViewById(R.id.et3) as AppCompatEditText).text.toString()
            val v3 = (v.findViewById(R.id.et4) as AppCompatEditText).text.toString()
            // Only et1 and et2 are range-checked, as current and temperature; et3 and et4 are
            // saved as typed, even when empty, and a failed check leaves the dialog open.
            if (checkData(v0, v1)) {
                SharedpreferencesUtil.setEquipmentAlertSetValue(item, mContext, v0, v1, v2, v3)
                setDialog.dismiss()
            }
        })
    }

    /**
     * Current must be 100 to 1000 and temperature 45 to 140, both inclusive: 100 and 140 pass,
     * 99.9 fails. Emptiness is checked first; other text that is no number, such as ".", is out of range.
     */
    private fun checkData(current: String, temperature: String): Boolean {
        if (TextUtils.isEmpty(current)) {
            ToastUtil.show(mContext, "请输入剩余电流")
            return false
        } else if (TextUtils.isEmpty(temperature)) {
            ToastUtil.show(mContext, "温度报警值")
            return false
        } else if ((current.toFloatOrNull() ?: 0f) < 100 || current.toFloat() > 1000) {
            ToastUtil.show(mContext, "电流在100~1000mA之间")
            return false
        } else if ((temperature.toFloatOrNull() ?: 0f) < 45 || temperature.toFloat() > 140) {
            ToastUtil.show(mContext, "温度在45~140℃之间")
            return false
        } else {
            return true
        }
    }

}
