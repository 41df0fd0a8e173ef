/*
 * Robolectric tests open the personal-center tab of MainActivity as a logged-in user and follow
 * each row into the screen it starts: the company archive, the equipment list with its
 * alarm-threshold dialogs and remote buttons, the QR scan into the room overview and cabinet
 * details, and the statistics list with its filters. Every test first goes through personalTab,
 * which logs in through TestSupport, builds MainActivity and waits for the personal fragment. Each
 * later screen is read from the shadow's queue of started intents and built by hand with next.
 * Assertions compare ordered lists of visible texts collected by textsOf, so row order and
 * visibility both count.
 */
package com.ixsarix.android.elec.powercontrol.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.ixsarix.android.elec.powercontrol.R;
import com.ixsarix.android.elec.powercontrol.TestSupport;
import com.ixsarix.android.elec.powercontrol.activity.CompanyArchivesActivity;
import com.ixsarix.android.elec.powercontrol.activity.DistrRoomActivity;
import com.ixsarix.android.elec.powercontrol.activity.DistrRoomDetaActivity;
import com.ixsarix.android.elec.powercontrol.activity.EquipmentListActivity;
import com.ixsarix.android.elec.powercontrol.activity.MainActivity;
import com.ixsarix.android.elec.powercontrol.activity.QRcodeActivity;
import com.ixsarix.android.elec.powercontrol.activity.StatisticalAnalysisActivity;
import com.ixsarix.android.elec.powercontrol.fragment.HomeFragment;
import com.ixsarix.android.elec.powercontrol.fragment.PersonalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** 个人中心, reached from MainActivity's third tab as the demo user (company 101). A tall screen keeps every list row laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PersonalCenterTest {
    /**
     * Set by personalTab and read by open, scan and startedRoom, so each test must call
     * personalTab (directly or through open) before anything else.
     */
    private MainActivity main;

    /** Opens MainActivity logged in and switches to the 个人中心 tab. */
    private void personalTab() {
        personalTab(TestSupport.DEMO_INFO);
    }

    private void personalTab(String userInfo) {
        TestSupport.loggedIn(userInfo);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is switched only after the home fragment holds the tag "Main", so the wait below
        // sees that tag change over to PersonalFragment rather than the first fragment to be
        // attached.
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Main") instanceof HomeFragment);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_nav_bar)).selectTab(2);
        // The extra check on v_company waits for the fragment's views as well, because open clicks
        // rows by id on main straight after this returns.
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Main") instanceof PersonalFragment
                && main.findViewById(R.id.v_company) != null);
    }

    /** Taps a 个人中心 row and builds the screen it starts. */
    private <T extends Activity> T open(int row, Class<T> cls) {
        personalTab();
        main.findViewById(row).performClick();
        // The row only queues a start intent; next turns that intent into a running activity.
        return next(main, cls);
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each started screen can be
     * taken only once; if nothing was started the intent is null and getComponent throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup drives the new activity through create, start and resume, so its first load has
        // begun when it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The visible, non-empty texts of the views with this id under root, in order. */
    private static List<String> textsOf(View root, int id) {
        List<String> out = new ArrayList<>();
        // Pruning at any view that is not VISIBLE also drops every child under a hidden parent,
        // even children that are visible themselves.
        if (root.getVisibility() != View.VISIBLE) return out;
        // Empty TextViews are skipped, so a row whose field is blank adds nothing rather than an
        // empty string.
        if (root.getId() == id && root instanceof TextView && ((TextView) root).length() > 0) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            // Children are walked depth-first in order, so the result follows layout order; for a
            // list this is top-to-bottom row order.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(textsOf(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The list row (a direct child of the list) that shows this equipment number. */
    private static View row(ListView list, String no) {
        // Only rows that are laid out are children of the ListView, which is why the class asks
        // for a tall screen; a row scrolled out of view would fall through to the AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i), R.id.tv_no).contains(no)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + no);
    }

    private EquipmentListActivity equipmentList() {
        EquipmentListActivity a = open(R.id.v_equipment, EquipmentListActivity.class);
        ListView list = a.findViewById(R.id.xListView);
        // Company 101's meters: M1–M3 under transformers T1/T2 (room U1), M4–M5 under T3 (room U2).
        TestSupport.idleUntil(() -> textsOf(list, R.id.tv_no).equals(Arrays.asList("0001", "0002", "0003", "0004", "0005")));
        return a;
    }

    private static String title(Activity a) {
        // Looking inside the toolbar first keeps another view with the id tv_title from being read
        // as the screen title.
        return ((TextView) a.findViewById(R.id.toolBar).findViewById(R.id.tv_title)).getText().toString();
    }

    private static AlertDialog latestDialog() {
        // The cast fails for any other dialog type, so the address and date dialogs in the
        // statistics tests are fetched from ShadowDialog directly.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the password dialog of a row and enters the password. */
    private static AlertDialog password(ListView list, String no, String password) {
        row(list, no).findViewById(R.id.tv_alertSet).performClick();
        AlertDialog d = latestDialog();
        ((EditText) d.findViewById(R.id.et_password)).setText(password);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns the password dialog itself; after a correct password the caller fetches the
        // threshold dialog it opened with latestDialog.
        return d;
    }

    private static void fill(AlertDialog d, String... values) {
        int[] ids = {R.id.et1, R.id.et2, R.id.et3, R.id.et4};
        // Only the first values.length fields are set, et1 onward; the rest keep their earlier
        // text. For example fill(set, "300", "44") leaves et3 and et4 as they were, then the
        // positive button is pressed either way.
        for (int i = 0; i < values.length; i++) ((EditText) d.findViewById(ids[i])).setText(values[i]);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static SharedPreferences data() {
        // Threshold values for meter M1 are read back from this file under keys such as
        // equ_alert_set1_M1, one key per field.
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /** A stored user without a logo keeps the default head and still gets the name. */
    @Test
    public void headerOfAUserWithoutALogo() {
        // The regex removes the first LOGO pair with its leading comma, e.g. ,"LOGO":"a.png", so
        // the stored user info has no logo field at all.
        personalTab(TestSupport.DEMO_INFO.replaceFirst(",\"LOGO\":\"[^\"]*\"", ""));
        View personal = main.getSupportFragmentManager().findFragmentByTag("Main").getView();
        assertEquals("张工", ((TextView) personal.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void companyArchiveShowsTheLoginCompanyInBothTabs() {
        CompanyArchivesActivity a = open(R.id.v_company, CompanyArchivesActivity.class);
        // The archive loads after the activity is built, so the test waits until the company
        // number appears before it takes a snapshot.
        TestSupport.idleUntil(() -> TestSupport.screen(a).contains("CP0101"));
        String s = TestSupport.screen(a);
        assertEquals("企业基础档案", title(a));
        // Each entry is a label and its value joined by a newline, matching how TestSupport.screen
        // renders a label and value pair.
        for (String row : new String[]{"企业编号\nCP0101", "企业名称\n示例电子厂", "集团用户\n否", "单位地址\n上海市示例路1号",
                "企业性质\n民营", "年产值（万）\n12000", "付费性质\n后付费", "法人代表\n王总", "联系电话\n13900000101"}) {
            assertTrue(row, s.contains(row));
        }
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // 用电: company 101 has transformers T1 1250, T2 800 and T3 630 kVA.
        TestSupport.idleUntil(() -> TestSupport.screen(a).contains("变压器数量\n3"));
        s = TestSupport.screen(a);
        for (String row : new String[]{"用电主管\n赵主管", "联系电话\n021-55550111", "合同容量\n3000kVA", "运行容量\n2680kVA", "供电电压\n10kV"}) {
            assertTrue(row, s.contains(row));
        }
    }

    @Test
    public void equipmentListShowsTheCompanyMetersAndSearches() {
        EquipmentListActivity a = equipmentList();
        ListView list = a.findViewById(R.id.xListView);
        assertEquals(Arrays.asList("1#变低压总进线", "1#变空压机出线", "2#变低压总进线", "3#变低压总进线", "3#变照明出线"), textsOf(list, R.id.tv_name));
        // Only M5 has IS_COLLECT 0.
        assertEquals(Arrays.asList("运行", "运行", "运行", "运行", "停止"), textsOf(list, R.id.tv_state));
        assertEquals(Arrays.asList("2024-03-01", "2024-03-01", "2024-03-01", "2024-06-10", "2024-06-10"), textsOf(list, R.id.tv_date));

        ((EditText) a.findViewById(R.id.et_query)).setText("照明");
        a.findViewById(R.id.btn_search).performClick();
        TestSupport.idleUntil(() -> textsOf(list, R.id.tv_no).equals(Collections.singletonList("0005")));
        assertEquals(Collections.singletonList("3#变照明出线"), textsOf(list, R.id.tv_name));
    }

    @Test
    public void alarmThresholdsAreStoredAndShownAgain() {
        ListView list = equipmentList().findViewById(R.id.xListView);
        // A correct password closes this dialog; the dialog fetched next is the threshold dialog
        // it opened.
        AlertDialog pw = password(list, "0001", "111111");
        assertFalse(pw.isShowing());
        AlertDialog set = latestDialog();
        fill(set, "300", "60", "5", "6");
        assertFalse(set.isShowing());
        SharedPreferences p = data();
        // Keys use the meter id M1 while the row shows the number 0001; the four values are stored
        // as typed, as strings.
        assertEquals(Arrays.asList("300", "60", "5", "6"), Arrays.asList(p.getString("equ_alert_set1_M1", null),
                p.getString("equ_alert_set2_M1", null), p.getString("equ_alert_set3_M1", null), p.getString("equ_alert_set4_M1", null)));

        // Reopening the dialog fills its fields from the stored values, which the two checks below
        // read back.
        password(list, "0001", "111111");
        AlertDialog again = latestDialog();
        assertEquals("300", ((EditText) again.findViewById(R.id.et1)).getText().toString());
        assertEquals("6", ((EditText) again.findViewById(R.id.et4)).getText().toString());
    }

    @Test
    public void alarmPasswordAndThresholdRangesAreChecked() {
        ListView list = equipmentList().findViewById(R.id.xListView);
        // A wrong password keeps the same dialog open and turns its title into a red error
        // message; the same-instance check shows that no new dialog was created.
        AlertDialog pw = password(list, "0002", "123456");
        TextView title = pw.findViewById(R.id.tv_title);
        assertTrue(pw.isShowing());
        assertEquals("密码错误，请重新输入", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertTrue(latestDialog() == pw);

        ((EditText) pw.findViewById(R.id.et_password)).setText("111111");
        pw.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog set = latestDialog();
        // Each case gives et1, et2 and the toast expected. Current must be 100 to 1000 mA and
        // temperature 45 to 140 °C. The case 300 with 44 shows that current is checked before
        // temperature. The cases 99.9 and 140.5 show the bounds are compared as numbers, not
        // rounded. A lone "." falls under the range message, while an empty field gets its own
        // prompt.
        String[][] refused = {{"", "60", "请输入剩余电流"}, {"99.9", "60", "电流在100~1000mA之间"}, {"300", "44", "温度在45~140℃之间"},
                {"1001", "60", "电流在100~1000mA之间"}, {"300", "", "温度报警值"}, {"300", "140.5", "温度在45~140℃之间"},
                {".", "60", "电流在100~1000mA之间"}, {"300", ".", "温度在45~140℃之间"}};
        for (String[] c : refused) {
            fill(set, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(set.isShowing());
            // A refused entry stores nothing; the dialog stays open so the next case can be typed
            // into it.
            assertFalse(data().contains("equ_alert_set1_M2"));
        }
        // Both ends of each range are allowed; et3/et4 are not checked.
        fill(set, "100", "140", "", "x");
        assertFalse(set.isShowing());
        assertEquals("100", data().getString("equ_alert_set1_M2", null));
        assertEquals("140", data().getString("equ_alert_set2_M2", null));
        assertEquals("x", data().getString("equ_alert_set4_M2", null));
    }

    @Test
    public void remoteOperationsShowTheirImageToasts() {
        ListView list = equipmentList().findViewById(R.id.xListView);
        // The remote buttons start hidden in every row, so textsOf finds none of their texts.
        assertTrue(textsOf(list, R.id.tv_remote_check).isEmpty());
        row(list, "0003").findViewById(R.id.tv_operation).performClick();
        TestSupport.idleUntil(() -> textsOf(row(list, "0003"), R.id.tv_remote_check).size() == 1);
        // The operation tap opens the buttons of the tapped row only, so across the whole list
        // exactly one remote-check text is visible.
        assertEquals(1, textsOf(list, R.id.tv_remote_check).size());

        int[][] buttons = {{R.id.tv_remote_check, R.drawable.animation_zjcg}, {R.id.tv_remote_reset, R.drawable.animation_fwcg},
                {R.id.tv_remote_silence, R.drawable.animation_xscg}};
        for (int[] b : buttons) {
            row(list, "0003").findViewById(b[0]).performClick();
            // Each remote button shows a toast whose view is an ImageView; its drawable is checked
            // by the resource it was built from.
            ImageView image = (ImageView) ShadowToast.getLatestToast().getView();
            assertEquals(b[1], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // A second tap on the operation button hides the buttons again.
        row(list, "0003").findViewById(R.id.tv_operation).performClick();
        TestSupport.idleUntil(() -> textsOf(list, R.id.tv_remote_check).isEmpty());
    }

    /** Taps 扫一扫 and returns the scan result the way the zxing capture screen does. */
    private ShadowActivity.IntentForResult scan(String text) {
        main.findViewById(R.id.v_erweima).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // A null text stands for a cancelled scan: result code RESULT_CANCELED with no data
        // intent, as the capture screen returns when backed out.
        Intent result = text == null ? null : new Intent().putExtra(Intents.Scan.RESULT, text).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
        shadowOf(main).receiveResult(scan.intent, text == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        // The request is returned so a test can check which screen was started and with which
        // request code and extras.
        return scan;
    }

    @Test
    public void scannedRoomCodeShowsCabinetTypesAndDetails() {
        personalTab();
        ShadowActivity.IntentForResult s = scan("title=1号配电房|qtcp=101|qtkey=S1|qtkey1=U1");
        assertEquals(QRcodeActivity.class.getName(), s.intent.getComponent().getClassName());
        // The request code must be the integrator's own, since the activity result is matched
        // against it.
        assertEquals(IntentIntegrator.REQUEST_CODE, s.requestCode);
        assertEquals("将二维码/条形码放入框内，即可自动扫描", s.intent.getStringExtra(Intents.Scan.PROMPT_MESSAGE));

        DistrRoomActivity room = next(main, DistrRoomActivity.class);
        ListView list = room.findViewById(R.id.listView);
        // Room U1's cabinets G01, G02, T01, T02, C01, D01 grouped by type, in seed order.
        List<String> types = Arrays.asList("10kV进线开关柜(1)", "10kV计量柜(1)", "变压器(2)", "电容柜(1)", "出线柜(1)");
        // Each group shows its type and the number of cabinets in it; for example the two
        // transformers T01 and T02 give 变压器(2).
        TestSupport.idleUntil(() -> textsOf(list, R.id.tv_name).equals(types));
        assertEquals("1号配电房概况", title(room));

        // Position 2 is the transformer group, which starts the detail screen listing one card per
        // cabinet of that type.
        list.performItemClick(list.getChildAt(2), 2, 2);
        DistrRoomDetaActivity deta = next(room, DistrRoomDetaActivity.class);
        ListView cards = deta.findViewById(R.id.listview);
        TestSupport.idleUntil(() -> textsOf(cards, R.id.tv_gui_hao).equals(Arrays.asList("T01", "T02")));
        assertEquals(Arrays.asList("1250kVA", "800kVA"), textsOf(cards, R.id.tv_rongliang));
        assertEquals(Arrays.asList("SCB10-1250", "SCB10-800"), textsOf(cards, R.id.tv_xinghao));
        assertEquals("变压器", title(deta));
        // Transformer cards leave out the ratio field, so its label is nowhere on screen.
        assertFalse(TestSupport.screen(deta).contains("变比"));
    }

    @Test
    public void qrTextNeedsThreeOrFourParts() {
        personalTab();
        // Three parts: qtcp, qtkey, qtkey1 by position, whatever the names before "=".
        scan("a=101|b=S1|c=U1");
        // Peeking leaves the intent in the queue, so next can still take it and build the room
        // screen.
        Intent three = shadowOf(main).peekNextStartedActivity();
        assertEquals("101", three.getStringExtra("qtcp"));
        assertEquals("S1", three.getStringExtra("qtkey"));
        assertEquals("U1", three.getStringExtra("qtkey1"));
        assertNull(three.getStringExtra("title"));
        DistrRoomActivity room = next(main, DistrRoomActivity.class);
        // With no title part in the code, the room screen falls back to its default title.
        assertEquals("配电房设备概况", title(room));

        // Two parts, five parts and text with no separator are each refused with a toast, and no
        // room screen starts.
        for (String bad : new String[]{"qtcp=101|qtkey=S1", "t=a|qtcp=101|qtkey=S1|qtkey1=U1|x=y", "hello"}) {
            // Resetting first ensures the latest toast comes from this scan and not an earlier
            // one.
            ShadowToast.reset();
            scan(bad);
            assertEquals(bad, "无效二维码！", ShadowToast.getTextOfLatestToast());
            assertFalse(bad, startedRoom());
        }
        ShadowToast.reset();
        scan(null);
        // A cancelled scan shows no toast at all, not even the invalid-code one.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(startedRoom());
    }

    private boolean startedRoom() {
        // Drains the queue of started intents and returns true at the first room screen found; the
        // non-room intents it passes over are consumed.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(DistrRoomActivity.class.getName())) return true;
        }
        return false;
    }

    /**
     * Taps 查询 (or waits for the first load) until the list has taken that query's result. The loading dialog is shared by
     * the whole app, so another screen's late answer can close it first; the list's adapter is notified only by this screen.
     */
    private static void query(StatisticalAnalysisActivity a, boolean click) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.listView)).getAdapter();
        if (!click) {
            // Waiting on a non-zero count works only here, because the first load is known to
            // return rows.
            TestSupport.idleUntil(() -> adapter.getCount() > 0); // the first load, started in onCreate, lists every company
            return;
        }
        // A one-element array lets the observer set a flag that the lambda below can read.
        boolean[] notified = {false};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notified[0] = true;
            }
        };
        // The observer is registered before the click so it cannot miss a change that arrives
        // quickly. It relies on notification rather than the row count, because a filter with no
        // match also refreshes the list yet leaves the count at zero.
        adapter.registerDataSetObserver(observer);
        a.findViewById(R.id.btn_query).performClick();
        TestSupport.idleUntil(() -> notified[0]);
        // Unregistering stops observers from piling up on the adapter across repeated filter
        // calls.
        adapter.unregisterDataSetObserver(observer);
    }

    private static void filter(StatisticalAnalysisActivity a, String company, String box) {
        ((EditText) a.findViewById(R.id.et_companyName)).setText(company);
        ((EditText) a.findViewById(R.id.et_box)).setText(box);
        // Both fields are set before the click, so one query applies name and box together.
        query(a, true);
    }

    private static List<String> companies(StatisticalAnalysisActivity a) {
        // A condition that is already true still runs one idle pass, so rows refreshed by the last
        // notification are laid out before their texts are read.
        TestSupport.idleUntil(() -> true); // one more pass lays out the refreshed rows
        return textsOf(a.findViewById(R.id.listView), R.id.tv_companyName);
    }

    /** Picks one entry at each level of the address dialog. */
    private static void pickAddress(StatisticalAnalysisActivity a, String... names) {
        a.findViewById(R.id.tv_address).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        for (String name : names) {
            // The list is looked up again at every level, because each pick reloads the dialog
            // with the next level's entries.
            ListView levels = findList(d.getWindow().getDecorView());
            int i = 0;
            while (!name.equals(levels.getAdapter().getItem(i))) i++;
            levels.performItemClick(null, i, i);
        }
        // Picking the last level closes the dialog.
        assertFalse(d.isShowing());
    }

    private static ListView findList(View v) {
        // Returns the first ListView found in a depth-first walk, or null when the tree holds
        // none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void statisticsListAllCompaniesThenFilterByName() {
        StatisticalAnalysisActivity a = open(R.id.v_statistical, StatisticalAnalysisActivity.class);
        query(a, false);
        ListView list = a.findViewById(R.id.listView);
        // assets/test.db t_company, by id.
        assertEquals(Arrays.asList("华南电子厂", "东方纺织有限公司", "新城商业广场", "滨江物流中心", "明光机械制造"), companies(a));
        // Rank 1 to 5 follows score from highest to lowest, so position and score lists line up
        // row by row.
        assertEquals(Arrays.asList("96", "91", "87", "82", "75"), textsOf(list, R.id.tv_score));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), textsOf(list, R.id.tv_position));
        assertEquals(Arrays.asList("1号配电房", "2号配电房", "1号配电房", "3号配电房", "2号配电房"), textsOf(list, R.id.tv_box));

        // The name filter matches part of a name, so a fragment of it picks out one company.
        filter(a, "纺织", "");
        assertEquals(Collections.singletonList("东方纺织有限公司"), companies(a));
        assertEquals(Collections.singletonList("91"), textsOf(list, R.id.tv_score));
    }

    @Test
    public void statisticsFilterByBoxAndIgnoreAddressAndDate() {
        StatisticalAnalysisActivity a = open(R.id.v_statistical, StatisticalAnalysisActivity.class);
        query(a, false);
        filter(a, "", "1号");
        // Box and name filters combine: the company names that contain 电子 all sit in 1号 rooms, so
        // adding 2号 leaves nothing.
        assertEquals(Arrays.asList("华南电子厂", "新城商业广场"), companies(a));
        filter(a, "商业", "1号");
        assertEquals(Collections.singletonList("新城商业广场"), companies(a));
        filter(a, "电子", "2号");
        assertTrue(companies(a).isEmpty());

        // Address and month are shown but do not narrow the query.
        pickAddress(a, "浙江省", "杭州市", "西湖区", "北山街道");
        assertEquals("浙江省 杭州市 西湖区 北山街道", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
        a.findViewById(R.id.tv_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month passed to updateDate counts from zero, so 2 is shown as 03.
        date.updateDate(2024, 2, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> true);
        assertEquals("2024年03月", ((TextView) a.findViewById(R.id.tv_date)).getText().toString());
        filter(a, "", "");
        // After an address and a month are picked, clearing both text filters brings back all five
        // companies, so neither of those two choices narrows the query.
        assertEquals(5, companies(a).size());
    }
}
