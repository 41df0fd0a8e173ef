/*
 * Builds VHTableAdapter instances from domain lists: one turns Power records into entries under
 * six fixed heading strings, the other turns TableCellData items into entries whose headings come
 * from the first item. Each record becomes one inner string list, led by a label cell and followed
 * by its values. An empty input gives null instead of an adapter.
 */
package com.ixsarix.android.elec.powercontrol.utils

import android.content.Context

import com.ixsarix.android.elec.powercontrol.adapter.VHTableAdapter
import com.ixsarix.android.elec.powercontrol.bean.Power
import com.ixsarix.android.elec.powercontrol.bean.TableCellData

object VHTableUtil {

    /**
     * 生成月用电量界面表格视图
     */
    fun createMonthPowerAdapter(context: Context, list: List<Power>?): VHTableAdapter? {
        // A null list throws, while an empty list returns null, so callers have to handle both
        // outcomes.
        if (list == null) throw  NullPointerException()
        if (list.size == 0) return null
        val columnTitle = ArrayList<String>()
        columnTitle.add("   月份   ")
        columnTitle.add("总电量kWh")
        columnTitle.add("峰电量kWh")
        columnTitle.add("谷电量kWh")
        columnTitle.add("尖电量kWh")
        columnTitle.add("总无功kVarh")

        val power = ArrayList<ArrayList<String>>()
        for (p in list) {
            val column = ArrayList<String>()
            // Every record needs a non-null reportDate, because !! throws on the first one that
            // lacks it.
            column.add(p.reportDate!!)
            column.add("${p.totalPower}")
            column.add("${p.peakPower}")
            column.add("${p.valleyPower}")
            column.add("${p.tipPower}")
            column.add("${p.totalQ}")
            power.add(column)
        }

        return VHTableAdapter(context, columnTitle, power)
    }

    /**
     * 生成表格视图
     */
    fun createVHTableAdapter(name: String, context: Context, list: List<TableCellData>): VHTableAdapter? {
        if (list.size == 0) return null
        val columnTitle = ArrayList<String>()
        columnTitle.add(name)
        val contentData = ArrayList<ArrayList<String>>()

        // The headings come only from the first item's tNames, and no item's tValues count is
        // compared with them, so every item should list its values in that same order.
        for (t in list[0].tNames) {
            columnTitle.add(t)
        }

        for (column in list) {
            contentData.add(createColumn(column))
        }

        return VHTableAdapter(context, columnTitle, contentData)
    }

    /**
     * The result is columnTitle followed by tValues: title "A" with values ["1","2"] gives
     * ["A","1","2"].
     */
    fun createColumn(data: TableCellData): ArrayList<String> {
        val column = ArrayList<String>()
        column.add(data.columnTitle)
        for (v in data.tValues) {
            column.add(v)
        }
        return column
    }


}
