/*
 * Robolectric tests for the home summary screen and the six screens its buttons open, acting as a
 * logged-in user of company 101, followed by tests of the input rules those screens enforce. Each
 * test builds activities whose intent carries companyId "101" and polls the main looper through
 * TestSupport.idleUntil until asynchronous answers have filled charts, tables or labels. It then
 * reads chart entries, table cells, toasts and started intents through the private helpers at the
 * end and checks them against each other and the seed. The helpers keep no state. Each test
 * depends only on the @Before login having run.
 */
package com.ixsarix.android.elec.powercontrol.summary;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.github.mikephil.charting.charts.*;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.ixsarix.android.elec.powercontrol.R;
import com.ixsarix.android.elec.powercontrol.TestSupport;
import com.ixsarix.android.elec.powercontrol.activity.*;
import com.ixsarix.android.elec.powercontrol.api.ApiFactory;
import com.ixsarix.android.elec.powercontrol.base.BaseFragment;
import com.ixsarix.android.elec.powercontrol.fragment.*;
import com.ixsarix.android.elec.powercontrol.widget.LineSelectDialog;
import com.ixsarix.android.elec.powercontrol.widget.VHBaseAdapter;
import com.ixsarix.android.elec.powercontrol.widget.VHTableView;
import com.ixsarix.android.elec.powercontrol.widget.XListView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首页 › 总体概况 (the summary and the screens its six buttons open, as the demo user of company 101),
 * then the rules they rest on. Expected values come from seed.json and the stand-in server's formulas.
 */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {
    /**
     * Login payload handed to TestSupport.loggedIn before every test.
     */
    private static final String USER_JSON = TestSupport.DEMO_INFO;

    /**
     * Runs before each test, so every activity built below starts from the same logged-in state.
     */
    @Before
    public void logIn() {
        TestSupport.loggedIn(USER_JSON);
    }

    @Test
    public void overviewShowsRunDaysEnergyAndLoadAndOpensTheSixScreens() {
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so views lay out and clicks reach them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // A one-element array, because the lambda below may only capture effectively final locals
        // but must hand the found view back.
        View[] v = {null};
        // The assignment inside the condition keeps the summary view once found, and the condition
        // also waits until both charts have data.
        TestSupport.idleUntil(() -> (v[0] = summary(main)) != null
                && ((HorizontalBarChart) v[0].findViewById(R.id.hBarChart)).getData() != null
                && ((LineChart) v[0].findViewById(R.id.lineChart)).getData() != null);
        // Lets the counting animations finish so tv_days holds its final value, not an
        // intermediate one.
        settle();
        // seed: company 101 runs since 2024-03-01
        assertEquals("" + ChronoUnit.DAYS.between(LocalDate.parse("2024-03-01"), LocalDate.now()), text(v[0], R.id.tv_days));

        HorizontalBarChart days = v[0].findViewById(R.id.hBarChart);
        List<Entry> bars = entries(days, 0);
        assertEquals("电量概况(kWh)", label(days, 0));
        // One bar for each of the last seven days, today included.
        assertEquals(7, bars.size());
        // Index 0 is six days ago and index 6 is today. For example, if today is the 9th, bar 0
        // must format as "03" and bar 6 as "09".
        for (int i = 0; i < 7; i++) // bars at x = 0, 10, .. 60, labelled with the day of the month
            assertEquals(String.format("%02d", LocalDate.now().minusDays(6 - i).getDayOfMonth()),
                    days.getXAxis().getValueFormatter().getFormattedValue(bars.get(i).getX(), days.getXAxis()));

        LineChart load = v[0].findViewById(R.id.lineChart);
        assertEquals("今日/昨日", label(load, 0) + "/" + label(load, 1));
        List<Entry> yesterday = entries(load, 1), today = entries(load, 0);
        // 96 points are 24 hours times four quarter-hours.
        assertEquals(96, yesterday.size());
        // Minutes since midnight. For example, 14:37 gives 877.
        int nowMin = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
        float lastToday = today.get(today.size() - 1).getX();
        // The newest point of today's curve may be at most 15 minutes old. For example, at minute
        // 877 the last x of 870 passes, and 860 would fail.
        assertTrue(nowMin - lastToday >= 0 && nowMin - lastToday < 16);
        // A day's energy is the sum of its 15-minute loads times 1/4 h.
        double kwh = 0;
        // Each point is a kW load held for a quarter-hour. For example, 96 points of 40 kW sum to
        // 960 kWh.
        for (Entry e : yesterday) kwh += e.getY() / 4;
        // Index 5 is yesterday, because index 6 is today.
        float yesterdayBar = bars.get(5).getY();
        // The 0.2 kWh tolerance absorbs rounding between the curve and the bar.
        assertEquals(kwh, yesterdayBar, 0.2);

        ((TabLayout) v[0].findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The month chart appears only after tab 1 is selected and its data arrives.
        BarChart month = v[0].findViewById(R.id.barChart);
        TestSupport.idleUntil(() -> month.getData() != null);
        assertTrue(load.getVisibility() == View.GONE && month.getVisibility() == View.VISIBLE);
        LocalDate y = LocalDate.now().minusDays(1);
        // Yesterday falls in set 0 (this month) on most days. On the first day of a month it is
        // the last day of the previous month, in set 1.
        int set = y.getMonth() == LocalDate.now().getMonth() ? 0 : 1;
        assertEquals(set == 0 ? "此月" : "上月", label(month, set));
        // The entry at index yesterday's day of month must carry the same energy as yesterday's
        // bar in the seven-day chart, so the two charts agree.
        assertEquals(yesterdayBar, entries(month, set).get(y.getDayOfMonth()).getY(), 0.001);

        // The button and screen arrays are matched by index: btn1 opens the load screen and btn6
        // opens the patrol reports.
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6};
        Class<?>[] screens = {CompanyLoadActivity.class, CompanyTotalPowerActivity.class, CompanyFactorActivity.class,
                CompanyAlertListActivity.class, ElectricalFireActivity.class, PatrolReportActivity.class};
        // Drops intents queued during setup, so each started() call below sees the intent its own
        // click produced.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < 6; i++) {
            v[0].findViewById(buttons[i]).performClick();
            // Every screen must receive the summary's company id.
            assertEquals("101", started(main, screens[i]).getStringExtra("companyId"));
        }
    }

    @Test
    public void totalLoadRealTimeAndDayRange() {
        // Opens the screen on its first tab, which shows today's and yesterday's curves.
        CompanyLoadActivity a = open(CompanyLoadActivity.class);
        LineChart chart = a.findViewById(R.id.lineChart);
        // Waits for both day curves and the maximum label, because they arrive separately.
        TestSupport.idleUntil(() -> chart.getData() != null && chart.getData().getDataSetCount() == 2
                && text(a.getWindow().getDecorView(), R.id.tv_max_load).length() > 0);
        settle();
        View v = a.getWindow().getDecorView();
        LocalDate today = LocalDate.now();
        // Set 0 is today and set 1 is yesterday, each labelled with its ISO date.
        assertEquals(today.toString(), label(chart, 0));
        assertEquals(today.minusDays(1).toString(), label(chart, 1));
        // The day's maximum and minimum are those of its own 15-minute curve, at that curve's time.
        Entry top = extreme(entries(chart, 0), 1), low = extreme(entries(chart, 0), -1);
        // The maximum label must equal the highest y of today's curve.
        assertEquals(top.getY(), num(text(v, R.id.tv_max_load)), 0.001);
        // The x of a point is minutes since midnight. For example, x = 615 must show as "<today>
        // 10:15:00".
        assertEquals(String.format("%s %02d:%02d:00", today, (int) top.getX() / 60, (int) top.getX() % 60), text(v, R.id.tv_max_date));
        // The minimum label follows the lowest point of the same curve.
        assertEquals(low.getY(), num(text(v, R.id.tv_min_load)), 0.001);
        // Maximum of this month, this year and ever: each covers the one before it, and today.
        float month = num(text(v, R.id.cv_month)), year = num(text(v, R.id.cv_year)), ever = num(text(v, R.id.cv_history));
        // The 0.01 slack lets the shown month maximum differ from today's peak only by rounding.
        assertTrue(top.getY() <= month + 0.01 && month <= year && year <= ever);

        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The range tab draws three sets (maximum, minimum, average) in place of the two day
        // curves.
        TestSupport.idleUntil(() -> chart.getData() != null && chart.getData().getDataSetCount() == 3);
        assertEquals("最大值/最小值/平均值", label(chart, 0) + "/" + label(chart, 1) + "/" + label(chart, 2));
        assertEquals(31, entries(chart, 0).size()); // today-31 .. yesterday
        // x = 0 is formatted as the date 31 days before today, the first day of the default range.
        assertEquals(today.minusDays(31).toString(), chart.getXAxis().getValueFormatter().getFormattedValue(0, chart.getXAxis()));
        // In range mode the maximum label comes from set 0 (daily maxima) and the minimum label
        // from set 1 (daily minima).
        assertEquals(extreme(entries(chart, 0), 1).getY(), num(text(v, R.id.tv_max_load)), 0.001);
        assertEquals(extreme(entries(chart, 1), -1).getY(), num(text(v, R.id.tv_min_load)), 0.001);
    }

    @Test
    public void electricityOverMonthRange() {
        // The default range covers thirteen whole months ending with last month.
        CompanyTotalPowerActivity a = open(CompanyTotalPowerActivity.class);
        PieChart pie = a.findViewById(R.id.pieChart);
        TestSupport.idleUntil(() -> pie.getData() != null);
        List<List<String>> rows = cells(a.findViewById(R.id.vhTable));
        assertEquals(13, rows.size()); // -13 .. -1 months
        double[] sums = new double[3];
        for (int i = 0; i < 13; i++) {
            List<String> r = rows.get(i);
            // Row i holds the month 13 - i before now. For example, i = 0 is thirteen months ago
            // and i = 12 is last month.
            assertEquals(YearMonth.now().minusMonths(13 - i).toString(), r.get(0));
            // Columns: 0 month, 1 total, 2 peak, 3 valley, 4 tip.
            float peak = num(r.get(2)), valley = num(r.get(3)), tip = num(r.get(4));
            // 11:00-13:00 counts in none of peak, valley and tip, so they never add up to the total.
            assertTrue(num(r.get(1)) > peak + valley + tip && tip > 0);
            // Accumulated across all thirteen rows so the pie slices can be checked below.
            sums[0] += peak;
            sums[1] += valley;
            sums[2] += tip;
        }
        // The pie shows the range's peak/valley/tip, which are the sums of its months.
        String[] labels = {"峰电量", "谷电量", "尖电量"};
        for (int i = 0; i < 3; i++) {
            // Slices appear in the order peak, valley, tip, matching labels and sums by index.
            PieEntry e = (PieEntry) entries(pie, 0).get(i);
            assertEquals(labels[i], e.getLabel());
            // The 0.1 tolerance covers rounding of each month's cell text.
            assertEquals(sums[i], e.getY(), 0.1);
        }
    }

    @Test
    public void powerFactorForAYear() {
        CompanyFactorActivity a = open(CompanyFactorActivity.class);
        LineChart chart = a.findViewById(R.id.lineChart);
        VHTableView table = a.findViewById(R.id.vhTable);
        TestSupport.idleUntil(() -> chart.getData() != null);
        int year = LocalDate.now().getYear();
        // The year label starts at the current year.
        assertEquals("" + year, text(a.getWindow().getDecorView(), R.id.tv_year));
        List<List<String>> rows = cells(table);
        // One row per month so far this year. For example, in May there are five rows.
        assertEquals(LocalDate.now().getMonthValue(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            List<String> r = rows.get(i);
            assertEquals(YearMonth.of(year, i + 1).toString(), r.get(0));
            // Column 3 is the monthly factor, drawn unchanged at the same index in the chart. For
            // example, P = 300 and Q = 400 give 300 / 500 = 0.6.
            assertEquals(num(r.get(3)), entries(chart, 0).get(i).getY(), 0);
            // factor = P / sqrt(P² + Q²) of the month's active and reactive energy
            assertEquals(num(r.get(1)) / Math.hypot(num(r.get(1)), num(r.get(2))), num(r.get(3)), 0.001);
        }

        // Opens the year's date dialog. Only the year of the picked June 1 shows in tv_year.
        a.findViewById(R.id.v_year).performClick();
        pickDate(LocalDate.of(year - 1, 6, 1));
        assertEquals("" + (year - 1), text(a.getWindow().getDecorView(), R.id.tv_year));
        // Waits until the table has reloaded for the chosen year, with January first.
        TestSupport.idleUntil(() -> cells(table).get(0).get(0).equals((year - 1) + "-01"));
        // A finished year lists all twelve months.
        assertEquals(12, cells(table).size());
    }

    @Test
    public void realTimeAlertsPagedByTen() {
        CompanyAlertListActivity a = open(CompanyAlertListActivity.class);
        // Page 0 of the alert screen is the real-time list.
        RealTimeAlertListFragment f = (RealTimeAlertListFragment) a.getFragments()[0];
        // The first page holds ten alerts.
        TestSupport.idleUntil(() -> f.getView() != null && f.getAdapter().getCount() == 10);
        // Builds a row view with no view to recycle, parented to the list.
        View row = f.getAdapter().getView(0, null, (ViewGroup) f.getView());
        // newest active alert of company 101 in the seed: A1001, 35 minutes old
        assertEquals("一级报警", text(row, R.id.tv_level));
        assertEquals("1#变低压总进线", text(row, R.id.tv_meter_name));
        assertEquals("A相电流越上限", text(row, R.id.tv_content));
        // An unprocessed alert shows the edit button and hides the check button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_edit).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_check).getVisibility());
        // 11 alerts are active, so a second page is offered and brings the last one (A1011).
        ListView list = (ListView) f.getView();
        // The footer is read from the adapter's last item (see footer()).
        TextView more = footer(list);
        assertEquals("查看更多", more.getText().toString());
        more.performClick();
        // The second page adds one alert, making eleven.
        TestSupport.idleUntil(() -> f.getAdapter().getCount() == 11);
        assertEquals("剩余电流越限", text(f.getAdapter().getView(10, null, (ViewGroup) f.getView()), R.id.tv_content));
        // The footer hides once every alert has been loaded.
        assertEquals(View.GONE, more.getVisibility());
        // A pull to refresh starts again from the first page.
        ((XListView) list).startRefresh();
        // Skips the two in-between states, the old eleven and an emptied list, before checking
        // that only one page is back.
        TestSupport.idleUntil(() -> f.getAdapter().getCount() != 11 && f.getAdapter().getCount() != 0);
        assertEquals(10, f.getAdapter().getCount());
    }

    @Test
    public void historyAlertsFilteredByQueryScreen() throws Exception {
        // The controller is kept so the activity can be recreated later.
        ActivityController<CompanyAlertListActivity> c = control(CompanyAlertListActivity.class);
        CompanyAlertListActivity a = c.get();
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 is the history list.
        HistoryAlertListFragment f = (HistoryAlertListFragment) a.getFragments()[1];
        // tv_count fills only after the first query answers.
        TestSupport.idleUntil(() -> f.getView() != null && text(f.getView(), R.id.tv_count).length() > 0);
        LocalDate today = LocalDate.now();
        // The default query runs from the first of this month to today, with empty meter and level
        // fields after the slashes.
        assertEquals("  " + today.withDayOfMonth(1) + " 至 " + today + "//", text(f.getView(), R.id.tv_query));

        f.getView().findViewById(R.id.tv_query).performClick();
        // Robolectric records the query screen's intent but does not run it, so it is started by
        // hand from that intent.
        Intent q = started(a, AlertQueryActivity.class);
        AlertQueryActivity qa = start(AlertQueryActivity.class, q);
        Spinner level = qa.findViewById(R.id.sp_level);
        // The level spinner is filled asynchronously with four choices.
        TestSupport.idleUntil(() -> level.getAdapter().getCount() == 4);
        assertEquals("全部报警", level.getAdapter().getItem(0).toString());
        qa.findViewById(R.id.tv_start).performClick();
        // Sets the start date of the query to twenty days ago.
        pickDate(today.minusDays(20));
        ((EditText) qa.findViewById(R.id.et_meter_name)).setText("1#变");
        // Position 2 is the level that appears as 二级报警 in the header below.
        level.setSelection(2);
        qa.findViewById(R.id.tv_ok).performClick();
        // OK finishes the query screen with result code 100, which the list screen expects.
        assertEquals(100, shadowOf(qa).getResultCode());
        // Hands the query screen's result back under the same request intent, as the framework
        // would.
        shadowOf(a).receiveResult(q, 100, shadowOf(qa).getResultIntent());

        // The header now reads start 至 end, then the meter text, then the level, separated by
        // slashes.
        assertEquals("  " + today.minusDays(20) + " 至 " + today + "/1#变/二级报警", text(f.getView(), R.id.tv_query));
        // seed: level-2 alerts on meters named 1#变… are A1002, A1007, A1010 and the ended A1013, all under 11 days old
        TestSupport.idleUntil(() -> text(f.getView(), R.id.tv_count).equals("为您找到4条数据"));
        // Index 2 of the four matches is A1010.
        assertEquals("A相电压越上限", f.getAlertList().get(2).getContent()); // A1010

        // Recreated (as on a configuration change), the screen hands the next query to the page it shows.
        c.recreate();
        // After recreate() the controller returns the new activity instance.
        CompanyAlertListActivity b = c.get();
        // The history fragment is looked up by type among the recreated activity's fragments.
        HistoryAlertListFragment g = (HistoryAlertListFragment) b.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof HistoryAlertListFragment).findFirst().get();
        TestSupport.idleUntil(() -> g.getView() != null && text(g.getView(), R.id.tv_count).length() > 0);
        g.getView().findViewById(R.id.tv_query).performClick();
        Intent q2 = started(b, AlertQueryActivity.class);
        // A result that carries only dates leaves the meter and level empty.
        shadowOf(b).receiveResult(q2, 100, new Intent().putExtra("sTime", today.minusDays(30).toString()).putExtra("eTime", today.toString()));
        assertTrue(text(g.getView(), R.id.tv_query).startsWith("  " + today.minusDays(30)));
        waitAWhile(); // the list refreshes half a second later
        // The refreshed query loads a first page of ten.
        TestSupport.idleUntil(() -> g.getAlertList().size() == 10);

        // A next page that fails to load is asked for again by the next load-more.
        int total = Integer.parseInt(text(g.getView(), R.id.tv_count).replaceAll("\\D", ""));
        // More than ten matches means a second page exists to load.
        assertTrue(total > 10);
        // Reflection on BaseFragment's private api field swaps the fragment's client for one whose
        // every request throws ConnectException.
        Field api = BaseFragment.class.getDeclaredField("api");
        api.setAccessible(true);
        // Kept so the working client can be put back.
        Object online = api.get(g);
        api.set(g, ApiFactory.create(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new ConnectException("offline");
        }).build()));
        // This load-more fails with no network.
        footer(g.getView().findViewById(R.id.xListView)).performClick();
        waitAWhile();
        // With the working client restored, the same load-more must request the page that failed.
        api.set(g, online);
        footer(g.getView().findViewById(R.id.xListView)).performClick();
        // The second page brings up to ten more. For example, 14 matches give 14, and 25 give 20.
        TestSupport.idleUntil(() -> g.getAlertList().size() == Math.min(total, 20));
    }

    @Test
    public void electricalFireLineInOneHourWindow() {
        // A tab picked while the first answer is on its way is drawn when the answer comes.
        TestScheduler held = new TestScheduler();
        // Main-thread work is queued on held until triggerActions, so the tab switch happens
        // before the first answer is delivered.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> held);
        ActivityController<ElectricalFireActivity> c;
        try {
            c = control(ElectricalFireActivity.class);
            ((TabLayout) c.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        } finally {
            // Restores the default handler for later calls, even if building the screen throws.
            RxAndroidPlugins.reset();
        }
        ElectricalFireActivity a = c.get();
        // Each poll releases the queued actions before checking whether data has arrived.
        TestSupport.idleUntil(() -> {
            held.triggerActions();
            return a.getData() != null;
        });
        View v = a.getWindow().getDecorView();
        // The description follows the voltage tab picked while the answer was pending.
        assertEquals("A相电压上限值：242   B相电压上限值：242   \nC相电压上限值：242   ", text(v, R.id.tv_desc));
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // Switching back to tab 0 shows currents for the default line.
        assertEquals("1#配电箱进线", text(v, R.id.tv_line)); // first line of company 101
        assertEquals("A相电流上限值：200   B相电流上限值：200   \nC相电流上限值：200   ", text(v, R.id.tv_desc));
        LineChart chart = a.findViewById(R.id.lineChart);
        // Row columns: 0 line name, 1 a value shown as "3" for the default line, 3 the reading
        // drawn as the chart's first point.
        List<List<String>> rows = cells(a.findViewById(R.id.vhTable));
        // one reading every 5 minutes in [start, end]
        long s = toMinutes(text(v, R.id.tv_sTime)), e = toMinutes(text(v, R.id.tv_eTime));
        // Counts the multiples of five in [s, e], with (s + 4) / 5 rounding s up. For example, s =
        // 1002 and e = 1060 give 212 - 201 + 1 = 12.
        assertEquals(e / 5 - (s + 4) / 5 + 1, rows.size());
        assertEquals(Arrays.asList("1#配电箱进线", "3"), rows.get(0).subList(0, 2));
        // The first row's reading is the chart's first point, exactly.
        assertEquals(num(rows.get(0).get(3)), entries(chart, 0).get(0).getY(), 0);

        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals("A相电压上限值：242   B相电压上限值：242   \nC相电压上限值：242   ", text(v, R.id.tv_desc));
        // Three sets, one per phase.
        for (int i = 0; i < 3; i++) for (Entry x : entries(chart, i)) assertEquals(230, x.getY(), 3); // 230 V ± 3

        a.findViewById(R.id.v_line).performClick();
        TestSupport.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("TransQuery") != null);
        // The line picker is a dialog fragment found by the tag "TransQuery".
        LineSelectDialog d = (LineSelectDialog) a.getSupportFragmentManager().findFragmentByTag("TransQuery");
        ListView devices = d.getDeviceFragment().getView().findViewById(R.id.listView);
        // Company 101 has two devices.
        TestSupport.idleUntil(() -> devices.getAdapter().getCount() == 2);
        // A swipe over the device list does not drag the line list in before a device is picked.
        ViewPager pages = d.getView().findViewById(R.id.viewPager);
        // A synthetic leftward swipe from 80% to 10% of the pager's width, with a down event,
        // moves and an up event.
        long t = SystemClock.uptimeMillis();
        float y = pages.getHeight() / 2f;
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pages.getWidth() * 0.8f, y, 0));
        for (float x = 0.7f; x > 0.1f; x -= 0.1f) pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, pages.getWidth() * x, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, pages.getWidth() * 0.1f, y, 0));
        // The pager must not have scrolled toward the line page.
        assertEquals(0, pages.getScrollX());
        // Position 0 is device D1.
        devices.performItemClick(null, 0, 0); // D1
        ListView lines = d.getLineFragment().getView().findViewById(R.id.listView);
        TestSupport.idleUntil(() -> lines.getAdapter().getCount() == 2);
        // Position 1 is line L2, which becomes the screen's line at once.
        lines.performItemClick(null, 1, 1); // L2
        assertEquals("2#配电箱进线", text(v, R.id.tv_line));
        a.findViewById(R.id.btn_query).performClick();
        // Waits until the query for the new line has replaced the table, which shows "4" in column
        // 1.
        TestSupport.idleUntil(() -> cells(a.findViewById(R.id.vhTable)).get(0).get(1).equals("4"));
        assertEquals("2#配电箱进线", cells(a.findViewById(R.id.vhTable)).get(0).get(0));

        // Recreated with the dialog open, the screen closes the restored dialog, which has no one to answer.
        a.findViewById(R.id.v_line).performClick();
        TestSupport.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("TransQuery") != null);
        // Recreates the activity while the picker dialog is shown.
        c.recreate();
        // The restored dialog must be gone from the new activity's fragment manager.
        TestSupport.idleUntil(() -> c.get().getSupportFragmentManager().findFragmentByTag("TransQuery") == null);
    }

    @Test
    public void reportsByTypeOpenAndDownload() {
        ActivityController<PatrolReportActivity> c = control(PatrolReportActivity.class);
        PatrolReportActivity a = c.get();
        // Page 0 lists inspection reports and page 1 lists monthly reports.
        ReportInfoFragment inspection = a.getFragments()[0], monthly = a.getFragments()[1];
        // Company 101 has two reports of each type.
        TestSupport.idleUntil(() -> inspection.getData().size() == 2 && monthly.getData().size() == 2);
        ViewGroup list = (ViewGroup) inspection.getView();
        View row = inspection.getAdapter().getView(0, null, list);
        assertEquals("2026年11月巡检报告", text(row, R.id.tv_name));
        assertEquals("2026年10月巡检报告", text(inspection.getAdapter().getView(1, null, list), R.id.tv_name));
        // Company 102's report is left out of this company's monthly list.
        assertEquals("2026年11月月度报告", monthly.getData().get(0).getName()); // company 102's report is not listed

        // Tapping a report's name opens it in HtmlActivity with its title and file URL.
        row.findViewById(R.id.tv_name).performClick();
        Intent html = started(a, HtmlActivity.class);
        assertEquals("2026年11月巡检报告", html.getStringExtra("title"));
        assertTrue(html.getStringExtra("url").endsWith("/files/report/R1.html"));

        // The action reads 下载 before the file is saved locally.
        assertEquals("下载", text(row, R.id.tv_operation));
        row.findViewById(R.id.v_operation).performClick();
        String done = "文档【2026年11月巡检报告】已保存至 elecClient/doc/R1.doc 下";
        // Waits for the toast naming the saved file path.
        TestSupport.idleUntil(() -> done.equals(toast()));
        // A rebuilt row now offers 查看 for the saved report.
        assertEquals("查看", text(inspection.getAdapter().getView(0, null, list), R.id.tv_operation));

        // A notification for another company, reaching the open screen, reloads the pages for that company.
        c.newIntent(new Intent().putExtra("companyId", "102"));
        // The new intent reloads the pages for company 102, which has one monthly report and no
        // inspection reports.
        TestSupport.idleUntil(() -> monthly.getData().size() == 1);
        assertEquals("食品厂2026年11月月度报告", monthly.getData().get(0).getName());
        assertTrue(inspection.getData().isEmpty());
    }

    // ---- rules ----

    @Test
    public void checkDateRefusesReversedAndTooLongRanges() throws Exception {
        // Uses the electricity screen first, waiting for its default thirteen months.
        CompanyTotalPowerActivity power = open(CompanyTotalPowerActivity.class);
        VHTableView table = power.findViewById(R.id.vhTable);
        TestSupport.idleUntil(() -> cells(table).size() == 13);
        // Kept to prove later that refused queries leave the table as it was.
        String first = YearMonth.now().minusMonths(13).toString();

        power.findViewById(R.id.tv_start).performClick();
        pickDate(LocalDate.now().minusMonths(14)); // 13 months before the end month
        // The start field shows only yyyy-MM, the first seven characters of the ISO date.
        assertEquals(LocalDate.now().minusMonths(14).toString().substring(0, 7), text(power.getWindow().getDecorView(), R.id.tv_start));
        power.findViewById(R.id.btn_query).performClick();
        // A span of more than twelve months is refused.
        assertEquals("时间间隔不应超过12月", toast());
        power.findViewById(R.id.tv_start).performClick();
        // A start month after the end month is refused.
        pickDate(LocalDate.now()); // after the end month
        power.findViewById(R.id.btn_query).performClick();
        assertEquals("开始时间不能大于结束时间", toast());
        // Waits long enough for any query to have answered. The table is still the default one, so
        // neither refusal sent a query.
        waitAWhile();
        assertEquals(13, cells(table).size());
        assertEquals(first, cells(table).get(0).get(0));

        CompanyLoadActivity load = open(CompanyLoadActivity.class);
        // The load screen's range tab is checked next, with its 31-day limit.
        LineChart chart = load.findViewById(R.id.lineChart);
        ((TabLayout) load.findViewById(R.id.tabLayout)).getTabAt(1).select();
        TestSupport.idleUntil(() -> chart.getData() != null && chart.getData().getDataSetCount() == 3);
        load.findViewById(R.id.v_start).performClick();
        pickDate(LocalDate.now().minusDays(40)); // 39 days before the end (yesterday)
        load.findViewById(R.id.btn_query).performClick();
        assertEquals("时间间隔不应超过31天", toast());
        waitAWhile();
        // The chart keeps its default 31 days.
        assertEquals(31, entries(chart, 0).size());

        // On the alert query screen, a start date of tomorrow lies after the end date.
        AlertQueryActivity query = open(AlertQueryActivity.class);
        query.findViewById(R.id.tv_start).performClick();
        pickDate(LocalDate.now().plusDays(1));
        query.findViewById(R.id.tv_ok).performClick();
        assertEquals("开始时间不能大于结束时间", toast());
        // The refused query neither closes the screen nor sets a result.
        assertFalse(query.isFinishing());
        assertNull(shadowOf(query).getResultIntent());
    }

    @Test
    public void historyQueryWithoutADateAsksForIt() {
        CompanyAlertListActivity a = open(CompanyAlertListActivity.class);
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        HistoryAlertListFragment f = (HistoryAlertListFragment) a.getFragments()[1];
        TestSupport.idleUntil(() -> f.getView() != null && text(f.getView(), R.id.tv_count).length() > 0);
        int shown = f.getAlertList().size();
        String today = LocalDate.now().toString();

        // Each row holds a start date, an end date and the toast expected when that date is empty.
        String[][] dates = {{"", today, "请选择开始时间"}, {today, "", "请选择结束时间"}};
        for (String[] d : dates) {
            f.getView().findViewById(R.id.tv_query).performClick();
            Intent q = started(a, AlertQueryActivity.class);
            // Delivers a query result with one of its two dates empty.
            shadowOf(a).receiveResult(q, 100, new Intent().putExtra("sTime", d[0]).putExtra("eTime", d[1]));
            TestSupport.idleUntil(() -> d[2].equals(toast()));
            // The list keeps what it showed before, so no query was run.
            assertEquals(shown, f.getAlertList().size());
        }
    }

    @Test
    public void submittingAProcessMarksTheAlertProcessed() {
        CompanyAlertListActivity a = open(CompanyAlertListActivity.class);
        RealTimeAlertListFragment f = (RealTimeAlertListFragment) a.getFragments()[0];
        TestSupport.idleUntil(() -> f.getView() != null && f.getAdapter().getCount() == 10);
        ViewGroup list = (ViewGroup) f.getView();

        // Submitting nothing stores only empty values: the alert stays unprocessed.
        f.getAdapter().getView(1, null, list).findViewById(R.id.btn_edit).performClick();
        // Row 1 is alert A1002.
        Intent edit = started(a, CompanyAlertProcessActivity.class);
        assertEquals("A1002", edit.getStringExtra("alertId"));
        CompanyAlertProcessActivity p = start(CompanyAlertProcessActivity.class, edit);
        submit(p);
        // Passes back whatever result code submitting nothing produced.
        shadowOf(a).receiveResult(edit, shadowOf(p).getResultCode(), null);
        // The alert still offers editing, so it was not marked processed.
        assertEquals(View.VISIBLE, f.getAdapter().getView(1, null, list).findViewById(R.id.btn_edit).getVisibility());

        f.getAdapter().getView(0, null, list).findViewById(R.id.btn_edit).performClick();
        edit = started(a, CompanyAlertProcessActivity.class);
        assertEquals("A1001", edit.getStringExtra("alertId"));
        p = start(CompanyAlertProcessActivity.class, edit);
        View v = p.getWindow().getDecorView();
        // The process screen shows the logged-in user's name and phone number.
        assertEquals("张工", text(v, R.id.tv_userName));
        assertEquals("13800000001", text(v, R.id.tv_phone));
        ((EditText) p.findViewById(R.id.et_content)).setText("A相电缆过载");
        ((EditText) p.findViewById(R.id.et_result)).setText("已减载恢复");
        submit(p);
        assertEquals("提交成功", toast());
        // A successful submit finishes the screen with result code 200.
        assertEquals(200, shadowOf(p).getResultCode());
        assertTrue(p.isFinishing());
        // Submitted fields are stored in the "data" preferences under keys ending in the alert id.
        // The third field is stored as "" because nothing was entered.
        SharedPreferences prefs = p.getSharedPreferences("data", Context.MODE_PRIVATE);
        assertEquals("A相电缆过载", prefs.getString("real_time_alert_process1_A1001", null));
        assertEquals("已减载恢复", prefs.getString("real_time_alert_process2_A1001", null));
        assertEquals("", prefs.getString("real_time_alert_process3_A1001", null));

        // On result code 200 the list marks the alert processed.
        shadowOf(a).receiveResult(edit, 200, null);
        View row = f.getAdapter().getView(0, null, list);
        // A processed row swaps the edit button for the check button.
        assertEquals(View.GONE, row.findViewById(R.id.btn_edit).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_check).getVisibility());

        row.findViewById(R.id.btn_check).performClick();
        Intent check = started(a, CompanyAlertProcessActivity.class);
        // The check button opens the same screen in read-only mode.
        assertTrue(check.getBooleanExtra("readOnly", false));
        CompanyAlertProcessActivity r = start(CompanyAlertProcessActivity.class, check);
        EditText content = r.findViewById(R.id.et_content);
        assertEquals("A相电缆过载", content.getText().toString());
        // In read-only mode the fields are disabled, uploading is hidden and the toolbar has no
        // submit item.
        assertFalse(content.isEnabled());
        assertEquals(View.GONE, r.findViewById(R.id.iv_upload).getVisibility());
        assertNull(submitItem(r));
    }

    // ---- helpers ----

    /** The job's screen as the summary's buttons open it: with {companyId}. */
    private static <T extends Activity> T open(Class<T> cls) {
        // Returns only the activity. Use control() when the test must recreate it or send it a new
        // intent.
        return control(cls).get();
    }

    /**
     * Every screen is built as the summary opens it, with companyId "101", then set up and made
     * visible.
     */
    private static <T extends Activity> ActivityController<T> control(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("companyId", "101")).setup().visible();
    }

    /**
     * For screens opened by other screens: builds the activity from the intent the opening screen
     * recorded.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** The intent of the activity the screen started last, checked to be cls. */
    private static Intent started(Activity from, Class<?> cls) {
        // Takes the intent off the shadow's queue, so two calls see two different starts. If
        // nothing was started, the next line fails with a NullPointerException.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * The view must be a TextView, or the cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Null if no toast has been shown.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Throws NumberFormatException on empty or non-numeric text.
     */
    private static float num(String s) {
        return Float.parseFloat(s);
    }

    /** Runs animations (counting numbers) to their end. */
    private static void settle() {
        // Advances the main looper's clock by two seconds, running everything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Gives a query, had it been sent, time to answer. */
    private static void waitAWhile() throws InterruptedException {
        // Sleeps 700 ms of real time, longer than the half-second refresh delay, then drains the
        // main looper.
        Thread.sleep(700);
        TestSupport.idleUntil(() -> true);
    }

    /** The list's 查看更多 footer. */
    private static TextView footer(ListView list) {
        // The footer is the adapter's last item, a ViewGroup whose first child is the TextView.
        return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /** Answers the date dialog on screen. */
    private static void pickDate(LocalDate d) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, hence the minus one.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date listener the positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content cells of a table, row by row. */
    private static List<List<String>> cells(VHTableView table) {
        List<List<String>> rows = new ArrayList<>();
        VHBaseAdapter a = table.getAdapter();
        // A table with no adapter yet yields an empty list.
        for (int r = 0; a != null && r < a.getContentRows(); r++) {
            List<String> row = new ArrayList<>();
            for (int c = 0; c < a.getContentColumn(); c++) row.add(((TextView) a.getTableCellView(r, c, null, table)).getText().toString());
            rows.add(row);
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static List<Entry> entries(Chart<?> chart, int set) {
        // Unchecked cast: the line, bar and pie entries read here are all Entry subtypes.
        return (List<Entry>) chart.getData().getDataSetByIndex(set).getValues();
    }

    private static String label(Chart<?> chart, int set) {
        return chart.getData().getDataSetByIndex(set).getLabel();
    }

    /** The entry with the largest y (sign 1) or the smallest (sign -1). */
    private static Entry extreme(List<Entry> l, int sign) {
        // Strict comparison keeps the first of equal values. For example, y = 3, 7, 7 with sign 1
        // returns the first 7. Throws on an empty list.
        Entry best = l.get(0);
        for (Entry e : l) if (sign * (e.getY() - best.getY()) > 0) best = e;
        return best;
    }

    private static long toMinutes(String t) {
        // Turns "yyyy-MM-dd HH:mm[:ss]" into ISO form. UTC is used only so that every time
        // converts the same way, giving whole minutes since the epoch.
        return LocalDateTime.parse(t.replace(' ', 'T')).toEpochSecond(ZoneOffset.UTC) / 60;
    }

    private static View summary(MainActivity main) {
        // The summary fragment is a child of the fragment tagged "Main", so it is searched for
        // among that fragment's children.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("Main");
        if (home != null) for (Fragment f : home.getChildFragmentManager().getFragments())
            if (f instanceof SummaryFragment && f.getView() != null) return f.getView();
        return null;
    }

    /** The toolbar's 提交 item, or null when the screen offers none. */
    private static MenuItem submitItem(Activity a) {
        // Idles the looper first so the toolbar menu is inflated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) a.findViewById(R.id.toolBar)).getMenu().findItem(R.id.action_submit);
    }

    /**
     * Triggers the toolbar's submit item. Fails with a NullPointerException on a screen that has
     * none.
     */
    private static void submit(Activity a) {
        ((Toolbar) a.findViewById(R.id.toolBar)).getMenu().performIdentifierAction(submitItem(a).getItemId(), 0);
    }
}
