/*
 * Checks the monitoring point screens of company 101 against values computed here. read() rebuilds
 * each meter's readings for any 15-minute slot from its SEED and BASE in seed.json, and energy(),
 * load() and phases() aggregate and format them the way the screens print them. Screens are opened
 * either from MainActivity's home monitor page or directly with extras(). open() waits for a table
 * or chart to have data, openNext() builds whatever was last started and keeps its intent in
 * started, and handBack() returns a finished screen's result to its opener. Tables are read from
 * the vhTable view tree, and "now" values accept either the slot at test start or the current one.
 */
package com.ixsarix.android.elec.powercontrol.monitor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsarix.android.elec.powercontrol.R;
import com.ixsarix.android.elec.powercontrol.TestSupport;
import com.ixsarix.android.elec.powercontrol.activity.*;
import com.ixsarix.android.elec.powercontrol.bean.*;
import com.ixsarix.android.elec.powercontrol.fragment.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

import static com.ixsarix.android.elec.powercontrol.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monitoring-point screens of company 101 (user demo). Expected values come from the
 * seed's meters and the stand-in server's reading formula (copied below), aggregated here independently.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    /** Company 101's meters in the seed: those under its transformers T1–T3. */
    static final List<String> CP101 = Arrays.asList("M1", "M2", "M3", "M4", "M5");
    /**
     * Parsed once from the seed.json test resource; meter() looks meters up in its meters array.
     */
    static final JsonObject SEED = JsonParser.parseReader(new InputStreamReader(
            TestSupport.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    /**
     * Taken once from the clock when the class loads.
     */
    static final LocalDate TODAY = LocalDate.now(), YESTERDAY = TODAY.minusDays(1);
    /**
     * Yesterday as a half-open range: from its midnight up to today's midnight.
     */
    static final LocalDateTime Y0 = YESTERDAY.atStartOfDay(), Y1 = TODAY.atStartOfDay();

    @Before
    public void logIn() {
        // Each test starts logged in as the demo user, so screens open without going through the
        // login flow.
        TestSupport.loggedIn(TestSupport.DEMO_INFO);
    }

    @Test
    public void treeSearchAndAllChooseThePointsAListCovers() {
        MonitorPowerActivity list = open(MonitorPowerActivity.class, extras());
        // The list opened with every meter shows them in CP101 order.
        assertEquals(names(CP101), column0(list));

        // tree: 1号站 › 1号配电房 › check 1#主变 → the points under T1
        list.findViewById(R.id.v_monitor).performClick();
        // openNext also sets started; it is copied to selIntent because the next openNext
        // overwrites it.
        MonitorSelectActivity sel = openNext(list);
        Intent selIntent = started;
        assertEquals("101", selIntent.getStringExtra("companyId"));
        sel.findViewById(R.id.v_tree).performClick();
        // The tree dialog appears asynchronously.
        idleUntil(() -> sel.getDialog() != null);
        List<MonitorSelectFragment> pages = sel.getDialog().getFragments();
        // Drills down by tapping rows of the first two pages and checks the transformer on the
        // third; each tap first waits for that page's data.
        tapPage(pages.get(0), "1号站", false);
        tapPage(pages.get(1), "1号配电房", false);
        tapPage(pages.get(2), "1#主变", true);
        // Returns the selection screen's result to the list along with the intent that started it,
        // as the system would.
        handBack(sel, list, selIntent);
        idleUntil(() -> column0(list).equals(names(Arrays.asList("M1", "M2"))));
        assertEquals("1#主变", text(list, R.id.tv_monitor));

        // menu 查询: no match → toast; "照明" → M5 alone, forwarded by MonitorSelectActivity
        list.findViewById(R.id.v_monitor).performClick();
        MonitorSelectActivity sel2 = openNext(list);
        selIntent = started;
        shadowOf(sel2).clickMenuItem(R.id.action_query);
        // The query screen is the one sel2 started from its menu; its result passes through sel2
        // before sel2's own result reaches the list.
        pickViaQuery(sel2, "不存在的点", "照明");
        handBack(sel2, list, selIntent);
        idleUntil(() -> column0(list).equals(names(Arrays.asList("M5"))));
        assertEquals(name("M5"), text(list, R.id.tv_monitor));

        // 所有监测点
        list.findViewById(R.id.v_monitor).performClick();
        MonitorSelectActivity sel3 = openNext(list);
        selIntent = started;
        // v_all brings back every meter.
        sel3.findViewById(R.id.v_all).performClick();
        handBack(sel3, list, selIntent);
        idleUntil(() -> column0(list).equals(names(CP101)));
        assertEquals("所有监测点", text(list, R.id.tv_monitor));
    }

    @Test
    public void voltageOfEveryPointNowAndOnePointsDayCurve() {
        // Slot taken before opening, so atSlot can accept this slot or a later one.
        LocalDateTime before = slot();
        MonitorRealTimeDataActivity list = openFromTab(R.id.v6);
        List<List<String>> t = table(list);
        assertTrue(TestSupport.screen(list).contains("监测点·电压"));
        assertEquals(Arrays.asList("A相电压", "B相电压", "C相电压"), t.get(0).subList(1, 4));
        assertEquals(names(CP101), column0(list));
        // Columns 1–3 are the phase voltages, read() indexes 4–6 rounded to 2 decimals.
        for (int i = 0; i < CP101.size(); i++) atSlot(before, t.get(i + 1).subList(1, 4), phases(CP101.get(i), 4, 2));

        // The first body row is M1, and tapping it opens that point's detail.
        body(list).getChildAt(0).performClick();
        MonitorRealTimeDetailActivity detail = openNext(list);
        assertTrue(TestSupport.screen(detail).contains("电压详情"));
        assertEquals(name("M1"), text(detail, R.id.tv_monitor));
        assertEquals(TODAY.toString(), text(detail, R.id.tv_date));
        Chart<?> chart = detail.findViewById(R.id.lineChart);
        idleUntil(() -> chart.getData() != null);
        // One point is expected per 15 minutes from today's midnight through the current slot;
        // e.g. at 00:40 the slot is 00:30, giving 30 / 15 + 1 = 3. The chart may lack the newest
        // slot, so slots - 1 is accepted as well.
        int n = chart.getData().getDataSetByIndex(0).getEntryCount(), slots = (int) (ChronoUnit.MINUTES.between(Y1, slot()) / 15 + 1);
        assertTrue(n + " of " + slots, n == slots || n == slots - 1);
        double[] max = {-1e9, -1e9, -1e9}, min = {1e9, 1e9, 1e9};
        for (int i = 0; i < n; i++) {
            // Entry i is slot Y1 + 15·i, and data sets 0–2 are phases A, B and C.
            double[] r = read(meter("M1"), Y1.plusMinutes(15L * i));
            for (int p = 0; p < 3; p++) {
                assertEquals("ABC".charAt(p) + "相", chart.getData().getDataSetByIndex(p).getLabel());
                assertEquals((float) r2(r[4 + p]), chart.getData().getDataSetByIndex(p).getEntryForIndex(i).getY(), 0f);
                max[p] = Math.max(max[p], r[4 + p]);
                min[p] = Math.min(min[p], r[4 + p]);
            }
        }
        List<List<String>> t2 = table(detail);
        // Table rows 1 and 3 hold the maxima and minima over the charted slots, rounded to 2
        // decimals and printed as double text.
        assertEquals(Arrays.asList("电压最大值", "" + r2(max[0]), "" + r2(max[1]), "" + r2(max[2])), t2.get(1));
        assertEquals(Arrays.asList("电压最小值", "" + r2(min[0]), "" + r2(min[1]), "" + r2(min[2])), t2.get(3));
        // Rows 2 and 4 hold when those extremes happened; only their labels are checked.
        assertEquals(Arrays.asList("最大值发生时间", "最小值发生时间"), Arrays.asList(t2.get(2).get(0), t2.get(4).get(0)));

        // v_monitor: the point picked in MonitorQueryActivity replaces M1
        detail.findViewById(R.id.v_monitor).performClick();
        // In the seed, the first hit for 2#变 is M3.
        pickViaQuery(detail, null, "2#变");
        assertEquals(name("M3"), text(detail, R.id.tv_monitor));
        // Waits until the first point equals M3's reading at today's midnight, which shows the
        // chart has reloaded.
        idleUntil(() -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY() == (float) r2(read(meter("M3"), Y1)[4]));
    }

    @Test
    public void yesterdaysElectricityOfEveryPointAndOnePointsBreakdown() {
        MonitorPowerActivity list = openFromTab(R.id.v2);
        assertTrue(TestSupport.screen(list).contains("监测点·电量"));
        assertEquals(YESTERDAY.toString(), text(list, R.id.tv_date));
        List<List<String>> t = table(list);
        assertEquals(Arrays.asList("有功总kWh", "有功峰kWh", "有功谷kWh", "有功尖kWh", "无功电量kVarh"), t.get(0).subList(1, 6));
        // Each row holds the name, then total, peak, valley, tip and reactive energy of yesterday,
        // each printed through f().
        for (int i = 0; i < CP101.size(); i++) assertEquals(energyRow(CP101.get(i), Y0, Y1), t.get(i + 1));

        body(list).getChildAt(0).performClick();
        MonitorPowerDetailActivity detail = openNext(list);
        assertEquals(name("M1"), text(detail, R.id.tv_monitor));
        assertEquals(YESTERDAY.toString(), text(detail, R.id.tv_date));
        Chart<?> bars = detail.findViewById(R.id.barChart), line = detail.findViewById(R.id.lineChart);
        idleUntil(() -> line.getData() != null);
        // Bars are labelled 此月 and 上月; the current period's bar for yesterday holds its total
        // energy.
        assertEquals(Arrays.asList("此月", "上月"), labels(bars));
        assertEquals((float) r2(energy(meter("M1"), Y0, Y1)[0]), bar(bars).getY(), 0f);
        assertEquals(YESTERDAY.getDayOfMonth(), (int) bars.getHighlighted().getX());
        assertEquals(Arrays.asList("电量"), labels(line));
        assertHourly(line, "M1");
    }

    @Test
    public void realTimeAndDayLoadOfEveryPointAndOnePointsLoadCurve() {
        LocalDateTime before = slot();
        MonitorLoadActivity list = openFromTab(R.id.v4);
        assertTrue(TestSupport.screen(list).contains("监测点·负荷"));
        // The real-time tab has no date selector.
        assertEquals(View.GONE, list.findViewById(R.id.v_date).getVisibility());
        List<List<String>> t = table(list);
        assertEquals(Arrays.asList("总有功kW", "总无功kVar", "A相有功功率kW", "B相有功功率kW", "C相有功功率kW"), t.get(0).subList(1, 6));
        for (int i = 0; i < CP101.size(); i++) {
            JsonObject m = meter(CP101.get(i));
            // The row for a slot holds total active power as the sum of the three phases, then
            // reactive power, then each phase's power, all at 2 decimals.
            atSlot(before, t.get(i + 1).subList(1, 6), s -> {
                double[] r = read(m, s);
                return Arrays.asList("" + r2(r[0] + r[1] + r[2]), "" + r2(r[3]), "" + r2(r[0]), "" + r2(r[1]), "" + r2(r[2]));
            });
        }

        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals(YESTERDAY.toString(), text(list, R.id.tv_date));
        // Each row holds the name, then the max, min and average load over yesterday's slots.
        for (int i = 0; i < CP101.size(); i++) awaitRow(list, i + 1, loadRow(CP101.get(i), Y0, Y1));

        // The second body row is M2.
        body(list).getChildAt(1).performClick();
        MonitorLoadDetailActivity detail = openNext(list);
        assertEquals(name("M2"), text(detail, R.id.tv_monitor));
        assertDayLoad(detail, "M2");
    }

    /** Power factor rows lead with 总功率因数 (3 decimals); current rows give the phase currents. */
    @Test
    public void powerFactorAndCurrentListsShowTheirOwnQuantity() {
        LocalDateTime before = slot();
        // putExtra changes i in place, so the second open sees dataType 2; the first screen was
        // already built with 3.
        Intent i = extras().putExtra("dataType", 3);
        List<List<String>> pf = table(open(MonitorRealTimeDataActivity.class, i));
        List<List<String>> cur = table(open(MonitorRealTimeDataActivity.class, i.putExtra("dataType", 2)));
        assertEquals(Arrays.asList("总功率因数", "A相功率因数", "B相功率因数", "C相功率因数"), pf.get(0).subList(1, 5));
        assertEquals(Arrays.asList("A相电流", "B相电流", "C相电流"), cur.get(0).subList(1, 4));
        for (int k = 0; k < CP101.size(); k++) {
            String id = CP101.get(k);
            Function<LocalDateTime, List<String>> ph = phases(id, 10, 3);
            atSlot(before, pf.get(k + 1).subList(1, 5), s -> {
                List<String> l = new ArrayList<>(ph.apply(s));
                // Total power factor from read() index 13 at 3 decimals goes in front of the phase
                // factors, indexes 10–12, also at 3 decimals.
                l.add(0, "" + r3(read(meter(id), s)[13]));
                return l;
            });
            // Phase currents are read() indexes 7–9 at 2 decimals.
            atSlot(before, cur.get(k + 1).subList(1, 4), phases(id, 7, 2));
        }
    }

    /** The month tab queries last month; a date picked in month mode reloads that month. */
    @Test
    public void monthTabsAndPickedDatesReloadTheLists() {
        // Last month as a half-open range: from day 1 of the previous month up to day 1 of this
        // month.
        LocalDateTime from = TODAY.withDayOfMonth(1).minusMonths(1).atStartOfDay(), to = from.plusMonths(1);
        // The yyyy-MM prefix of the ISO date-time text.
        String month = from.toString().substring(0, 7);
        MonitorPowerActivity power = open(MonitorPowerActivity.class, extras());
        ((TabLayout) power.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals(month, text(power, R.id.tv_date));
        // Row 0 is the header, so row 3 is CP101's third meter, M3.
        awaitRow(power, 3, energyRow("M3", from, to));

        LocalDateTime earlier = from.minusMonths(1);
        power.findViewById(R.id.v_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the minus 1; day 10 is just some day inside that
        // month.
        dialog.updateDate(earlier.getYear(), earlier.getMonthValue() - 1, 10);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        assertEquals(earlier.toString().substring(0, 7), text(power, R.id.tv_date));
        // The earlier month runs from earlier up to from.
        awaitRow(power, 3, energyRow("M3", earlier, from));

        MonitorLoadActivity load = open(MonitorLoadActivity.class, extras());
        ((TabLayout) load.findViewById(R.id.tabLayout)).getTabAt(2).select();
        assertEquals(month, text(load, R.id.tv_date));
        // Row 4 is M4.
        awaitRow(load, 4, loadRow("M4", from, to));
    }

    /** Issue 10: in the power and load detail screens a point picked in MonitorQueryActivity replaces the shown one. */
    @Test
    public void detailScreensSwitchToThePointPickedInTheQuery() {
        // The date extra is a millisecond timestamp one day back, with timeType 1, company 101 and
        // M1 as the shown point.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -1);
        Intent i = new Intent().putExtra("meterId", "M1").putExtra("meterName", name("M1")).putExtra("timeType", "1")
                .putExtra("date", c.getTimeInMillis()).putExtra("companyId", "101");

        MonitorPowerDetailActivity power = open(MonitorPowerDetailActivity.class, i);
        Chart<?> bars = power.findViewById(R.id.barChart), line = power.findViewById(R.id.lineChart);
        idleUntil(() -> line.getData() != null);
        power.findViewById(R.id.v_monitor).performClick();
        pickViaQuery(power, null, "2#变");
        assertEquals(name("M3"), text(power, R.id.tv_monitor));
        // M3's total energy for yesterday, rounded and cast as the bar stores it.
        float want = (float) r2(energy(meter("M3"), Y0, Y1)[0]);
        // Waits for the bar to show M3's value, which happens only after the reload.
        idleUntil(() -> bar(bars).getY() == want && line.getData() != null);
        assertHourly(line, "M3");

        // The same intent opens the load detail on M1.
        MonitorLoadDetailActivity load = open(MonitorLoadDetailActivity.class, i);
        Chart<?> l2 = load.findViewById(R.id.lineChart2);
        idleUntil(() -> l2.getData() != null);
        load.findViewById(R.id.v_monitor).performClick();
        // In the seed, the first hit for 空压机 is M2.
        pickViaQuery(load, null, "空压机");
        assertEquals(name("M2"), text(load, R.id.tv_monitor));
        assertDayLoad(load, "M2");
    }

    // ---- expected values ----

    static JsonObject meter(String id) {
        // Linear search; an unknown id fails the test with the id as its message.
        for (JsonElement e : SEED.getAsJsonArray("meters")) if (e.getAsJsonObject().get("METER_ID").getAsString().equals(id)) return e.getAsJsonObject();
        throw new AssertionError(id);
    }

    static String name(String id) { return meter(id).get("METER_NAME").getAsString(); }

    static List<String> names(List<String> ids) {
        List<String> l = new ArrayList<>();
        for (String id : ids) l.add(name(id));
        return l;
    }

    // The stand-in server's reading formula (Routes.rnd/shape/read).
    static double rnd(long seed, long k) {
        // Mixes seed and slot index k with multiplications that wrap at 64 bits.
        long x = seed * 0x9E3779B97F4A7C15L + k * 0xC2B2AE3D27D4EB4FL;
        // Xor-shift and multiply steps spread every input bit across the whole word.
        x ^= x >>> 33; x *= 0xff51afd7ed558ccdL; x ^= x >>> 33; x *= 0xc4ceb9fe1a85ec53L; x ^= x >>> 33;
        // The top 53 bits become a double in [0, 1), which is then scaled to [-1, 1); the same
        // seed and k always give the same value, so expected readings are exact.
        return (x >>> 11) / (double) (1L << 53) * 2 - 1;
    }

    static double shape(LocalDateTime t) {
        // Fractional hour, e.g. 10:30 gives 10.5, the centre of the largest bump.
        double h = t.getHour() + t.getMinute() / 60.0;
        // A base of 0.45 plus three Gaussian bumps around 10.5 h, 15.5 h and 20 h; at exactly 10.5
        // h the first adds its full 0.45.
        double f = 0.45 + 0.45 * Math.exp(-Math.pow((h - 10.5) / 2.5, 2)) + 0.35 * Math.exp(-Math.pow((h - 15.5) / 2.5, 2))
                + 0.15 * Math.exp(-Math.pow((h - 20) / 1.5, 2));
        // ISO days 6 and 7 (the weekend) scale by 0.75; the cosine swings the year by ±12%, from
        // 1.12 in month 7 to 0.88 in month 1.
        return f * (t.getDayOfWeek().getValue() >= 6 ? 0.75 : 1) * (1 + 0.12 * Math.cos(2 * Math.PI * (t.getMonthValue() - 7) / 12));
    }

    /** Meter reading at a 15-min slot: {P_A, P_B, P_C, Q, V_A..V_C, I_A..I_C, F_A..F_C, PF}. */
    static double[] read(JsonObject m, LocalDateTime t) {
        // k counts 900-second slots since the epoch, reading the local date-time as if it were
        // UTC.
        long seed = m.get("SEED").getAsLong(), k = t.toEpochSecond(ZoneOffset.UTC) / 900;
        // p is total active power with up to ±6% noise; pf moves with the month and up to ±4%
        // noise.
        double p = m.get("BASE").getAsDouble() * shape(t) * (1 + 0.06 * rnd(seed, k)), pf = 0.91 + 0.02 * Math.cos(t.getMonthValue()) + 0.04 * rnd(seed + 1, k);
        double[] r = new double[14];
        for (int i = 0; i < 3; i++) {
            // Each phase gets a third of p with its own ±4% noise; seed offsets 2–4, 5–7 and 8–10
            // keep the noise for phase power, phase factor and voltage apart.
            r[i] = p / 3 * (1 + 0.04 * rnd(seed + 2 + i, k));
            // Phase power factors are capped at 0.99.
            r[10 + i] = Math.min(0.99, pf + 0.02 * rnd(seed + 5 + i, k));
            r[4 + i] = 230 + 5 * rnd(seed + 8 + i, k);
            // Phase current from kW: P·1000 / (V·PF).
            r[7 + i] = r[i] * 1000 / (r[4 + i] * r[10 + i]);
        }
        // Reactive power uses the overall pf, not the phase factors: Q = P·tan(acos pf).
        r[3] = (r[0] + r[1] + r[2]) * Math.tan(Math.acos(pf));
        r[13] = pf;
        return r;
    }

    /**
     * Math.round rounds half up, e.g. 12.3456 → 1234.56 → 1235 → 12.35.
     */
    static double r2(double x) { return Math.round(x * 100) / 100.0; }
    static double r3(double x) { return Math.round(x * 1000) / 1000.0; }
    /**
     * Text the way the lists print values: the 2-decimal value as a float string, e.g. 3 prints as
     * "3.0".
     */
    static String f(double x) { return Float.toString((float) r2(x)); }
    /**
     * Total active power of a slot.
     */
    static double p(JsonObject m, LocalDateTime t) { double[] r = read(m, t); return r[0] + r[1] + r[2]; }

    /** The current 15-min slot. */
    static LocalDateTime slot() {
        LocalDateTime n = LocalDateTime.now();
        // Floors the minutes to a multiple of 15, e.g. 10:44 → 10:30.
        return n.truncatedTo(ChronoUnit.HOURS).plusMinutes(n.getMinute() / 15 * 15);
    }

    /** A "now" row equals the values of the slot when the test began or of the current one (a quarter may pass). */
    static void atSlot(LocalDateTime before, List<String> row, Function<LocalDateTime, List<String>> want) {
        // Compares against the starting slot first; only on a mismatch is the current slot used,
        // and that comparison gives the failure message.
        if (!row.equals(want.apply(before))) assertEquals(want.apply(slot()), row);
    }

    static List<LocalDateTime> slots(LocalDateTime from, LocalDateTime to) {
        List<LocalDateTime> l = new ArrayList<>();
        // Slots in [from, to), stopping at the current time, so today's later slots are left out;
        // a slot equal to now is kept.
        for (LocalDateTime t = from, now = LocalDateTime.now(); t.isBefore(to) && !t.isAfter(now); t = t.plusMinutes(15)) l.add(t);
        return l;
    }

    /** kWh of [from, to): {total, peak (8–11, 13–19, 21–22 h), valley (22–8 h), tip (19–21 h), reactive kVarh}. */
    static double[] energy(JsonObject m, LocalDateTime from, LocalDateTime to) {
        double[] e = new double[5];
        for (LocalDateTime t : slots(from, to)) {
            // A slot's kW over a quarter hour is a quarter of a kWh.
            double p = p(m, t) / 4;
            // part is 3 (tip) for 19–21 h, 2 (valley) for 22–8 h, 1 (peak) for 8–11, 13–19 and
            // 21–22 h, and 0 for 11–13 h, which counts only in the total; e.g. h = 21 gives 1, h =
            // 12 gives 0.
            int h = t.getHour(), part = h >= 19 && h < 21 ? 3 : h >= 22 || h < 8 ? 2 : h < 11 || h >= 13 ? 1 : 0;
            e[0] += p;
            if (part > 0) e[part] += p;
            // Reactive energy from index 3, also quartered.
            e[4] += read(m, t)[3] / 4;
        }
        return e;
    }

    static List<String> energyRow(String id, LocalDateTime from, LocalDateTime to) {
        double[] e = energy(meter(id), from, to);
        return Arrays.asList(name(id), f(e[0]), f(e[1]), f(e[2]), f(e[3]), f(e[4]));
    }

    /** {max, min, average} kW of the 15-min total active power in [from, to). */
    static double[] load(JsonObject m, LocalDateTime from, LocalDateTime to) {
        double max = -1e9, min = 1e9, sum = 0;
        List<LocalDateTime> l = slots(from, to);
        for (LocalDateTime t : l) {
            double p = p(m, t);
            max = Math.max(max, p);
            min = Math.min(min, p);
            sum += p;
        }
        // The average divides by the slot count; with no slots it is 0 / 0 = NaN and max and min
        // keep their ±1e9 starting values.
        return new double[]{max, min, sum / l.size()};
    }

    static List<String> loadRow(String id, LocalDateTime from, LocalDateTime to) {
        double[] l = load(meter(id), from, to);
        return Arrays.asList(name(id), f(l[0]), f(l[1]), f(l[2]));
    }

    /** The three phase values from column off at a slot, as the list shows them (Float text of the rounded value). */
    static Function<LocalDateTime, List<String>> phases(String id, int off, int digits) {
        // Returns a function so atSlot can evaluate it at either slot.
        return s -> {
            double[] r = read(meter(id), s);
            List<String> l = new ArrayList<>();
            // digits 3 selects r3; any other value selects r2.
            for (int i = 0; i < 3; i++) l.add(Float.toString((float) (digits == 3 ? r3(r[off + i]) : r2(r[off + i]))));
            return l;
        };
    }

    /** MonitorPowerDetailActivity's line for yesterday: the point's energy in each hour. */
    static void assertHourly(Chart<?> line, String id) {
        DataSet<? extends Entry> s = line.getData().getDataSetByIndex(0);
        // 24 hourly entries; entry h is the total energy over [Y0 + h, Y0 + h + 1).
        assertEquals(24, s.getEntryCount());
        for (int h = 0; h < 24; h++) assertEquals((float) r2(energy(meter(id), Y0.plusHours(h), Y0.plusHours(h + 1))[0]), s.getEntryForIndex(h).getY(), 0f);
    }

    /** MonitorLoadDetailActivity for yesterday: daily max/min/avg through the month, yesterday chosen, its 15-min curve. */
    static void assertDayLoad(MonitorLoadDetailActivity detail, String id) {
        Chart<?> c1 = detail.findViewById(R.id.lineChart1), c2 = detail.findViewById(R.id.lineChart2);
        // Waits for a full 96-point day whose first point matches this meter, since after a switch
        // the chart may still hold another meter's curve.
        idleUntil(() -> c1.getData() != null && c2.getData() != null && c2.getData().getDataSetByIndex(0).getEntryCount() == 96
                && c2.getData().getDataSetByIndex(0).getEntryForIndex(0).getY() == (float) r2(p(meter(id), Y0)));
        assertEquals(Arrays.asList("最大负荷", "最小负荷", "平均负荷"), labels(c1));
        // This chart indexes days from zero, yesterday's day of month minus 1, while the power bar
        // chart uses the day of month itself.
        int x = YESTERDAY.getDayOfMonth() - 1;
        assertEquals(x, (int) c1.getHighlighted().getX());
        double[] l = load(meter(id), Y0, Y1);
        // Data sets 0–2 are max, min and average at that day.
        for (int k = 0; k < 3; k++) assertEquals((float) r2(l[k]), c1.getData().getDataSetByIndex(k).getEntryForIndex(x).getY(), 0f);
        // Each 15-minute point of yesterday equals that slot's total active power.
        for (int k = 0; k < 96; k++) assertEquals((float) r2(p(meter(id), Y0.plusMinutes(15L * k))), c2.getData().getDataSetByIndex(0).getEntryForIndex(k).getY(), 0f);
    }

    // ---- screens ----

    /** The extras the 监测点 tab passes: company 101 and its meter list. */
    static Intent extras() {
        // Only id and name are set on each Meter.
        ArrayList<Meter> meters = new ArrayList<>();
        for (String id : CP101) {
            Meter m = new Meter();
            m.setMeterId(id);
            m.setMeterName(name(id));
            meters.add(m);
        }
        return new Intent().putExtra("companyId", "101").putExtra("meterList", meters);
    }

    /** Opens 首页 › 监测点 in MainActivity, taps the tile and opens what it starts. */
    static <T extends Activity> T openFromTab(int tile) {
        // visible() shows the activity's window before the tabs are used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Main") instanceof HomeFragment);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("Main");
        // Page 2 of the home ViewPager holds the monitor page, which is ready once its meter list
        // has all five meters.
        home.getViewPager().setCurrentItem(2);
        idleUntil(() -> monitorTab(home) != null && monitorTab(home).getMeterList().size() == CP101.size());
        monitorTab(home).getView().findViewById(tile).performClick();
        T a = openNext(main);
        // started is the intent openNext just used.
        assertEquals("101", started.getStringExtra("companyId"));
        return a;
    }

    static MonitorFragment monitorTab(HomeFragment home) {
        // Searches HomeFragment's child fragments; null until the monitor page exists.
        for (Object f : home.getChildFragmentManager().getFragments()) if (f instanceof MonitorFragment) return (MonitorFragment) f;
        return null;
    }

    /** Opens the Activity and waits until its table or first chart has data (when it has one). */
    static <T extends Activity> T open(Class<T> cls, Intent i) {
        T a = Robolectric.buildActivity(cls, i).setup().visible().get();
        idleUntil(() -> {
            ViewGroup t = a.findViewById(R.id.vhTable);
            // Uses barChart if present, otherwise lineChart1.
            Chart<?> c = a.findViewById(R.id.barChart) != null ? a.findViewById(R.id.barChart) : a.findViewById(R.id.lineChart1);
            // A screen with a table waits for table children; otherwise it waits for chart data,
            // or for nothing when it has no chart.
            return t != null ? t.getChildCount() > 0 : c == null || c.getData() != null;
        });
        return a;
    }

    /** The Intent openNext opened last. */
    static Intent started;

    /** Opens the Activity that from started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openNext(Activity from) {
        // Stored before opening, so callers can read the intent right afterwards.
        started = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the intent's component, so any started screen can be built; the
            // unchecked cast relies on the caller's T.
            return (T) open(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** In the MonitorQueryActivity the host just started: searching miss (if any) toasts 查询结果为空; the first hit of
     *  hit is tapped and its result handed back to the host. */
    static void pickViaQuery(Activity host, String miss, String hit) {
        MonitorQueryActivity query = openNext(host);
        assertEquals("101", started.getStringExtra("companyId"));
        ListView lv = query.findViewById(R.id.listView);
        if (miss != null) {
            // Calls the search callback directly instead of typing, then waits for the
            // empty-result toast.
            query.onQueryTextSubmit(miss);
            idleUntil(() -> "查询结果为空".equals(ShadowToast.getTextOfLatestToast()));
        }
        query.onQueryTextSubmit(hit);
        idleUntil(() -> lv.getAdapter().getCount() > 0);
        // Taps position 0 with no view.
        lv.performItemClick(null, 0, 0);
        // The query screen must have set TRANS_SELECTED before its result is handed back.
        assertEquals(ResultCode.INSTANCE.getTRANS_SELECTED(), shadowOf(query).getResultCode());
        handBack(query, host, started);
    }

    /** Gives the finished screen's result to the one that started it with request. */
    static void handBack(Activity done, Activity to, Intent request) {
        shadowOf(to).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Taps the named row of a TransSelectDialog page (its check button when check is set). */
    static void tapPage(MonitorSelectFragment page, String name, boolean check) {
        // Waits for the page's data; rows are matched by exact name.
        idleUntil(() -> page.getView() != null && page.getData().size() > 0);
        ListView lv = page.getView().findViewById(R.id.listView);
        for (int i = 0; i < page.getData().size(); i++) {
            if (!page.getData().get(i).getName().equals(name)) continue;
            // Check mode builds a fresh row view and clicks its check button; otherwise the list
            // row itself is tapped.
            if (check) page.getAdapter().getView(i, null, lv).findViewById(R.id.btn_check).performClick();
            else lv.performItemClick(null, i, i);
            return;
        }
        // The failure message lists the page's data.
        throw new AssertionError(name + " not in " + page.getData());
    }

    /** Waits until row r of the screen's table is want (the screens load on other threads). */
    static void awaitRow(Activity a, int r, List<String> want) {
        try {
            // Polls until the table has row r and it equals want.
            idleUntil(() -> table(a).size() > r && table(a).get(r).equals(want));
        } catch (AssertionError e) {
            // On timeout, re-asserts so the failure shows the expected row against the actual one,
            // or the whole table when row r does not exist yet.
            assertEquals(want, table(a).size() > r ? table(a).get(r) : table(a));
        }
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** The screen's table: header row, then the rows' cell texts (none before it has data). */
    static List<List<String>> table(Activity a) {
        List<List<String>> out = new ArrayList<>();
        ViewGroup t = a.findViewById(R.id.vhTable);
        // Empty until the screen fills the table.
        if (t.getChildCount() == 0) return out;
        // The header cells sit three levels down inside the table's first child.
        out.add(cells((ViewGroup) ((ViewGroup) ((ViewGroup) t.getChildAt(0)).getChildAt(0)).getChildAt(0)));
        for (int r = 0; r < body(a).getChildCount(); r++) out.add(cells((ViewGroup) body(a).getChildAt(r)));
        return out;
    }

    /** The rows of the screen's table, below its header. */
    static ViewGroup body(Activity a) {
        // The rows are child 1, beside the header; when that child is a ScrollView, its only child
        // holds the rows.
        View b = ((ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.vhTable)).getChildAt(0)).getChildAt(0)).getChildAt(1);
        return (ViewGroup) (b instanceof ScrollView ? ((ScrollView) b).getChildAt(0) : b);
    }

    static List<String> cells(ViewGroup row) {
        List<String> l = new ArrayList<>();
        // Trimmed text of each cell; every child must be a TextView.
        for (int c = 0; c < row.getChildCount(); c++) l.add(((TextView) row.getChildAt(c)).getText().toString().trim());
        return l;
    }

    static List<String> column0(Activity a) {
        List<String> l = new ArrayList<>();
        List<List<String>> t = table(a);
        // Skips header row 0.
        for (int r = 1; r < t.size(); r++) l.add(t.get(r).get(0));
        return l;
    }

    static List<String> labels(Chart<?> c) {
        List<String> l = new ArrayList<>();
        // Data set labels in chart order.
        for (Object s : c.getData().getDataSets()) l.add(((DataSet<?>) s).getLabel());
        return l;
    }

    /** The current period's bar for yesterday (its Power row's REPORT_DATE). */
    static Entry bar(Chart<?> bars) {
        // Each bar carries its Power bean as data; the first whose report date equals yesterday's
        // ISO date is returned.
        for (Entry e : bars.getData().getDataSetByIndex(0).getValues())
            if (e.getData() instanceof Power && YESTERDAY.toString().equals(((Power) e.getData()).getReportDate())) return e;
        throw new AssertionError("no bar for " + YESTERDAY);
    }
}
