/*
 * Builds marker text the same way as LineChartDataSet, but from names2 and values2, so values2
 * needs an entry for every name.
 */
package com.ixsarix.android.elec.powercontrol.bean

interface LineChartDataSet2 : MarkerData {
    val names2: Array<String>

    val values2: FloatArray

    override val text: String
        get() {
            val sb = StringBuilder()
            names2.forEachIndexed { index, s ->
                sb.append(s + "：" + values2[index] + "\n")
            }
            sb.append(firstText)
            return sb.toString()
        }
}
