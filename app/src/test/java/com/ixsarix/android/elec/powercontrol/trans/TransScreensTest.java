package com.ixsarix.android.elec.powercontrol.trans;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsarix.android.elec.powercontrol.R;
import com.ixsarix.android.elec.powercontrol.TestSupport;
import com.ixsarix.android.elec.powercontrol.activity.TransEconomicOperationActivity;
import com.ixsarix.android.elec.powercontrol.activity.TransFactorActivity;
import com.ixsarix.android.elec.powercontrol.activity.TransLoadActivity;
import com.ixsarix.android.elec.powercontrol.activity.TransPowerActivity;
import com.ixsarix.android.elec.powercontrol.activity.TransQueryActivity;
import com.ixsarix.android.elec.powercontrol.activity.TransSelectActivity;
import com.ixsarix.android.elec.powercontrol.bean.Trans;
import com.ixsarix.android.elec.powercontrol.fragment.MonitorSelectFragment;
import com.ixsarix.android.elec.powercontrol.widget.TransSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17-J21: the transformer screens (BaseTransActivity), opened with the extras the 变压器 tab passes. */
@RunWith(RobolectricTestRunner.class)
public class TransScreensTest {

    /** The stand-in server's answer to a request with these parameters. */
    static JsonObject api(String code, String query) throws Exception {
        URL url = new URL("http://127.0.0.1:" + TestSupport.SERVER.port() + "/api/App/" + code + "?" + query);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    static String day(int offset) { return date(Calendar.DAY_OF_YEAR, offset, "yyyy-MM-dd"); }

    static String month(int offset) { return date(Calendar.MONTH, offset, "yyyy-MM"); }

    static String date(int field, int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(field, offset);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** A transformer screen opened as the 变压器 tab opens it: companyId 101 and the company's MI03 list. */
    static <T extends Activity> T open(Class<T> screen) throws Exception {
        ArrayList<Trans> list = new ArrayList<>();
        for (JsonElement e : api("MI03", "qtcp=101&qtkey=&qtkey1=").getAsJsonArray("table1")) list.add(new Gson().fromJson(e, Trans.class));
        Intent intent = new Intent().putExtra("companyId", "101").putExtra("meterList", list);
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static LineChart chart(Activity a) { return a.findViewById(R.id.lineChart); }

    static List<Float> ys(DataSet<?> set) {
        List<Float> out = new ArrayList<>();
        for (Entry e : set.getValues()) out.add(e.getY());
        return out;
    }

    static List<Float> column(JsonArray rows, String key, int n) {
        List<Float> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add((float) rows.get(i).getAsJsonObject().get(key).getAsDouble());
        return out;
    }

    /** The series shows the rows' values. A series of today may end one 15-min reading short of a later fetch,
     *  and its last (still filling) slot may differ, so for today only the settled part is compared. */
    static void assertSeries(JsonArray rows, String key, DataSet<?> set, boolean today) {
        List<Float> shown = ys(set);
        int n = today ? shown.size() - 1 : shown.size();
        assertTrue(rows.size() >= shown.size() && rows.size() <= shown.size() + (today ? 1 : 0));
        assertEquals(column(rows, key, n), shown.subList(0, n));
    }

    static void waitForChart(Chart<?> chart) { TestSupport.idleUntil(() -> chart.getData() != null && chart.getData().getDataSetCount() > 0); }

    static void pickDate(Calendar c) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> !d.isShowing());
    }

    static Calendar offset(int field, int n) {
        Calendar c = Calendar.getInstance();
        c.add(field, n);
        return c;
    }

    /** The names a picker page lists. */
    static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString());
        return out;
    }

    static ListView page(TransSelectActivity select, int i) {
        TransSelectDialog dialog = (TransSelectDialog) select.getSupportFragmentManager().findFragmentByTag("TransQuery");
        MonitorSelectFragment f = dialog.getFragments().get(i);
        return f.getView().findViewById(R.id.listView);
    }

    /** Opens 变压器选择 from a transformer screen's v_trans, as the screen asks for it. */
    static TransSelectActivity openSelect(Activity screen) {
        screen.findViewById(R.id.v_trans).performClick();
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TransSelectActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(3, ((ArrayList<?>) next.intent.getSerializableExtra("meterList")).size());
        return Robolectric.buildActivity(TransSelectActivity.class, next.intent).setup().visible().get();
    }

    /** Hands the picker's result back to the screen that asked for it. */
    static void returnResult(Activity screen, Activity picker) {
        assertTrue(picker.isFinishing());
        Intent request = new Intent(screen, TransSelectActivity.class);
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    // ---- J17 and the TRANS_SELECTED rule ----

    @Test
    public void pickFromTheListSwitchesTheTransformerAndReloads() throws Exception {
        TransFactorActivity screen = open(TransFactorActivity.class);
        waitForChart(chart(screen));
        assertEquals("1#主变", text(screen, R.id.tv_trans));
        TransSelectActivity select = openSelect(screen);
        assertTrue(TestSupport.screen(select).contains("变压器选择"));
        select.findViewById(R.id.v_all).performClick();
        TestSupport.idleUntil(() -> true);
        ListView lv = page(select, 0);
        assertEquals(Arrays.asList("1#主变", "2#主变", "3#变压器"), names(lv));
        lv.performItemClick(null, 1, 1);
        assertEquals(100, shadowOf(select).getResultCode());
        assertEquals("T2", shadowOf(select).getResultIntent().getStringExtra("transNo"));

        returnResult(screen, select);
        assertEquals("2#主变", text(screen, R.id.tv_trans));
        JsonArray t2 = api("TI04", "qtcp=101&qtval=" + day(0) + "&qtkey1=T2").getAsJsonArray("table1");
        TestSupport.idleUntil(() -> ys(chart(screen).getData().getDataSetByIndex(0)).get(0) == t2.get(0).getAsJsonObject().get("FACTOR").getAsFloat());
        assertSeries(t2, "FACTOR", chart(screen).getData().getDataSetByIndex(0), true);
    }

    @Test
    public void pickFromTheTreeWalksSiteSubTransformer() throws Exception {
        TransSelectActivity select = openSelect(open(TransEconomicOperationActivity.class));
        select.findViewById(R.id.v_tree).performClick();
        TestSupport.idleUntil(() -> page(select, 0).getAdapter().getCount() > 0);
        assertEquals(seedNames("sites", "CP_ID", "101", "SITE_NAME"), names(page(select, 0)));
        page(select, 0).performItemClick(null, 0, 0);
        TestSupport.idleUntil(() -> page(select, 1).getAdapter().getCount() > 0);
        assertEquals(seedNames("subs", "SITE_ID", "S1", "SUB_NAME"), names(page(select, 1)));
        page(select, 1).performItemClick(null, 0, 0);
        TestSupport.idleUntil(() -> page(select, 2).getAdapter().getCount() > 0);
        assertEquals(seedNames("trans", "SUB_NO", "U1", "TRANS_NAME"), names(page(select, 2)));
        page(select, 2).performItemClick(null, 1, 1);
        assertEquals(100, shadowOf(select).getResultCode());
        assertEquals("T2", shadowOf(select).getResultIntent().getStringExtra("transNo"));
        assertEquals("2#主变", shadowOf(select).getResultIntent().getStringExtra("transName"));
    }

    static List<String> seedNames(String table, String key, String value, String name) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : TransformerTabTest.seed(table)) if (o.get(key).getAsString().equals(value)) out.add(o.get(name).getAsString());
        return out;
    }

    @Test
    public void nameSearchFiltersTheCompanysTransformersAndItsPickIsForwarded() throws Exception {
        TransSelectActivity select = openSelect(open(TransPowerActivity.class));
        Toolbar bar = select.findViewById(R.id.toolBar);
        bar.getMenu().performIdentifierAction(R.id.action_query, 0);
        ShadowActivity.IntentForResult next = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(TransQueryActivity.class.getName(), next.intent.getComponent().getClassName());
        TransQueryActivity query = Robolectric.buildActivity(TransQueryActivity.class, next.intent).setup().visible().get();
        assertTrue(TestSupport.screen(query).contains("变压器查询"));
        Toolbar queryBar = query.findViewById(R.id.toolBar);
        SearchView search = (SearchView) MenuItemCompat.getActionView(queryBar.getMenu().findItem(R.id.ab_search));
        ListView lv = query.findViewById(R.id.listView);

        List<String> expected = new ArrayList<>();
        for (JsonObject t : TransformerTabTest.companyTrans("101")) if (t.get("TRANS_NAME").getAsString().contains("主变")) expected.add(t.get("TRANS_NAME").getAsString());
        search.setQuery("主变", true);
        TestSupport.idleUntil(() -> lv.getAdapter().getCount() > 0);
        assertEquals(expected, names(lv));

        search.setQuery("无此变压器", true);
        TestSupport.idleUntil(() -> "查询结果为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, lv.getAdapter().getCount());

        search.setQuery("3#", true);
        TestSupport.idleUntil(() -> lv.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("3#变压器"), names(lv));
        lv.performItemClick(null, 0, 0);
        assertTrue(query.isFinishing());
        shadowOf(select).receiveResult(next.intent, shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());
        assertTrue(select.isFinishing());
        assertEquals(100, shadowOf(select).getResultCode());
        assertEquals("T3", shadowOf(select).getResultIntent().getStringExtra("transNo"));
        assertEquals("3#变压器", shadowOf(select).getResultIntent().getStringExtra("transName"));
    }

    // ---- J18-J21 ----

    @Test
    public void powerFactorOfAPickedDayInChartAndTable() throws Exception {
        TransFactorActivity screen = open(TransFactorActivity.class);
        assertTrue(TestSupport.screen(screen).contains("变压器·功率因数"));
        assertEquals(day(0), text(screen, R.id.tv_date));
        waitForChart(chart(screen));
        Object before = chart(screen).getData();
        screen.findViewById(R.id.v_date).performClick();
        pickDate(offset(Calendar.DAY_OF_YEAR, -1));
        assertEquals(day(-1), text(screen, R.id.tv_date));
        TestSupport.idleUntil(() -> chart(screen).getData() != before);

        JsonObject r = api("TI04", "qtcp=101&qtval=" + day(-1) + "&qtkey1=T1");
        String[] keys = {"FACTOR", "F_A", "F_B", "F_C"}, labels = {"总", " A", " B", " C"};
        for (int i = 0; i < 4; i++) {
            DataSet<?> set = chart(screen).getData().getDataSetByIndex(i);
            assertEquals(labels[i], set.getLabel());
            assertSeries(r.getAsJsonArray("table1"), keys[i], set, false);
        }
        List<String> cells = new ArrayList<>(Arrays.asList("     项目     ", "总功率因数", "A相功率因数", "B相功率因数", "C相功率因数"));
        String[][] rows = {{"功率因数最大值", "FACTOR_MAX"}, {"最大值发生时间", "MAX_DATE"}, {"功率因数最小值", "FACTOR_MIN"}, {"最小值发生时间", "MIN_DATE"}};
        JsonArray stats = r.getAsJsonArray("table2");
        for (String[] row : rows) {
            cells.add(row[0]);
            for (JsonElement e : stats) {
                JsonElement v = e.getAsJsonObject().get(row[1]);
                cells.add(row[1].endsWith("DATE") ? v.getAsString() : String.valueOf(v.getAsFloat()));
            }
        }
        List<String> shown = TestSupport.texts(screen.findViewById(R.id.vhTable));
        assertEquals(cells, shown);
        // The table's extremes of the total are those of the day's total curve.
        List<Float> total = ys(chart(screen).getData().getDataSetByIndex(0));
        assertEquals(String.valueOf(Collections.max(total)), shown.get(6));
        assertEquals(String.valueOf(Collections.min(total)), shown.get(16));
    }

    static List<String> powerCells(JsonArray rows) {
        List<String> cells = new ArrayList<>(Arrays.asList("   月份   ", "总电量kWh", "峰电量kWh", "谷电量kWh", "尖电量kWh", "总无功kVarh"));
        for (JsonElement e : rows) {
            cells.add(e.getAsJsonObject().get("REPORT_DATE").getAsString());
            for (String k : new String[]{"TOTAL_POWER", "PEAK_POWER", "VALLEY_POWER", "TIP_POWER", "TOTAL_Q"}) cells.add(String.valueOf(e.getAsJsonObject().get(k).getAsFloat()));
        }
        return cells;
    }

    @Test
    public void electricityOverAMonthRangeAndItsRangeCheck() throws Exception {
        TransPowerActivity screen = open(TransPowerActivity.class);
        assertTrue(TestSupport.screen(screen).contains("变压器·电量"));
        assertEquals(month(-13), text(screen, R.id.tv_start));
        assertEquals(month(-1), text(screen, R.id.tv_end));
        PieChart pie = screen.findViewById(R.id.pieChart);
        TestSupport.idleUntil(() -> pie.getData() != null);
        JsonObject r = api("TI02", "qtcp=101&qtkey=2&qtval=" + month(-13) + "&qtval1=" + month(-1) + "&qtkey1=T1");
        JsonArray rows = r.getAsJsonArray("table1");
        assertEquals(13, rows.size());
        assertEquals(powerCells(rows), TestSupport.texts(screen.findViewById(R.id.vhTable)));
        // The pie holds the range's 峰/谷/尖 sums, i.e. the sums of the table's months.
        String[] keys = {"PEAK_POWER", "VALLEY_POWER", "TIP_POWER"}, labels = {"峰电量", "谷电量", "尖电量"};
        for (int i = 0; i < 3; i++) {
            PieEntry e = (PieEntry) pie.getData().getDataSetByIndex(0).getEntryForIndex(i);
            assertEquals(labels[i], e.getLabel());
            assertEquals(r.getAsJsonObject("table2").get(keys[i]).getAsFloat(), e.getY(), 0f);
            double sum = 0;
            for (float v : column(rows, keys[i], rows.size())) sum += v;
            assertEquals(sum, e.getY(), 0.01 * rows.size());
        }

        screen.findViewById(R.id.v_start).performClick();
        pickDate(offset(Calendar.MONTH, -6));
        assertEquals(month(-6), text(screen, R.id.tv_start));
        screen.findViewById(R.id.btn_query).performClick();
        JsonArray six = api("TI02", "qtcp=101&qtkey=2&qtval=" + month(-6) + "&qtval1=" + month(-1) + "&qtkey1=T1").getAsJsonArray("table1");
        TestSupport.idleUntil(() -> TestSupport.texts(screen.findViewById(R.id.vhTable)).size() == 6 * 7);
        assertEquals(powerCells(six), TestSupport.texts(screen.findViewById(R.id.vhTable)));

        screen.findViewById(R.id.v_start).performClick();
        pickDate(offset(Calendar.MONTH, -15));
        screen.findViewById(R.id.btn_query).performClick();
        assertEquals("时间间隔不应超过12月", ShadowToast.getTextOfLatestToast());
        TestSupport.idleUntil(() -> true);
        assertEquals(powerCells(six), TestSupport.texts(screen.findViewById(R.id.vhTable)));
    }

    @Test
    public void loadRateRealTimeAndByDay() throws Exception {
        TransEconomicOperationActivity screen = open(TransEconomicOperationActivity.class);
        assertTrue(TestSupport.screen(screen).contains("变压器·经济运行"));
        waitForChart(chart(screen));
        DataSet<?> set = chart(screen).getData().getDataSetByIndex(0);
        assertEquals("负荷率", set.getLabel());
        assertSeries(api("TI05", "qtkey=4&qtcp=101&qtkey1=T1&qtval=" + day(0) + "&qtval1=" + day(0)).getAsJsonArray("table1"), "LOAD_FACTOR", set, true);

        Object before = chart(screen).getData();
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
        TestSupport.idleUntil(() -> chart(screen).getData() != before && chart(screen).getData() != null);
        String range = "&qtcp=101&qtkey1=T1&qtval=" + day(-31) + "&qtval1=" + day(-1);
        JsonArray days = api("TI05", "qtkey=1" + range).getAsJsonArray("table1");
        assertEquals(31, days.size());
        DataSet<?> daySet = chart(screen).getData().getDataSetByIndex(0);
        assertSeries(days, "LOAD_FACTOR", daySet, false);
        assertEquals(day(-31), chart(screen).getXAxis().getValueFormatter().getFormattedValue(0f, null));
        // The rate is the mean apparent load over T1's rating: mean P / pf (pf 0.85..0.97) over 1250 kVA.
        double kva = TransformerTabTest.companyTrans("101").get(0).get("KVA").getAsDouble();
        List<Float> avgP = column(api("TI03", "qtkey=1" + range).getAsJsonArray("table1"), "LOAD3", days.size());
        for (int i = 0; i < days.size(); i++) {
            double ratio = ys(daySet).get(i) * kva / 100 / avgP.get(i);
            assertTrue("day " + i + " ratio " + ratio, ratio > 1.0 && ratio < 1.2);
        }
    }

    static double num(Activity a, int id) { return Double.parseDouble(text(a, id)); }

    @Test
    public void loadOfTheDayAndOfMonthsWithStatisticsAndAPickedTransformer() throws Exception {
        TransLoadActivity screen = open(TransLoadActivity.class);
        assertTrue(TestSupport.screen(screen).contains("变压器·负荷"));
        waitForChart(chart(screen));
        JsonObject rt = api("TI03", "qtkey=4&qtcp=101&qtkey1=T1&qtval=" + day(0) + "&qtval1=" + day(0));
        DataSet<?> today = chart(screen).getData().getDataSetByIndex(0), yesterday = chart(screen).getData().getDataSetByIndex(1);
        assertEquals(day(0), today.getLabel());
        assertEquals(day(-1), yesterday.getLabel());
        assertSeries(rt.getAsJsonArray("table1"), "LOAD1", today, true);
        assertSeries(rt.getAsJsonArray("table2"), "LOAD1", yesterday, false);
        assertEquals(23 * 60 + 45, yesterday.getEntryForIndex(yesterday.getEntryCount() - 1).getX(), 0f);
        // The statistics are those of the day's curve: peak, valley, their difference and rate, the mean and load rate.
        List<Float> y = ys(today);
        double max = Collections.max(y), min = Collections.min(y), avg = 0;
        for (float v : y) avg += v / y.size();
        assertEquals(max, num(screen, R.id.tv_max_load), 0.006);
        assertEquals(min, num(screen, R.id.tv_min_load), 0.006);
        assertEquals(max - min, num(screen, R.id.tv_pvd_value), 0.02);
        assertEquals((max - min) / max * 100, num(screen, R.id.tv_pvr_value), 0.02);
        assertEquals(avg, num(screen, R.id.tv_avg_load), 0.02);
        assertEquals(avg / max * 100, num(screen, R.id.tv_load_rate), 0.02);
        assertTrue(text(screen, R.id.tv_max_date).startsWith(day(0)));

        Object before = chart(screen).getData();
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(2).select();
        TestSupport.idleUntil(() -> chart(screen).getData() != before && chart(screen).getData() != null);
        assertMonths(screen, "T1");

        // A transformer picked in 变压器选择 replaces T1 and the month range is queried again for it.
        Object months = chart(screen).getData();
        TransSelectActivity select = openSelect(screen);
        select.findViewById(R.id.v_all).performClick();
        TestSupport.idleUntil(() -> true);
        page(select, 0).performItemClick(null, 2, 2);
        returnResult(screen, select);
        assertEquals("3#变压器", text(screen, R.id.tv_trans));
        TestSupport.idleUntil(() -> chart(screen).getData() != months && chart(screen).getData() != null);
        assertMonths(screen, "T3");
    }

    static void assertMonths(TransLoadActivity screen, String trans) throws Exception {
        JsonObject r = api("TI03", "qtkey=2&qtcp=101&qtkey1=" + trans + "&qtval=" + month(-13) + "&qtval1=" + month(-1));
        String[] keys = {"LOAD1", "LOAD2", "LOAD3"}, labels = {"最大值", "最小值", "平均值"};
        for (int i = 0; i < 3; i++) {
            DataSet<?> set = chart(screen).getData().getDataSetByIndex(i);
            assertEquals(labels[i], set.getLabel());
            assertSeries(r.getAsJsonArray("table1"), keys[i], set, false);
        }
        assertEquals(month(-13), chart(screen).getXAxis().getValueFormatter().getFormattedValue(0f, null));
        assertEquals(Collections.max(ys(chart(screen).getData().getDataSetByIndex(0))), num(screen, R.id.tv_max_load), 0.006);
        assertEquals(Collections.min(ys(chart(screen).getData().getDataSetByIndex(1))), num(screen, R.id.tv_min_load), 0.006);
        assertEquals(r.getAsJsonObject("table3").get("MAX_DATE").getAsString(), text(screen, R.id.tv_max_date));
    }
}
