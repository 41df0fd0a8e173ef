package com.ixsarix.android.elec.powercontrol.trans;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsarix.android.elec.powercontrol.R;
import com.ixsarix.android.elec.powercontrol.TestSupport;
import com.ixsarix.android.elec.powercontrol.activity.MainActivity;
import com.ixsarix.android.elec.powercontrol.activity.MonitorRealTimeDataActivity;
import com.ixsarix.android.elec.powercontrol.activity.TransEconomicOperationActivity;
import com.ixsarix.android.elec.powercontrol.activity.TransFactorActivity;
import com.ixsarix.android.elec.powercontrol.activity.TransLoadActivity;
import com.ixsarix.android.elec.powercontrol.activity.TransPowerActivity;
import com.ixsarix.android.elec.powercontrol.bean.Meter;
import com.ixsarix.android.elec.powercontrol.bean.Trans;
import com.ixsarix.android.elec.powercontrol.fragment.HomeFragment;
import com.ixsarix.android.elec.powercontrol.fragment.MonitorFragment;
import com.ixsarix.android.elec.powercontrol.fragment.TransformerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J16: the 变压器 and 监测点 tab headers of 首页, and the tiles that open the transformer screens. */
@RunWith(RobolectricTestRunner.class)
public class TransformerTabTest {

    /** The seed's rows of a table. */
    static List<JsonObject> seed(String table) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                TransformerTabTest.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(table)) rows.add(e.getAsJsonObject());
        return rows;
    }

    /** TRANS_NO -> KVA of the company's transformers (trans -> sub -> site -> company), in seed order. */
    static List<JsonObject> companyTrans(String cp) {
        Set<String> sites = new HashSet<>(), subs = new HashSet<>();
        for (JsonObject s : seed("sites")) if (s.get("CP_ID").getAsString().equals(cp)) sites.add(s.get("SITE_ID").getAsString());
        for (JsonObject s : seed("subs")) if (sites.contains(s.get("SITE_ID").getAsString())) subs.add(s.get("SUB_NO").getAsString());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : seed("trans")) if (subs.contains(t.get("SUB_NO").getAsString())) out.add(t);
        return out;
    }

    /** Starts MainActivity logged in as a user of company cp and waits for 首页. */
    static HomeFragment home(String cp) {
        TestSupport.loggedIn("{\"USER_ID\":\"U1\",\"USER_NAME\":\"张工\",\"CP_ID\":\"" + cp + "\",\"CP_NAME\":\"示例电子厂\",\"DEPT_ID\":\"A1\","
                + "\"LOGO\":\"http://127.0.0.1:" + TestSupport.SERVER.port() + "/files/logo/" + cp + ".png\",\"ROLETYPE\":2}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Main") instanceof HomeFragment);
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("Main");
    }

    @Test
    public void transformerTabShowsTotalsAndOpensTheFourScreens() {
        HomeFragment home = home("101");
        TransformerFragment tab = (TransformerFragment) home.getFragments()[1];
        List<JsonObject> trans = companyTrans("101");
        double kva = 0;
        for (JsonObject t : trans) kva += t.get("KVA").getAsDouble();
        TextView power = tab.getView().findViewById(R.id.tv_power), count = tab.getView().findViewById(R.id.tv_count);
        TestSupport.idleUntil(() -> count.getText().length() > 0 && tab.getTransList().size() == trans.size());
        assertEquals((float) kva + "kVA", power.getText().toString());
        assertEquals(trans.size() + "台", count.getText().toString());

        Class<?>[] screens = {TransFactorActivity.class, TransPowerActivity.class, TransEconomicOperationActivity.class, TransLoadActivity.class};
        int[] tiles = {R.id.v1, R.id.v2, R.id.v3, R.id.v4};
        for (int i = 0; i < tiles.length; i++) {
            tab.getView().findViewById(tiles[i]).performClick();
            Intent next = shadowOf(home.getActivity()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("101", next.getStringExtra("companyId"));
            List<String> names = new ArrayList<>();
            for (Object t : (ArrayList<?>) next.getSerializableExtra("meterList")) names.add(((Trans) t).getTransNo() + ((Trans) t).getTransName());
            List<String> expected = new ArrayList<>();
            for (JsonObject t : trans) expected.add(t.get("TRANS_NO").getAsString() + t.get("TRANS_NAME").getAsString());
            assertEquals(expected, names);
        }
    }

    @Test
    public void monitorTabShowsMeterAndActiveAlertCounts() {
        HomeFragment home = home("101");
        MonitorFragment tab = (MonitorFragment) home.getFragments()[2];
        Set<String> trans = new HashSet<>(), meters = new HashSet<>();
        for (JsonObject t : companyTrans("101")) trans.add(t.get("TRANS_NO").getAsString());
        for (JsonObject m : seed("meters")) if (trans.contains(m.get("TRANS_NO").getAsString())) meters.add(m.get("METER_ID").getAsString());
        int active = 0;
        for (JsonObject a : seed("alerts")) if (meters.contains(a.get("METER_ID").getAsString()) && a.get("ACTIVE").getAsInt() == 1) active++;
        TextView power = tab.getView().findViewById(R.id.tv_power), count = tab.getView().findViewById(R.id.tv_count);
        TestSupport.idleUntil(() -> count.getText().length() > 0 && tab.getMeterList().size() == meters.size());
        assertEquals(meters.size() + "路", power.getText().toString());
        assertEquals(active + "起", count.getText().toString());

        tab.getView().findViewById(R.id.v1).performClick();
        Intent next = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(MonitorRealTimeDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("dataType", 0));
        Set<String> sent = new HashSet<>();
        for (Object m : (ArrayList<?>) next.getSerializableExtra("meterList")) sent.add(((Meter) m).getId());
        assertEquals(meters, sent);
    }

    /** A company without transformers or meters: totals of zero, and the tiles open nothing. */
    @Test
    public void tilesDoNothingWhileTheListIsEmpty() {
        HomeFragment home = home("999");
        TransformerFragment trans = (TransformerFragment) home.getFragments()[1];
        MonitorFragment monitor = (MonitorFragment) home.getFragments()[2];
        TextView transCount = trans.getView().findViewById(R.id.tv_count), meterCount = monitor.getView().findViewById(R.id.tv_count);
        TestSupport.idleUntil(() -> transCount.getText().length() > 0 && meterCount.getText().length() > 0);
        assertEquals("0台", transCount.getText().toString());
        assertEquals("0起", meterCount.getText().toString());
        for (int id : new int[]{R.id.v1, R.id.v2, R.id.v3, R.id.v4}) trans.getView().findViewById(id).performClick();
        for (int id : new int[]{R.id.v1, R.id.v2, R.id.v4, R.id.v5, R.id.v6}) monitor.getView().findViewById(id).performClick();
        assertNull(shadowOf(home.getActivity()).getNextStartedActivity());
    }
}
