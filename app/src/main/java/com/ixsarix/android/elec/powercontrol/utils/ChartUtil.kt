/*
 * Builds and styles MPAndroidChart charts for the power-control screens. The init methods
 * configure a chart view's axes, legend, description and optional marker. The fill and create
 * methods turn bean lists into entries, datasets and chart data; the fill methods assign that data
 * to the chart, replacing what was there. Series colors come from the shared colors and barColors
 * arrays, indexed by series position, so a chart needs at least as many colors as series.
 * fillRealTimeLoadLineChart builds its first curve through createLineDataSet.
 */
package com.ixsarix.android.elec.powercontrol.utils

import android.graphics.Color
import android.graphics.Paint

import com.ixsarix.android.elec.powercontrol.bean.LineChartDataSet
import com.ixsarix.android.elec.powercontrol.bean.Power
import com.ixsarix.android.elec.powercontrol.bean.RealTimeLoad
import com.ixsarix.android.elec.powercontrol.bean.RealTimeLoadResult
import com.ixsarix.android.elec.powercontrol.bean.ResultTableList2
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.common.MinAxisFormatter
import com.ixsarix.android.elec.powercontrol.widget.MyMarkerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter

import java.util.Calendar
import java.util.Date

object ChartUtil {
    /**
     * Line series colors, read by series index in fillRealTimeLoadLineChart and the one-argument
     * createLineData. More than four series makes colors[i] throw ArrayIndexOutOfBoundsException.
     */
    val colors: Array<Int> = arrayOf(
            0xFF32AFFF.toInt(),
            0xFFF9D275.toInt(),
            0xFFF48EB2.toInt(),
            0xFF697F95.toInt()
    )

    /**
     * Index 0 colors the first dataset of fillPowerBarChart and index 1 the second. It is a var,
     * so reassigning it changes every bar chart filled afterwards.
     */
    var barColors: Array<Int> = arrayOf(0xFF31AEFE.toInt(), 0xFFAFBBBD.toInt())

    //创建日负荷曲线图
    fun fillRealTimeLoadLineChart(t: RealTimeLoadResult, lineChart: LineChart, sTime: String) {

        // Clearing first drops the previous data so no stale curves remain, and fitScreen resets
        // any zoom or pan left from the last view.
        lineChart.clear()

        lineChart.fitScreen()


        //第一条曲线数据
        val result1 = ArrayList<Entry>()
        //第二条曲线数据
        val result2 = ArrayList<Entry>()

        //主变负荷
        val table1: List<RealTimeLoad>? = t.table1
        // Each point uses time as x and load as y, and the bean is stored as entry data so the
        // marker view can read it back. A null item, time or load throws NullPointerException
        // through the !! operators.
        table1?.forEach {
            val entry = Entry(it?.time!!.toFloat(), it?.load!!.toFloat())
            entry.data = it
            result1.add(entry)
        }

        //主变负荷同比上日
        val table2: List<RealTimeLoad>? = t.table2
        table2?.forEach {
            val entry = Entry(it?.time!!.toFloat(), it?.load!!.toFloat())
            entry.data = it
            result2.add(entry)
        }

        val xAxis = lineChart.xAxis
        xAxis.valueFormatter = MinAxisFormatter()

        //从筛选内容取出时间，添加到默认名称, 曲线默认名称为当天或者当天的前一天
        val lineDataSet = createLineDataSet(result1, sTime, colors[0])

        // sTime must match yyyy-MM-dd, or the date is null and the !! on the next lines throws.
        // Subtracting one DAY_OF_YEAR lets Calendar roll back across month and year boundaries for
        // the previous-day label.
        val date: Date? = DateUtil.getDate(sTime, "yyyy-MM-dd")

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date!!.time
        calendar.add(Calendar.DAY_OF_YEAR, -1)

        // Unlike the first curve, this set is built directly, so it keeps the library's default
        // line width and circle color.
        val lineDataSet2 = LineDataSet(result2, DateUtil.getFormatDate(calendar, "yyyy-MM-dd"))

        lineDataSet.color = colors[0]
        lineDataSet2.color = colors[1]

        lineDataSet.setDrawValues(false)
        lineDataSet2.setDrawValues(false)

        // Circles are drawn only when a curve has exactly one point, since a single point draws no
        // line segment.
        lineDataSet.setDrawCircles(result1.size == 1)
        lineDataSet2.setDrawCircles(result2.size == 1)

        val data = LineData()

        // Empty curves are not added, so the legend lists only series that have points.
        if (lineDataSet.entryCount > 0) {
            data.addDataSet(lineDataSet)
        }

        if (lineDataSet2.entryCount > 0) {
            data.addDataSet(lineDataSet2)
        }
        lineChart.data = data

        lineChart.animateXY(1000, 1000)

    }

    //负荷管理-电力趋势-电能
    fun fillPowerBarChart(t: ResultTableList2<Power>?, barChart: BarChart, titles: Array<String>, timeType: String) {

        // Fixed slot counts: 33 when timeType equals TimeType.DAY, otherwise 13. simpleDate is
        // used directly as an array index, so it must fall in 0..32 or 0..12, or the assignment
        // throws ArrayIndexOutOfBoundsException.
        val totalCount = if (TimeType.DAY == timeType) {
            33
        } else {
            13
        }

        // Highest x seen in either table. The axis formatter reads it when labels are drawn, after
        // both loops have run.
        var maxXValue = 1

        // Every slot is prefilled with y = -100 so both datasets have the same count and the bars
        // stay paired in groups. The axis minimum of 0 set below keeps these placeholders out of
        // the visible range.
        val result1 = Array(totalCount) { i -> BarEntry(i.toFloat(), -100F) }
        val result2 = Array(totalCount) { i -> BarEntry(i.toFloat(), -100F) }

        t?.table1?.forEach {
            val xValue = it.simpleDate.toInt()
            if (xValue > maxXValue)
                maxXValue = xValue

            result1[xValue] = BarEntry(xValue.toFloat(), it.totalPower!!.toFloat(), it)
        }

        t?.table2?.forEach {
            val xValue = it.simpleDate.toInt()

            if (xValue > maxXValue)
                maxXValue = xValue
            result2[xValue] = BarEntry(xValue.toFloat(), it.totalPower!!.toFloat(), it)
        }

        val xAxis = barChart.xAxis
        val yAxis = barChart.axisLeft
        yAxis.axisMinimum = 0F

        xAxis.valueFormatter = object : IAxisValueFormatter {

            // Ticks past the last real x are left blank. For example, if the highest simpleDate is
            // 12 in a 33-slot day chart, ticks 13 to 32 get "".
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val index = value.toInt()
                if (index > maxXValue) {

                    return ""
                }
                return "" + index
            }
        }


        val lineDataSet = BarDataSet(result1.asList(), titles[0])

        val lineDataSet2 = BarDataSet(result2.asList(), titles[1])

        lineDataSet.color = barColors[0]
        lineDataSet2.color = barColors[1]

        lineDataSet.setDrawValues(false)
        lineDataSet2.setDrawValues(false)

        val data = BarData(lineDataSet, lineDataSet2)
        // The group width is (barWidth + barSpace) * 2 + groupSpace = (0.45 + 0.02) * 2 + 0.06 =
        // 1.0. Each group therefore fills exactly one x unit, starting at fromX 0.
        data.barWidth = 0.45f // x2 dataset
        data.groupBars(0.0F, 0.06f, 0.02f)

        barChart.data = data
        barChart.fitScreen()
        barChart.animateY(500)

    }

    /**
     * Creates one dataset per name in the first item's names. Each item adds a point at x equal to
     * its position in list, with y taken from values[i]. Every item needs non-null values with at
     * least names.size elements, or it throws. An empty list gives an empty LineData.
     */
    fun createLineData(list: List<LineChartDataSet>): LineData {
        var data = LineData()

        if (list.size == 0) {
            data = LineData()
        } else {
            //曲线分类
            val labels = list[0].names

            labels.forEachIndexed { i, _ ->
                val name = labels[i]
                val result = ArrayList<Entry>()
                var xValue = 0F
                list.forEach {
                    val entry = Entry(xValue++, it.values!![i])
                    entry.data = it
                    result.add(entry)
                }
                val lineDataSet = LineDataSet(result, name)
                lineDataSet.color = colors[i]
                lineDataSet.setCircleColor(colors[i])

                lineDataSet.lineWidth = 2F

                lineDataSet.setDrawCircles(list.size == 1)
                lineDataSet.setDrawValues(false)
                data.addDataSet(lineDataSet)

            }
            data.setDrawValues(false)
        }

        return data
    }

    /**
     * Works the same way as the one-argument version, but takes colors from the caller's array,
     * which must hold at least as many colors as there are names.
     */
    fun createLineData(list: List<LineChartDataSet>, colors: Array<Int>): LineData {
        var data = LineData()

        if (list.size == 0) {
            data = LineData()
        } else {
            //曲线分类
            val labels = list[0].names

            labels.forEachIndexed { i, _ ->
                val name = labels[i]
                val result = ArrayList<Entry>()
                var xValue = 0F
                list.forEach {
                    val entry = Entry(xValue++, it.values!![i])
                    entry.data = it
                    result.add(entry)
                }
                val lineDataSet = LineDataSet(result, name)
                lineDataSet.color = colors[i]
                lineDataSet.setCircleColor(colors[i])

                lineDataSet.lineWidth = 2F

                lineDataSet.setDrawCircles(list.size == 1)
                lineDataSet.setDrawValues(false)
                data.addDataSet(lineDataSet)

            }
            data.setDrawValues(false)
        }

        return data
    }


    /**
     * Circles are drawn only for a single entry, because a lone point draws no line. Values are
     * hidden, leaving the marker to show numbers.
     */
    fun createLineDataSet(data: ArrayList<Entry>, title: String, color: Int): LineDataSet {
        val lineDataSet = LineDataSet(data, title)
        lineDataSet.color = color
        lineDataSet.lineWidth = 2F

        lineDataSet.setDrawCircles(data.size == 1)
        lineDataSet.setCircleColor(color)
        lineDataSet.setDrawValues(false)

        return lineDataSet
    }

    /**
     * Delegates with the marker enabled.
     */
    fun initBarLineChart(mChart: BarLineChartBase<*>, title: String) {
        initBarLineChart(mChart, title, true)
    }

    /**
     * The marker is given the chart reference so it can position itself. Without it, tapping a
     * point would show no popup.
     */
    fun initBarLineChart(mChart: BarLineChartBase<*>, title: String, showMarker: Boolean) {
        if (showMarker) {
            val mv = MyMarkerView(mChart.context)

            mChart.marker = mv
            mv.setChartView(mChart)
        }
        mChart.setNoDataText("暂无数据")

        mChart.description.apply {
            text = title
            textAlign = Paint.Align.LEFT
        }

        //设置描述文本位置
        mChart.description.setPosition(60f, 30f)
        //设置描述文本颜色
        mChart.description.setTextColor(0xFF333333.toInt())
        //设置描述文本大小
        mChart.description.textSize = 11f

        // Only the left axis shows y labels. The right-axis grid call below has no visible effect
        // while the axis is disabled.
        mChart.axisRight.isEnabled = false

        // 不绘制横坐标轴的网格线
        mChart.xAxis.setDrawGridLines(false)

        //设置表格上的横坐标轴位置，默认是绘制在底部
        mChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        //设置左右两个竖坐标轴不绘制网格线
        mChart.axisRight.setDrawGridLines(false)
        mChart.axisLeft.setDrawGridLines(false)

        // The x axis starts at 0, matching the x values of 0 and up produced by the fill and
        // create methods.
        mChart.xAxis.axisMinimum = 0f
        //设置横坐标轴间隔1个单位
        mChart.xAxis.isGranularityEnabled = true

        val l = mChart.legend
        //设置图例的形状
        l.form = Legend.LegendForm.LINE
        //设置图例的大小
        l.textSize = 11f
        //设置图例的颜色
        l.textColor = Color.DKGRAY
        //设置图例位置
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        //设置图例的排列方向
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        //设置图例是否在内部
        l.setDrawInside(false)
    }

    /**
     * Sets up a horizontal bar chart with value labels on the bars and both value axes hidden.
     * Pinch and double-tap zoom are turned off, and the legend is placed at the bottom left
     * outside the plot.
     */
    fun initHBar(mChart: HorizontalBarChart) {
        // draw shadows for each bar that show the maximum value
        mChart.setDrawBarShadow(false)
        //设置在每个条形图上方绘制该条形图的值
        mChart.setDrawValueAboveBar(true)
        val description = mChart.description
        description.isEnabled = false
        //设置在条形图上绘制可见值得最大数量
        mChart.setMaxVisibleValueCount(60)

        mChart.setPinchZoom(false)
        //设置右侧的竖坐标轴不显示
        mChart.axisRight.isEnabled = false
        //设置左右两个竖坐标轴不绘制网格线
        mChart.axisRight.setDrawGridLines(false)
        mChart.axisLeft.setDrawGridLines(false)

        mChart.axisLeft.isEnabled = false

        //设置是否绘制背后的背景区域
        mChart.setDrawGridBackground(false)

        // scaling can now only be done on x- and y-axis separately
        //设置是否可以通过双指进行触摸缩放

        mChart.setPinchZoom(false)
        mChart.setDoubleTapToZoomEnabled(false)


        val xl = mChart.xAxis
        // The category labels are drawn inside the plot along its bottom edge, with no horizontal
        // offset.
        xl.position = XAxis.XAxisPosition.BOTTOM_INSIDE
        xl.xOffset = 0f
        //设置横坐标轴显示基线
        xl.setDrawAxisLine(true)
        //设置不绘制网格线
        xl.setDrawGridLines(false)
        //设置横坐标轴区域的步长为10（即横坐标轴每一个区域包含的数字个数，步长也可以理解为一个区域内的间隔，间隔为1时不跳过任何一个数字）
        xl.granularity = 10f

        val yl = mChart.axisLeft
        //设置竖坐标轴绘制基线
        yl.setDrawAxisLine(true)
        //设置竖坐标轴绘制网格线
        yl.setDrawGridLines(true)
        //设置竖坐标轴的最小值为0
        yl.axisMinimum = 0f

        val yr = mChart.axisRight
        //设置竖坐标轴绘制基线
        yr.setDrawAxisLine(true)
        //设置竖坐标轴不绘制网格线
        yr.setDrawGridLines(false)
        //设置竖坐标轴的最小值为0
        yr.axisMinimum = 0f

        // Pads the x range by half a bar so the first and last bars are not cut off.
        mChart.setFitBars(true)

        mChart.animateY(1000)

        // get the legend

        val l = mChart.legend
        //设置图例在底部
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        //设置图例在内部不绘制
        l.setDrawInside(false)
        //设置图例区域的大小
        l.formSize = 8f
        //设置图例没两个实体之间的距离
        l.xEntrySpace = 4f
    }

    /**
     * 初始化饼状图
     */
    fun initPieChart(mChart: PieChart) {
        // Slice values are shown as percentages of the total, not as raw numbers.
        mChart.setUsePercentValues(true)

        mChart.isDrawHoleEnabled = true

        mChart.setHoleColor(Color.WHITE)

        // A white hole at 50% radius with no transparent ring turns the pie into a plain donut.
        mChart.holeRadius = 50f
        mChart.transparentCircleRadius = 0f

        // Tap highlighting and rotation are off, so the pie does not react to touch.
        mChart.isHighlightPerTapEnabled = false

        mChart.isRotationEnabled = false

        mChart.description.isEnabled = false

        // An empty no-data text leaves the view blank until data is set.
        mChart.setNoDataText("")
        //设置图例的位置
        val l = mChart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL;

        l.setDrawInside(false);

        l.xEntrySpace = 7f;
        l.yEntrySpace = 0f;
        l.yOffset = 0f;
        // entry label styling
        mChart.setDrawEntryLabels(false);
    }


}
