/*
 * Robolectric tests drive four transformer screens and the transformer picker, checking what each
 * shows against the JSON the local HTTP server at TestSupport.SERVER returns for the same query
 * code and parameters. `open` starts a screen with the extras the 变压器 tab passes and waits for its
 * first chart data. `reload` wraps an action and waits for the chart to get a new data object. The
 * picker tests start TransSelectActivity from the screen's v_trans, drive its dialog pages or the
 * TransQueryActivity search, then hand the result intent back with code 100. All dates come from
 * the current clock, so expected values are fetched again on each run rather than fixed.
 */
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

import com.github.mikephil.charting.charts.*;
import com.github.mikephil.charting.data.*;
import com.google.gson.*;
import com.ixsarix.android.elec.powercontrol.R;
import com.ixsarix.android.elec.powercontrol.TestSupport;
import com.ixsarix.android.elec.powercontrol.activity.*;
import com.ixsarix.android.elec.powercontrol.bean.Trans;
import com.ixsarix.android.elec.powercontrol.fragment.MonitorSelectFragment;
import com.ixsarix.android.elec.powercontrol.widget.TransSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

/** The transformer screens (BaseTransActivity), opened with the extras the 变压器 tab passes. */
@RunWith(RobolectricTestRunner.class)
public class TransScreensTest {

    /** The stand-in server's answer to a request with these parameters. */
    static JsonObject api(String code, String query) throws Exception {
        // The query string is appended unescaped, so callers pass only parameters that need no URL
        // encoding, such as ids, codes and formatted dates.
        URL url = new URL("http://127.0.0.1:" + TestSupport.SERVER.port() + "/api/App/" + code + "?" + query);
        // Try-with-resources closes the stream even when parsing fails; getAsJsonObject throws
        // IllegalStateException if the body is not a JSON object.
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * Returns the current moment shifted by n units of the field, where negative n goes back;
     * Calendar.add carries into larger fields, so 13 months back from February lands on January of
     * the previous year.
     */
    static Calendar cal(int field, int n) {
        Calendar c = Calendar.getInstance();
        c.add(field, n);
        return c;
    }

    /**
     * day(0) is today and day(-1) is yesterday, in the default time zone and the yyyy-MM-dd form
     * the screens display.
     */
    static String day(int n) { return new SimpleDateFormat("yyyy-MM-dd").format(cal(Calendar.DAY_OF_YEAR, n).getTime()); }

    /**
     * month(-1) is last month; month(-13) to month(-1) spans 13 months inclusive, the default
     * range of the monthly screens.
     */
    static String month(int n) { return new SimpleDateFormat("yyyy-MM").format(cal(Calendar.MONTH, n).getTime()); }

    /** A transformer screen opened as the 变压器 tab opens it (companyId 101, the company's MI03 list), once it has loaded. */
    static <T extends Activity> T open(Class<T> screen, String title) throws Exception {
        // Loads company 101's transformers with empty search keys and turns each table1 row into a
        // Trans, forming the serializable meterList extra.
        ArrayList<Trans> list = new ArrayList<>();
        for (JsonElement e : api("MI03", "qtcp=101&qtkey=&qtkey1=").getAsJsonArray("table1")) list.add(new Gson().fromJson(e, Trans.class));
        // setup() runs the create, start and resume callbacks, and visible() attaches the window,
        // so the screen has issued its first query by now.
        T a = Robolectric.buildActivity(screen, new Intent().putExtra("companyId", "101").putExtra("meterList", list)).setup().visible().get();
        assertTrue(TestSupport.screen(a).contains(title));
        // The first transformer of the list, shown here as 1#主变, is the one a screen starts with.
        assertEquals("1#主变", text(a, R.id.tv_trans));
        // TransPowerActivity draws a pie chart and the other screens draw a line chart, so
        // readiness is judged on whichever chart the screen has.
        Chart<?> chart = a.findViewById(a instanceof TransPowerActivity ? R.id.pieChart : R.id.lineChart);
        TestSupport.idleUntil(() -> chart.getData() != null && chart.getData().getDataSetCount() > 0);
        return a;
    }

    /** Does the action and waits until the line chart holds new data. */
    static void reload(Activity a, Runnable action) {
        // Keeps the current data reference and compares by identity afterwards, so this relies on
        // the screen setting a new ChartData object rather than changing the old one in place.
        Object before = chart(a).getData();
        action.run();
        // Also requiring non-null data skips the moment where a screen has cleared the chart but
        // not yet refilled it.
        TestSupport.idleUntil(() -> chart(a).getData() != before && chart(a).getData() != null);
    }

    /**
     * Tab index i follows the screen's TabLayout order; getTabAt returns null for an index past
     * the last tab.
     */
    static void tab(Activity a, int i) { ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(i).select(); }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Throws NumberFormatException if the view's text is not a plain number.
     */
    static double num(Activity a, int id) { return Double.parseDouble(text(a, id)); }
    static LineChart chart(Activity a) { return a.findViewById(R.id.lineChart); }

    /**
     * Index i follows the order in which the screen added its data sets, for example 0 for the
     * total and 1 to 3 for the phases on the power factor screen.
     */
    static DataSet<?> set(Activity a, int i) { return chart(a).getData().getDataSetByIndex(i); }

    static List<Float> ys(DataSet<?> set) {
        List<Float> out = new ArrayList<>();
        for (Entry e : set.getValues()) out.add(e.getY());
        return out;
    }

    /**
     * Reads the key of the first n rows as floats; rows must hold at least n rows or get(i)
     * throws.
     */
    static List<Float> column(JsonArray rows, String key, int n) {
        List<Float> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add((float) rows.get(i).getAsJsonObject().get(key).getAsDouble());
        return out;
    }

    /** The series shows the rows' values. Today's series may end one 15-min reading before a later fetch's,
     *  and its last slot may still be filling, so for today only the settled part is compared. */
    static void assertSeries(JsonArray rows, String key, DataSet<?> set, boolean today) {
        // A screen for today may show one reading fewer than a later fetch, and its last point may
        // still change, so for today that point is left out of the comparison.
        List<Float> shown = ys(set);
        int n = today ? shown.size() - 1 : shown.size();
        // For a past day the row count must equal the point count; for today it may exceed it by
        // one. Example: 40 points shown, so 40 or 41 rows pass and the first 39 values are
        // compared.
        assertTrue(rows.size() >= shown.size() && rows.size() <= shown.size() + (today ? 1 : 0));
        assertEquals(column(rows, key, n), shown.subList(0, n));
    }

    static void pickDate(Calendar c) {
        // The latest dialog must be the DatePickerDialog the last click opened, or the cast fails;
        // Calendar.MONTH is zero-based, which is what updateDate expects.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the positive click has dismissed the dialog, so the screen has read the
        // picked date before the caller goes on.
        TestSupport.idleUntil(() -> !d.isShowing());
    }

    static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        // Each row is built through getView with no view to reuse, and its tv_name text is read,
        // giving the names in adapter order.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString());
        return out;
    }

    static List<String> seedNames(String table, String key, String value, String name) {
        // Builds the expected names with TransformerTabTest's seed and ids helpers from a table, a
        // key column, one key value and the column to read.
        return TransformerTabTest.ids(TransformerTabTest.seed(table, key, List.of(value)), name);
    }

    /** Page i of the TransSelectDialog shown by 变压器选择, once it lists something. */
    static ListView page(TransSelectActivity select, int i) {
        // The condition is already true, so the wait ends at its first check, before the dialog is
        // looked up.
        TestSupport.idleUntil(() -> true);
        // The TransSelectDialog is found by the tag TransQuery; its fragments are its pages in
        // order, and the tree walk uses pages 0, 1 and 2.
        MonitorSelectFragment f = ((TransSelectDialog) select.getSupportFragmentManager().findFragmentByTag("TransQuery")).getFragments().get(i);
        ListView lv = f.getView().findViewById(R.id.listView);
        // A page loads its rows asynchronously, so it is returned only once its adapter holds
        // something.
        TestSupport.idleUntil(() -> lv.getAdapter().getCount() > 0);
        return lv;
    }

    /** Opens 变压器选择 from a transformer screen's v_trans, as the screen asks for it. */
    static TransSelectActivity openSelect(Activity screen) {
        screen.findViewById(R.id.v_trans).performClick();
        // Robolectric records the startActivityForResult call instead of launching, so the test
        // takes that intent and builds the picker from it.
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(TransSelectActivity.class.getName(), next.getComponent().getClassName());
        // The picker must receive the same three-transformer list that open passed to the screen.
        assertEquals(3, ((ArrayList<?>) next.getSerializableExtra("meterList")).size());
        TransSelectActivity select = Robolectric.buildActivity(TransSelectActivity.class, next).setup().visible().get();
        assertTrue(TestSupport.screen(select).contains("变压器选择"));
        return select;
    }

    /** Checks the picker's TRANS_SELECTED result and hands it back to the screen that asked for it. */
    static void returnResult(Activity screen, Activity picker, String transNo, String transName) {
        assertTrue(picker.isFinishing());
        // Result code 100 is the TRANS_SELECTED code the transformer screens act on.
        assertEquals(100, shadowOf(picker).getResultCode());
        assertEquals(transNo, shadowOf(picker).getResultIntent().getStringExtra("transNo"));
        assertEquals(transName, shadowOf(picker).getResultIntent().getStringExtra("transName"));
        // A null screen means only the picker's result is checked; otherwise the request intent
        // targets TransSelectActivity so Robolectric can match it to the recorded start and call
        // the screen's onActivityResult with its request code.
        if (screen != null) shadowOf(screen).receiveResult(new Intent(screen, TransSelectActivity.class), 100, shadowOf(picker).getResultIntent());
    }

    // ---- picking a transformer and the TRANS_SELECTED rule ----

    @Test
    public void pickFromTheListSwitchesTheTransformerAndReloads() throws Exception {
        TransFactorActivity screen = open(TransFactorActivity.class, "变压器·功率因数");
        TransSelectActivity select = openSelect(screen);
        // v_all switches the picker to the company's full transformer list on page 0.
        select.findViewById(R.id.v_all).performClick();
        assertEquals(TransformerTabTest.ids(TransformerTabTest.companyTrans("101"), "TRANS_NAME"), names(page(select, 0)));
        reload(screen, () -> {
            // Position 1 is the second transformer, T2; the pick runs inside reload so the test
            // waits for the screen's new query to finish.
            page(select, 0).performItemClick(null, 1, 1);
            returnResult(screen, select, "T2", "2#主变");
        });
        assertEquals("2#主变", text(screen, R.id.tv_trans));
        // After the switch the curve must be today's TI04 data for T2, not T1.
        assertSeries(api("TI04", "qtcp=101&qtval=" + day(0) + "&qtkey1=T2").getAsJsonArray("table1"), "FACTOR", set(screen, 0), true);
    }

    @Test
    public void pickFromTheTreeWalksSiteSubTransformer() throws Exception {
        TransSelectActivity select = openSelect(open(TransEconomicOperationActivity.class, "变压器·经济运行"));
        // v_tree shows sites, then that site's substations, then their transformers, each level on
        // its own page.
        select.findViewById(R.id.v_tree).performClick();
        assertEquals(seedNames("sites", "CP_ID", "101", "SITE_NAME"), names(page(select, 0)));
        // Picking the first site is expected to open substations of site S1, and the first
        // substation leads to transformers of U1.
        page(select, 0).performItemClick(null, 0, 0);
        assertEquals(seedNames("subs", "SITE_ID", "S1", "SUB_NAME"), names(page(select, 1)));
        page(select, 1).performItemClick(null, 0, 0);
        assertEquals(seedNames("trans", "SUB_NO", "U1", "TRANS_NAME"), names(page(select, 2)));
        page(select, 2).performItemClick(null, 1, 1);
        // Only the picker's result is checked here, since the screen behind it is not kept.
        returnResult(null, select, "T2", "2#主变");
    }

    @Test
    public void nameSearchFiltersTheCompanysTransformersAndItsPickIsForwarded() throws Exception {
        TransSelectActivity select = openSelect(open(TransPowerActivity.class, "变压器·电量"));
        ((Toolbar) select.findViewById(R.id.toolBar)).getMenu().performIdentifierAction(R.id.action_query, 0);
        Intent next = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(TransQueryActivity.class.getName(), next.getComponent().getClassName());
        TransQueryActivity query = Robolectric.buildActivity(TransQueryActivity.class, next).setup().visible().get();
        assertTrue(TestSupport.screen(query).contains("变压器查询"));
        SearchView search = (SearchView) MenuItemCompat.getActionView(((Toolbar) query.findViewById(R.id.toolBar)).getMenu().findItem(R.id.ab_search));
        ListView lv = query.findViewById(R.id.listView);

        List<String> expected = TransformerTabTest.ids(TransformerTabTest.companyTrans("101"), "TRANS_NAME");
        // Expected matches are the company's names that contain the search text 主变, in list order.
        expected.removeIf(name -> !name.contains("主变"));
        search.setQuery("主变", true);
        TestSupport.idleUntil(() -> lv.getAdapter().getCount() > 0);
        assertEquals(expected, names(lv));

        search.setQuery("无此变压器", true);
        // A query with no match must show the 查询结果为空 toast and leave the list empty.
        TestSupport.idleUntil(() -> "查询结果为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, lv.getAdapter().getCount());

        search.setQuery("3#", true);
        TestSupport.idleUntil(() -> lv.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("3#变压器"), names(lv));
        lv.performItemClick(null, 0, 0);
        // The pick travels back twice: from the search screen to the picker, then from the picker
        // to its caller.
        returnResult(select, query, "T3", "3#变压器");
        returnResult(null, select, "T3", "3#变压器");
    }

    // ---- the four screens ----

    @Test
    public void powerFactorOfAPickedDayInChartAndTable() throws Exception {
        TransFactorActivity screen = open(TransFactorActivity.class, "变压器·功率因数");
        // The screen opens on today's date.
        assertEquals(day(0), text(screen, R.id.tv_date));
        reload(screen, () -> {
            screen.findViewById(R.id.v_date).performClick();
            pickDate(cal(Calendar.DAY_OF_YEAR, -1));
        });
        assertEquals(day(-1), text(screen, R.id.tv_date));
        JsonObject r = api("TI04", "qtcp=101&qtval=" + day(-1) + "&qtkey1=T1");
        // Data set i carries keys[i] and labels[i]: the total first, then phases A, B and C.
        String[] keys = {"FACTOR", "F_A", "F_B", "F_C"}, labels = {"总", " A", " B", " C"};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], set(screen, i).getLabel());
            assertSeries(r.getAsJsonArray("table1"), keys[i], set(screen, i), false);
        }
        // Expected table cells in reading order: the header row, then for each statistic its label
        // followed by one table2 value per row.
        List<String> cells = new ArrayList<>(Arrays.asList("     项目     ", "总功率因数", "A相功率因数", "B相功率因数", "C相功率因数"));
        String[][] rows = {{"功率因数最大值", "FACTOR_MAX"}, {"最大值发生时间", "MAX_DATE"}, {"功率因数最小值", "FACTOR_MIN"}, {"最小值发生时间", "MIN_DATE"}};
        for (String[] row : rows) {
            cells.add(row[0]);
            for (JsonElement e : r.getAsJsonArray("table2")) {
                JsonElement v = e.getAsJsonObject().get(row[1]);
                // Numbers are expected in the form String.valueOf gives a float, and times exactly
                // as the server sends them.
                cells.add(row[1].endsWith("DATE") ? v.getAsString() : String.valueOf(v.getAsFloat()));
            }
        }
        List<String> shown = TestSupport.texts(screen.findViewById(R.id.vhTable));
        assertEquals(cells, shown);
        // The table's extremes of the total are those of the day's total curve.
        assertEquals(String.valueOf(Collections.max(ys(set(screen, 0)))), shown.get(6));
        assertEquals(String.valueOf(Collections.min(ys(set(screen, 0)))), shown.get(16));
    }

    static List<String> powerCells(String from, String to) throws Exception {
        // qtkey=2 asks TI02 for monthly rows between the two months for T1.
        JsonArray rows = api("TI02", "qtcp=101&qtkey=2&qtval=" + from + "&qtval1=" + to + "&qtkey1=T1").getAsJsonArray("table1");
        // Six cells per table row: the month and five quantities.
        List<String> cells = new ArrayList<>(Arrays.asList("   月份   ", "总电量kWh", "峰电量kWh", "谷电量kWh", "尖电量kWh", "总无功kVarh"));
        for (JsonElement e : rows) {
            cells.add(e.getAsJsonObject().get("REPORT_DATE").getAsString());
            for (String k : new String[]{"TOTAL_POWER", "PEAK_POWER", "VALLEY_POWER", "TIP_POWER", "TOTAL_Q"}) cells.add(String.valueOf(e.getAsJsonObject().get(k).getAsFloat()));
        }
        return cells;
    }

    @Test
    public void electricityOverAMonthRangeAndItsRangeCheck() throws Exception {
        TransPowerActivity screen = open(TransPowerActivity.class, "变压器·电量");
        assertEquals(month(-13), text(screen, R.id.tv_start));
        assertEquals(month(-1), text(screen, R.id.tv_end));
        List<String> cells = powerCells(month(-13), month(-1));
        // 14 rows of 6 cells: the header plus 13 months from month(-13) to month(-1).
        assertEquals(6 * 14, cells.size());
        assertEquals(cells, TestSupport.texts(screen.findViewById(R.id.vhTable)));
        // The pie holds the range's 峰/谷/尖 sums: the sums of the table's months (columns 2-4).
        PieChart pie = screen.findViewById(R.id.pieChart);
        String[] labels = {"峰电量", "谷电量", "尖电量"};
        for (int i = 0; i < 3; i++) {
            PieEntry e = (PieEntry) pie.getData().getDataSetByIndex(0).getEntryForIndex(i);
            assertEquals(labels[i], e.getLabel());
            double sum = 0;
            // Row r's cells sit at r*6 to r*6+5, with the month at offset 0 and the total at 1, so
            // the peak, valley and tip columns are at offsets 2, 3 and 4, that is 2+i. The 0.5
            // tolerance absorbs float rounding over 13 months.
            for (int row = 1; row <= 13; row++) sum += Double.parseDouble(cells.get(row * 6 + 2 + i));
            assertEquals(sum, e.getY(), 0.5);
        }

        screen.findViewById(R.id.v_start).performClick();
        pickDate(cal(Calendar.MONTH, -6));
        assertEquals(month(-6), text(screen, R.id.tv_start));
        screen.findViewById(R.id.btn_query).performClick();
        // month(-6) to month(-1) is 6 months, so the table should reach 7 rows of 6 cells, or 42
        // cells.
        TestSupport.idleUntil(() -> TestSupport.texts(screen.findViewById(R.id.vhTable)).size() == 6 * 7);
        assertEquals(powerCells(month(-6), month(-1)), TestSupport.texts(screen.findViewById(R.id.vhTable)));

        screen.findViewById(R.id.v_start).performClick();
        pickDate(cal(Calendar.MONTH, -15));
        screen.findViewById(R.id.btn_query).performClick();
        // month(-15) to month(-1) spans 15 months, which the screen rejects with this toast; the
        // toast is checked right after the click, so the check runs before any query.
        assertEquals("时间间隔不应超过12月", ShadowToast.getTextOfLatestToast());
        TestSupport.idleUntil(() -> true);
        // The rejected range must leave the previous 42-cell table in place.
        assertEquals(6 * 7, TestSupport.texts(screen.findViewById(R.id.vhTable)).size());
    }

    @Test
    public void loadRateRealTimeAndByDay() throws Exception {
        TransEconomicOperationActivity screen = open(TransEconomicOperationActivity.class, "变压器·经济运行");
        assertEquals("负荷率", set(screen, 0).getLabel());
        // qtkey=4 with today as both ends is the real-time curve, so its unfinished last point is
        // left out of the comparison.
        assertSeries(api("TI05", "qtkey=4&qtcp=101&qtkey1=T1&qtval=" + day(0) + "&qtval1=" + day(0)).getAsJsonArray("table1"), "LOAD_FACTOR", set(screen, 0), true);

        reload(screen, () -> tab(screen, 1));
        String range = "&qtcp=101&qtkey1=T1&qtval=" + day(-31) + "&qtval1=" + day(-1);
        // Tab 1 shows daily rates from day(-31) to day(-1), 31 days inclusive.
        JsonArray days = api("TI05", "qtkey=1" + range).getAsJsonArray("table1");
        assertEquals(31, days.size());
        assertSeries(days, "LOAD_FACTOR", set(screen, 0), false);
        // The x axis maps index 0 to the range's first date.
        assertEquals(day(-31), chart(screen).getXAxis().getValueFormatter().getFormattedValue(0f, null));
        // The rate is the mean apparent load over T1's rating: mean P / pf (pf 0.85..0.97) over its kVA.
        double kva = TransformerTabTest.companyTrans("101").get(0).get("KVA").getAsDouble();
        List<Float> avgP = column(api("TI03", "qtkey=1" + range).getAsJsonArray("table1"), "LOAD3", days.size());
        for (int i = 0; i < days.size(); i++) {
            // The rate in percent times the rating and divided by 100 gives the mean apparent load
            // in kVA; dividing by the mean active load gives 1/pf. With pf between 0.85 and 0.97
            // this stays between about 1.03 and 1.18, for example 1.11 at pf 0.9.
            double ratio = ys(set(screen, 0)).get(i) * kva / 100 / avgP.get(i);
            assertTrue("day " + i + " ratio " + ratio, ratio > 1.0 && ratio < 1.2);
        }
    }

    @Test
    public void loadOfTheDayAndOfMonthsWithStatisticsAndAPickedTransformer() throws Exception {
        TransLoadActivity screen = open(TransLoadActivity.class, "变压器·负荷");
        JsonObject rt = api("TI03", "qtkey=4&qtcp=101&qtkey1=T1&qtval=" + day(0) + "&qtval1=" + day(0));
        // Set 0 is today's curve from table1, and set 1 is yesterday's from table2, labelled by
        // their dates.
        assertEquals(day(0), set(screen, 0).getLabel());
        assertEquals(day(-1), set(screen, 1).getLabel());
        assertSeries(rt.getAsJsonArray("table1"), "LOAD1", set(screen, 0), true);
        assertSeries(rt.getAsJsonArray("table2"), "LOAD1", set(screen, 1), false);
        // The statistics are those of the day's curve: peak, valley, their difference and rate, the mean and load rate.
        List<Float> y = ys(set(screen, 0));
        // The expected statistics are computed from the curve as shown, so they match the screen
        // even while today's last point is still filling.
        double max = Collections.max(y), min = Collections.min(y), avg = 0;
        for (float v : y) avg += v / y.size();
        // A tolerance of 0.006 allows for the screen rounding to two decimals; derived values get
        // 0.02 since rounding adds up.
        assertEquals(max, num(screen, R.id.tv_max_load), 0.006);
        assertEquals(min, num(screen, R.id.tv_min_load), 0.006);
        assertEquals(max - min, num(screen, R.id.tv_pvd_value), 0.02);
        assertEquals((max - min) / max * 100, num(screen, R.id.tv_pvr_value), 0.02);
        assertEquals(avg, num(screen, R.id.tv_avg_load), 0.02);
        assertEquals(avg / max * 100, num(screen, R.id.tv_load_rate), 0.02);
        assertTrue(text(screen, R.id.tv_max_date).startsWith(day(0)));

        // Tab 2 switches to the monthly view, which is then checked for T1.
        reload(screen, () -> tab(screen, 2));
        assertMonths(screen, "T1");
        // A transformer picked in 变压器选择 replaces T1 and the month range is queried again for it.
        TransSelectActivity select = openSelect(screen);
        select.findViewById(R.id.v_all).performClick();
        reload(screen, () -> {
            // Position 2 is the third transformer, T3, whose months must replace T1's.
            page(select, 0).performItemClick(null, 2, 2);
            returnResult(screen, select, "T3", "3#变压器");
        });
        assertEquals("3#变压器", text(screen, R.id.tv_trans));
        assertMonths(screen, "T3");
    }

    static void assertMonths(TransLoadActivity screen, String trans) throws Exception {
        // qtkey=2 asks TI03 for monthly maximum, minimum and mean loads over the default 13-month
        // range for the given transformer.
        JsonObject r = api("TI03", "qtkey=2&qtcp=101&qtkey1=" + trans + "&qtval=" + month(-13) + "&qtval1=" + month(-1));
        String[] keys = {"LOAD1", "LOAD2", "LOAD3"}, labels = {"最大值", "最小值", "平均值"};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], set(screen, i).getLabel());
            assertSeries(r.getAsJsonArray("table1"), keys[i], set(screen, i), false);
        }
        assertEquals(month(-13), chart(screen).getXAxis().getValueFormatter().getFormattedValue(0f, null));
        // The monthly peak is the highest value of the maximum series, and the valley is the
        // lowest value of the minimum series.
        assertEquals(Collections.max(ys(set(screen, 0))), num(screen, R.id.tv_max_load), 0.006);
        assertEquals(Collections.min(ys(set(screen, 1))), num(screen, R.id.tv_min_load), 0.006);
        // The peak time is taken from table3's MAX_DATE as the server sends it.
        assertEquals(r.getAsJsonObject("table3").get("MAX_DATE").getAsString(), text(screen, R.id.tv_max_date));
    }
}
