/*
 * Stores per-item alert settings as strings in the private "data" preferences file. Each value
 * sits under a fixed prefix plus a slot number and the item's id, so equipment settings use four
 * slots and real-time alert processing uses six. Getters return the slots as a map keyed v1
 * onward, with an empty string for any slot never written. Setters overwrite every slot at once.
 */
package com.ixsarix.android.elec.powercontrol.utils

import android.content.Context
import com.ixsarix.android.elec.powercontrol.bean.Equipment

object SharedpreferencesUtil {
    /**
     * Reads the slots that setEquipmentAlertSetValue writes, so the key prefixes in the two
     * methods must stay identical.
     */
    fun getEquipmentAlertSetValue(item: Equipment, context: Context): Map<String, String> {
        val sf = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        val equ_id = item.id
        val v1 = sf.getString("equ_alert_set1_" + equ_id, "")
        val v2 = sf.getString("equ_alert_set2_" + equ_id, "")
        val v3 = sf.getString("equ_alert_set3_" + equ_id, "")
        val v4 = sf.getString("equ_alert_set4_" + equ_id, "")
        val map = HashMap<String, String>()
        map.put("v1", v1)
        map.put("v2", v2)
        map.put("v3", v3)
        map.put("v4", v4)
        return map
    }

    /**
     * commit writes synchronously on the calling thread before returning.
     */
    fun setEquipmentAlertSetValue(item: Equipment, context: Context, v1: String, v2: String, v3: String, v4: String) {
        val editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
        val equ_id = item.id
        editor.putString("equ_alert_set1_" + equ_id, v1)
        editor.putString("equ_alert_set2_" + equ_id, v2)
        editor.putString("equ_alert_set3_" + equ_id, v3)
        editor.putString("equ_alert_set4_" + equ_id, v4)
        editor.commit()
    }

    fun getRealTimeAlertProcessValue(id: String, context: Context): Map<String, String> {
        val sf = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        val v1 = sf.getString("real_time_alert_process1_" + id, "")
        val v2 = sf.getString("real_time_alert_process2_" + id, "")
        val v3 = sf.getString("real_time_alert_process3_" + id, "")
        val v4 = sf.getString("real_time_alert_process4_" + id, "")
        val v5 = sf.getString("real_time_alert_process5_" + id, "")
        val v6 = sf.getString("real_time_alert_process6_" + id, "")
        val map = HashMap<String, String>()
        map.put("v1", v1)
        map.put("v2", v2)
        map.put("v3", v3)
        map.put("v4", v4)
        map.put("v5", v5)
        map.put("v6", v6)
        return map
    }

    /**
     * Returns true as soon as any of the six slots is non-empty. Storing all empty strings through
     * setRealTimeAlertProcessValue therefore makes the alert count as unprocessed again.
     */
    fun isRealTimeAlertProcessed(id: String, context: Context): Boolean {
        val map = getRealTimeAlertProcessValue(id, context)
        for ((_, value) in map) {
            if (value != "") {
                return true
            }
        }
        return false
    }

    /**
     * Here the id is a plain string, whereas the equipment methods take it from an Equipment.
     */
    fun setRealTimeAlertProcessValue(id: String, context: Context, v1: String, v2: String, v3: String,
                                     v4: String, v5: String, v6: String) {
        val editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
        editor.putString("real_time_alert_process1_" + id, v1)
        editor.putString("real_time_alert_process2_" + id, v2)
        editor.putString("real_time_alert_process3_" + id, v3)
        editor.putString("real_time_alert_process4_" + id, v4)
        editor.putString("real_time_alert_process5_" + id, v5)
        editor.putString("real_time_alert_process6_" + id, v6)
        editor.commit()
    }
}
