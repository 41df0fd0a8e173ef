/*
 * Robolectric tests of the home screen's transformer tab (child fragment 1) and monitor tab (child
 * fragment 2). Each test logs in a user of one company, starts MainActivity, waits for the
 * HomeFragment, and then checks the tile texts and the intents the tiles start. Expected values
 * are computed from the seed.json test resource by chaining filters: company to sites to subs to
 * trans to meters to alerts. Each step filters a table on the previous table's ids, so the totals
 * follow the seed's contents rather than fixed numbers. A tile opens nothing while its list is
 * empty, so clicks are retried until a start is recorded.
 */
package com.ixsarix.android.elec.powercontrol.trans;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsarix.android.elec.powercontrol.R;
import com.ixsarix.android.elec.powercontrol.TestSupport;
import com.ixsarix.android.elec.powercontrol.activity.*;
import com.ixsarix.android.elec.powercontrol.bean.Meter;
import com.ixsarix.android.elec.powercontrol.bean.Trans;
import com.ixsarix.android.elec.powercontrol.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 变压器 and 监测点 tab headers of 首页, and their tiles. */
@RunWith(RobolectricTestRunner.class)
public class TransformerTabTest {

    /** The seed's rows of a table whose key is one of the values. */
    static List<JsonObject> seed(String table, String key, List<String> values) {
        // Reads and parses seed.json again on every call. If the resource is absent,
        // getResourceAsStream gives null and InputStreamReader throws.
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                TransformerTabTest.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        List<JsonObject> rows = new ArrayList<>();
        // Keeps the rows whose key, read as a string, is among values, in seed array order. A row
        // without that key throws a NullPointerException.
        for (JsonElement e : seed.getAsJsonArray(table))
            if (values.contains(e.getAsJsonObject().get(key).getAsString())) rows.add(e.getAsJsonObject());
        return rows;
    }

    /**
     * Takes one field of each row as a string, in order, so one table's ids can drive the next
     * seed filter.
     */
    static List<String> ids(List<JsonObject> rows, String key) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : rows) out.add(o.get(key).getAsString());
        return out;
    }

    /** The company's transformers (trans -> sub -> site -> company), in seed order. */
    static List<JsonObject> companyTrans(String cp) {
        // A two-hop join: the company's SITE_IDs select subs, and their SUB_NOs select trans rows.
        // An empty result at either hop gives an empty list.
        List<String> sites = ids(seed("sites", "CP_ID", List.of(cp)), "SITE_ID");
        return seed("trans", "SUB_NO", ids(seed("subs", "SITE_ID", sites), "SUB_NO"));
    }

    /** 首页 of MainActivity, logged in as a user of company cp. */
    static HomeFragment home(String cp) {
        // The logo URL points at the local test server's port.
        TestSupport.loggedIn("{\"CP_ID\":\"" + cp + "\",\"CP_NAME\":\"示例电子厂\",\"DEPT_ID\":\"A1\",\"ROLETYPE\":2,"
                + "\"LOGO\":\"http://127.0.0.1:" + TestSupport.SERVER.port() + "/files/logo/" + cp + ".png\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Polled until the fragment tagged Main exists and is a HomeFragment, because the cast
        // below needs it.
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Main") instanceof HomeFragment);
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("Main");
    }

    /**
     * The tab index picks a child fragment of the home; its getView is null until that fragment
     * has created its view.
     */
    static TextView view(HomeFragment home, int tab, int id) { return home.getFragments()[tab].getView().findViewById(id); }

    @Test
    public void transformerTabShowsTotalsAndOpensTheFourScreens() {
        HomeFragment home = home("101");
        List<JsonObject> trans = companyTrans("101");
        // Sums the KVA of every company transformer. For example, 400 and 630 give 1030.0,
        // expected as 1030.0kVA after the float cast.
        double kva = 0;
        for (JsonObject t : trans) kva += t.get("KVA").getAsDouble();
        // The count text is filled only after loading, so the assertions wait for it.
        TestSupport.idleUntil(() -> view(home, 1, R.id.tv_count).length() > 0);
        assertEquals((float) kva + "kVA", view(home, 1, R.id.tv_power).getText().toString());
        assertEquals(trans.size() + "台", view(home, 1, R.id.tv_count).getText().toString());

        // Tiles v1 to v4 map in order to these four screens. Each tile must send companyId 101 and
        // the whole transformer list in seed order.
        Class<?>[] screens = {TransFactorActivity.class, TransPowerActivity.class, TransEconomicOperationActivity.class, TransLoadActivity.class};
        int[] tiles = {R.id.v1, R.id.v2, R.id.v3, R.id.v4};
        for (int i = 0; i < tiles.length; i++) {
            View tile = view(home, 1, tiles[i]);
            TestSupport.idleUntil(() -> {
                tile.performClick();
                return shadowOf(home.getActivity()).peekNextStartedActivity() != null;
            });
            // getNextStartedActivity consumes the intent, so the next tile's peek sees only its
            // own start.
            Intent next = shadowOf(home.getActivity()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("101", next.getStringExtra("companyId"));
            List<String> sent = new ArrayList<>();
            // For this tab, meterList holds Trans objects, compared by id with TRANS_NO.
            for (Object t : (ArrayList<?>) next.getSerializableExtra("meterList")) sent.add(((Trans) t).getId());
            assertEquals(ids(trans, "TRANS_NO"), sent);
        }
    }

    @Test
    public void monitorTabShowsMeterAndActiveAlertCounts() {
        HomeFragment home = home("101");
        // The expected meters are the seed rows whose TRANS_NO belongs to one of the company's
        // transformers.
        List<String> meters = ids(seed("meters", "TRANS_NO", ids(companyTrans("101"), "TRANS_NO")), "METER_ID");
        int active = 0;
        // Active alerts are counted by summing ACTIVE. For example, values 1, 0 and 1 give 2起.
        for (JsonObject a : seed("alerts", "METER_ID", meters)) active += a.get("ACTIVE").getAsInt();
        TestSupport.idleUntil(() -> view(home, 2, R.id.tv_count).length() > 0);
        // On this tab tv_power holds the meter count with 路, not a power value.
        assertEquals(meters.size() + "路", view(home, 2, R.id.tv_power).getText().toString());
        assertEquals(active + "起", view(home, 2, R.id.tv_count).getText().toString());

        TestSupport.idleUntil(() -> {
            view(home, 2, R.id.v1).performClick();
            return shadowOf(home.getActivity()).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(MonitorRealTimeDataActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing dataType extra fail the check against 3.
        assertEquals(3, next.getIntExtra("dataType", 0));
        List<String> sent = new ArrayList<>();
        for (Object m : (ArrayList<?>) next.getSerializableExtra("meterList")) sent.add(((Meter) m).getId());
        assertEquals(meters, sent);
    }

    /** A company without transformers or meters: totals of zero, and the tiles open nothing. */
    @Test
    public void tilesDoNothingWhileTheListIsEmpty() {
        HomeFragment home = home("999");
        // Waiting on both tabs means the lists are known to be empty, not merely still loading,
        // before the clicks.
        TestSupport.idleUntil(() -> view(home, 1, R.id.tv_count).length() > 0 && view(home, 2, R.id.tv_count).length() > 0);
        assertEquals("0台", view(home, 1, R.id.tv_count).getText().toString());
        assertEquals("0起", view(home, 2, R.id.tv_count).getText().toString());
        for (int id : new int[]{R.id.v1, R.id.v2, R.id.v3, R.id.v4}) view(home, 1, id).performClick();
        // On the monitor tab the clicked tiles are v1, v2, v4, v5 and v6.
        for (int id : new int[]{R.id.v1, R.id.v2, R.id.v4, R.id.v5, R.id.v6}) view(home, 2, id).performClick();
        // No intent was consumed in between, so one null check covers every click on both tabs.
        assertNull(shadowOf(home.getActivity()).getNextStartedActivity());
    }
}
