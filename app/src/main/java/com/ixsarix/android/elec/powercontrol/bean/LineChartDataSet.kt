/*
 * Lets a chart point supply label and value arrays that are paired by index, and builds the
 * default marker text from them.
 */
package com.ixsarix.android.elec.powercontrol.bean

interface LineChartDataSet : MarkerData {
    val names: Array<String>

    val values: FloatArray

    override val text: String
        get() {
            val sb = StringBuilder()
            // values needs an entry for every name, or the lookup throws; for example, names 负荷
            // with value 12.5 gives the line 负荷：12.5, and firstText follows after all the lines.
            names.forEachIndexed { index, s ->
                sb.append(s + "：" + values[index] + "\n")
            }
            sb.append(firstText)
            return sb.toString()
        }
}
