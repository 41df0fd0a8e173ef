package com.ixsarix.android.elec.powercontrol.summary;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.ixsarix.android.elec.powercontrol.R;
import com.ixsarix.android.elec.powercontrol.TestSupport;
import com.ixsarix.android.elec.powercontrol.activity.AlertQueryActivity;
import com.ixsarix.android.elec.powercontrol.activity.CompanyAlertListActivity;
import com.ixsarix.android.elec.powercontrol.activity.CompanyFactorActivity;
import com.ixsarix.android.elec.powercontrol.activity.CompanyLoadActivity;
import com.ixsarix.android.elec.powercontrol.activity.CompanyTotalPowerActivity;
import com.ixsarix.android.elec.powercontrol.activity.ElectricalFireActivity;
import com.ixsarix.android.elec.powercontrol.activity.HtmlActivity;
import com.ixsarix.android.elec.powercontrol.activity.MainActivity;
import com.ixsarix.android.elec.powercontrol.activity.PatrolReportActivity;
import com.ixsarix.android.elec.powercontrol.bean.CompanyAlert;
import com.ixsarix.android.elec.powercontrol.fragment.HistoryAlertListFragment;
import com.ixsarix.android.elec.powercontrol.fragment.RealTimeAlertListFragment;
import com.ixsarix.android.elec.powercontrol.fragment.ReportInfoFragment;
import com.ixsarix.android.elec.powercontrol.fragment.SummaryFragment;
import com.ixsarix.android.elec.powercontrol.widget.LineSelectDialog;
import com.ixsarix.android.elec.powercontrol.widget.VHTableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J8–J15: 首页 › 总体概况 and the screens its six buttons open, against the stand-in server's seed. */
@RunWith(RobolectricTestRunner.class)
public class SummaryJobsTest extends SummaryTestBase {

    private static View summary(MainActivity main) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("Main");
        if (home != null) for (Fragment f : home.getChildFragmentManager().getFragments())
            if (f instanceof SummaryFragment && f.getView() != null) return f.getView();
        return null;
    }

    @Test
    public void j8_overviewShowsRunDaysEnergyAndLoadAndOpensTheSixScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View[] v = {null};
        TestSupport.idleUntil(() -> (v[0] = summary(main)) != null
                && ((HorizontalBarChart) v[0].findViewById(R.id.hBarChart)).getData() != null
                && ((LineChart) v[0].findViewById(R.id.lineChart)).getData() != null);
        settle();
        // seed: company 101 runs since 2024-03-01
        assertEquals("" + ChronoUnit.DAYS.between(LocalDate.parse("2024-03-01"), LocalDate.now()), text(v[0], R.id.tv_days));

        HorizontalBarChart days = v[0].findViewById(R.id.hBarChart);
        List<Entry> bars = entries(days, 0);
        assertEquals("电量概况(kWh)", label(days, 0));
        assertEquals(7, bars.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(10f * i, bars.get(i).getX(), 0);
            String dd = String.format("%02d", LocalDate.now().minusDays(6 - i).getDayOfMonth());
            assertEquals(dd, days.getXAxis().getValueFormatter().getFormattedValue(10f * i, days.getXAxis()));
        }

        LineChart load = v[0].findViewById(R.id.lineChart);
        assertEquals("今日", label(load, 0));
        assertEquals("昨日", label(load, 1));
        List<Entry> yesterday = entries(load, 1), today = entries(load, 0);
        assertEquals(96, yesterday.size());
        assertEquals(1425f, yesterday.get(95).getX(), 0);
        int nowMin = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
        float lastToday = today.get(today.size() - 1).getX();
        assertTrue(nowMin - lastToday >= 0 && nowMin - lastToday < 16);
        // A day's energy is the sum of its 15-minute loads times 1/4 h.
        double kwh = 0;
        for (Entry e : yesterday) kwh += e.getY() / 4;
        float yesterdayBar = bars.get(5).getY();
        assertEquals(kwh, yesterdayBar, 0.2);

        ((TabLayout) v[0].findViewById(R.id.tabLayout)).getTabAt(1).select();
        BarChart month = v[0].findViewById(R.id.barChart);
        TestSupport.idleUntil(() -> month.getData() != null);
        assertEquals(View.GONE, load.getVisibility());
        assertEquals(View.VISIBLE, month.getVisibility());
        LocalDate y = LocalDate.now().minusDays(1);
        int set = y.getMonth() == LocalDate.now().getMonth() ? 0 : 1;
        assertEquals(set == 0 ? "此月" : "上月", label(month, set));
        assertEquals(yesterdayBar, entries(month, set).get(y.getDayOfMonth()).getY(), 0.001);

        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6};
        Class<?>[] screens = {CompanyLoadActivity.class, CompanyTotalPowerActivity.class, CompanyFactorActivity.class,
                CompanyAlertListActivity.class, ElectricalFireActivity.class, PatrolReportActivity.class};
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < 6; i++) {
            v[0].findViewById(buttons[i]).performClick();
            assertEquals("101", started(main, screens[i]).getStringExtra("companyId"));
        }
    }
    @Test
    public void j9_totalLoadRealTimeAndDayRange() {
        CompanyLoadActivity a = open(CompanyLoadActivity.class);
        LineChart chart = a.findViewById(R.id.lineChart);
        TestSupport.idleUntil(() -> chart.getData() != null && chart.getData().getDataSetCount() == 2
                && text(a.getWindow().getDecorView(), R.id.tv_max_load).length() > 0);
        settle();
        View v = a.getWindow().getDecorView();
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), label(chart, 0));
        assertEquals(today.minusDays(1).toString(), label(chart, 1));
        // The day's maximum and minimum are those of its own 15-minute curve, at that curve's time.
        Entry top = highest(entries(chart, 0)), low = lowest(entries(chart, 0));
        assertEquals(top.getY(), num(text(v, R.id.tv_max_load)), 0.001);
        assertEquals(String.format("%s %02d:%02d:00", today, (int) top.getX() / 60, (int) top.getX() % 60), text(v, R.id.tv_max_date));
        assertEquals(low.getY(), num(text(v, R.id.tv_min_load)), 0.001);
        // Maximum of this month, this year and ever: each covers the one before it, and today.
        float month = num(text(v, R.id.cv_month)), year = num(text(v, R.id.cv_year)), ever = num(text(v, R.id.cv_history));
        assertTrue(top.getY() <= month + 0.01 && month <= year && year <= ever);

        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        TestSupport.idleUntil(() -> chart.getData() != null && chart.getData().getDataSetCount() == 3);
        assertEquals("最大值", label(chart, 0));
        assertEquals("最小值", label(chart, 1));
        assertEquals("平均值", label(chart, 2));
        assertEquals(31, entries(chart, 0).size()); // today-31 .. yesterday
        assertEquals(today.minusDays(31).toString(), chart.getXAxis().getValueFormatter().getFormattedValue(0, chart.getXAxis()));
        assertEquals(highest(entries(chart, 0)).getY(), num(text(v, R.id.tv_max_load)), 0.001);
        assertEquals(lowest(entries(chart, 1)).getY(), num(text(v, R.id.tv_min_load)), 0.001);
        for (int i = 0; i < 31; i++) {
            float max = entries(chart, 0).get(i).getY(), min = entries(chart, 1).get(i).getY(), avg = entries(chart, 2).get(i).getY();
            assertTrue(min <= avg && avg <= max);
        }
    }

    @Test
    public void j10_electricityOverMonthRange() {
        CompanyTotalPowerActivity a = open(CompanyTotalPowerActivity.class);
        PieChart pie = a.findViewById(R.id.pieChart);
        TestSupport.idleUntil(() -> pie.getData() != null);
        List<List<String>> rows = cells(a.findViewById(R.id.vhTable));
        assertEquals(13, rows.size()); // -13 .. -1 months
        double[] sums = new double[3];
        for (int i = 0; i < 13; i++) {
            List<String> r = rows.get(i);
            assertEquals(YearMonth.now().minusMonths(13 - i).toString(), r.get(0));
            float peak = num(r.get(2)), valley = num(r.get(3)), tip = num(r.get(4));
            // 11:00-13:00 counts in none of peak, valley and tip, so they never add up to the total.
            assertTrue(num(r.get(1)) > peak + valley + tip && tip > 0);
            sums[0] += peak;
            sums[1] += valley;
            sums[2] += tip;
        }
        // The pie shows the range's peak/valley/tip, which are the sums of its months.
        String[] labels = {"峰电量", "谷电量", "尖电量"};
        for (int i = 0; i < 3; i++) {
            PieEntry e = (PieEntry) entries(pie, 0).get(i);
            assertEquals(labels[i], e.getLabel());
            assertEquals(sums[i], e.getY(), 0.1);
        }
    }

    @Test
    public void j11_powerFactorForAYear() {
        CompanyFactorActivity a = open(CompanyFactorActivity.class);
        LineChart chart = a.findViewById(R.id.lineChart);
        VHTableView table = a.findViewById(R.id.vhTable);
        TestSupport.idleUntil(() -> chart.getData() != null);
        int year = LocalDate.now().getYear();
        assertEquals("" + year, text(a.getWindow().getDecorView(), R.id.tv_year));
        List<List<String>> rows = cells(table);
        assertEquals(LocalDate.now().getMonthValue(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            List<String> r = rows.get(i);
            assertEquals(YearMonth.of(year, i + 1).toString(), r.get(0));
            assertEquals(num(r.get(3)), entries(chart, 0).get(i).getY(), 0);
            // factor = P / sqrt(P² + Q²) of the month's active and reactive energy
            assertEquals(num(r.get(1)) / Math.hypot(num(r.get(1)), num(r.get(2))), num(r.get(3)), 0.001);
        }

        a.findViewById(R.id.v_year).performClick();
        pickDate(LocalDate.of(year - 1, 6, 1));
        assertEquals("" + (year - 1), text(a.getWindow().getDecorView(), R.id.tv_year));
        TestSupport.idleUntil(() -> cells(table).get(0).get(0).equals((year - 1) + "-01"));
        assertEquals(12, cells(table).size());
        assertEquals((year - 1) + "-12", chart.getXAxis().getValueFormatter().getFormattedValue(11, chart.getXAxis()));
    }
    @Test
    public void j12_realTimeAlertsPagedByTen() {
        CompanyAlertListActivity a = open(CompanyAlertListActivity.class);
        RealTimeAlertListFragment f = (RealTimeAlertListFragment) a.getFragments()[0];
        TestSupport.idleUntil(() -> f.getView() != null && f.getAdapter().getCount() == 10);
        View row = f.getAdapter().getView(0, null, (ViewGroup) f.getView());
        // newest active alert of company 101 in the seed: A1001, 35 minutes old
        assertEquals("一级报警", text(row, R.id.tv_level));
        assertEquals("1#变低压总进线", text(row, R.id.tv_meter_name));
        assertEquals("A相电流越上限", text(row, R.id.tv_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_edit).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_check).getVisibility());
        // 11 alerts are active, so a second page is offered and brings the last one (A1011).
        ListView list = (ListView) f.getView();
        TextView more = find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "查看更多");
        more.performClick();
        TestSupport.idleUntil(() -> f.getAdapter().getCount() == 11);
        assertEquals("剩余电流越限", text(f.getAdapter().getView(10, null, (ViewGroup) f.getView()), R.id.tv_content));
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void j13_historyAlertsFilteredByQueryScreen() {
        CompanyAlertListActivity a = open(CompanyAlertListActivity.class);
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        HistoryAlertListFragment f = (HistoryAlertListFragment) a.getFragments()[1];
        TestSupport.idleUntil(() -> f.getView() != null && text(f.getView(), R.id.tv_count).length() > 0);
        LocalDate today = LocalDate.now();
        assertEquals("  " + today.withDayOfMonth(1) + " 至 " + today + "//", text(f.getView(), R.id.tv_query));

        f.getView().findViewById(R.id.tv_query).performClick();
        Intent q = started(a, AlertQueryActivity.class);
        AlertQueryActivity qa = start(AlertQueryActivity.class, q);
        Spinner level = qa.findViewById(R.id.sp_level);
        TestSupport.idleUntil(() -> level.getAdapter().getCount() == 4);
        assertEquals("全部报警", level.getAdapter().getItem(0).toString());
        qa.findViewById(R.id.tv_start).performClick();
        pickDate(today.minusDays(20));
        ((EditText) qa.findViewById(R.id.et_meter_name)).setText("1#变");
        level.setSelection(2);
        qa.findViewById(R.id.tv_ok).performClick();
        assertEquals(100, shadowOf(qa).getResultCode());
        shadowOf(a).receiveResult(q, 100, shadowOf(qa).getResultIntent());

        assertEquals("  " + today.minusDays(20) + " 至 " + today + "/1#变/二级报警", text(f.getView(), R.id.tv_query));
        // seed: level-2 alerts on meters named 1#变… are A1002, A1007, A1010 and the ended A1013, all under 11 days old
        TestSupport.idleUntil(() -> text(f.getView(), R.id.tv_count).equals("为您找到4条数据"));
        assertEquals(4, f.getAlertList().size());
        for (CompanyAlert alert : f.getAlertList()) {
            assertEquals("二级报警", alert.getAlertLevel());
            assertTrue(alert.getMeterName().startsWith("1#变"));
        }
    }

    @Test
    public void j14_electricalFireLineInOneHourWindow() {
        ElectricalFireActivity a = open(ElectricalFireActivity.class);
        TestSupport.idleUntil(() -> a.getData() != null);
        View v = a.getWindow().getDecorView();
        assertEquals("1#配电箱进线", text(v, R.id.tv_line)); // first line of company 101
        assertEquals("A相电流上限值：200   B相电流上限值：200   \nC相电流上限值：200   ", text(v, R.id.tv_desc));
        LineChart chart = a.findViewById(R.id.lineChart);
        List<List<String>> rows = cells(a.findViewById(R.id.vhTable));
        // one reading every 5 minutes in [start, end]
        long s = toMinutes(text(v, R.id.tv_sTime)), e = toMinutes(text(v, R.id.tv_eTime));
        assertEquals(e / 5 - (s + 4) / 5 + 1, rows.size());
        assertEquals(Arrays.asList("1#配电箱进线", "3"), rows.get(0).subList(0, 2));
        assertEquals(num(rows.get(0).get(3)), entries(chart, 0).get(0).getY(), 0);

        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals("A相电压上限值：242   B相电压上限值：242   \nC相电压上限值：242   ", text(v, R.id.tv_desc));
        for (int i = 0; i < 3; i++) for (Entry x : entries(chart, i)) assertEquals(230, x.getY(), 3); // 230 V ± 3

        a.findViewById(R.id.v_line).performClick();
        TestSupport.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("TransQuery") != null);
        LineSelectDialog d = (LineSelectDialog) a.getSupportFragmentManager().findFragmentByTag("TransQuery");
        ListView devices = d.getDeviceFragment().getView().findViewById(R.id.listView);
        TestSupport.idleUntil(() -> devices.getAdapter().getCount() == 2);
        devices.performItemClick(null, 0, 0); // D1
        ListView lines = d.getLineFragment().getView().findViewById(R.id.listView);
        TestSupport.idleUntil(() -> lines.getAdapter().getCount() == 2);
        lines.performItemClick(null, 1, 1); // L2
        assertEquals("2#配电箱进线", text(v, R.id.tv_line));
        a.findViewById(R.id.btn_query).performClick();
        TestSupport.idleUntil(() -> cells(a.findViewById(R.id.vhTable)).get(0).get(1).equals("4"));
        assertEquals("2#配电箱进线", cells(a.findViewById(R.id.vhTable)).get(0).get(0));
    }

    @Test
    public void j15_reportsByTypeOpenAndDownload() {
        PatrolReportActivity a = open(PatrolReportActivity.class);
        ReportInfoFragment inspection = a.getFragments()[0], monthly = a.getFragments()[1];
        TestSupport.idleUntil(() -> inspection.getData().size() == 2 && monthly.getData().size() == 2);
        ViewGroup list = (ViewGroup) inspection.getView();
        View row = inspection.getAdapter().getView(0, null, list);
        assertEquals("2026年11月巡检报告", text(row, R.id.tv_name));
        assertEquals("2026年10月巡检报告", text(inspection.getAdapter().getView(1, null, list), R.id.tv_name));
        assertEquals("2026年11月月度报告", monthly.getData().get(0).getName()); // company 102's report is not listed

        row.findViewById(R.id.tv_name).performClick();
        Intent html = started(a, HtmlActivity.class);
        assertEquals("2026年11月巡检报告", html.getStringExtra("title"));
        assertTrue(html.getStringExtra("url").endsWith("/files/report/R1.html"));

        assertEquals("下载", text(row, R.id.tv_operation));
        row.findViewById(R.id.v_operation).performClick();
        String done = "文档【2026年11月巡检报告】已保存至 elecClient/doc/R1.doc 下";
        TestSupport.idleUntil(() -> done.equals(toast()));
        assertEquals("查看", text(inspection.getAdapter().getView(0, null, list), R.id.tv_operation));
    }

    private static long toMinutes(String t) {
        return LocalDateTime.parse(t.replace(' ', 'T')).toEpochSecond(ZoneOffset.UTC) / 60;
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }
}
