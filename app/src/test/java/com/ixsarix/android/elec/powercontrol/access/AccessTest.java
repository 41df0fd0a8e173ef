/*
 * Drives the app's start and account screens end to end under Robolectric, against the local
 * server that TestSupport starts once for all tests. Robolectric launches nothing by itself. So
 * each test builds an activity, takes the intent it started from its shadow, opens that intent as
 * the next activity, and feeds results back with receiveResult. State passes through the app's
 * my_shared preferences, which tests seed beforehand or check afterwards, and through the server's
 * accounts. Waits go through TestSupport.idleUntil because network answers arrive on other
 * threads, and the password test restores the server's seed password afterwards.
 */
package com.ixsarix.android.elec.powercontrol.access;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.github.mikephil.charting.charts.Chart;
import com.ixsarix.android.elec.powercontrol.R;
import com.ixsarix.android.elec.powercontrol.TestSupport;
import com.ixsarix.android.elec.powercontrol.activity.CompanyListActivity;
import com.ixsarix.android.elec.powercontrol.activity.GuideActivity;
import com.ixsarix.android.elec.powercontrol.activity.LoginActivity;
import com.ixsarix.android.elec.powercontrol.activity.MainActivity;
import com.ixsarix.android.elec.powercontrol.activity.ModifyPasswordActivity;
import com.ixsarix.android.elec.powercontrol.base.BaseFragment;
import com.ixsarix.android.elec.powercontrol.bean.Company;
import com.ixsarix.android.elec.powercontrol.bean.Meter;
import com.ixsarix.android.elec.powercontrol.fragment.HomeFragment;
import com.ixsarix.android.elec.powercontrol.fragment.MonitorFragment;
import com.ixsarix.android.elec.powercontrol.fragment.PersonalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, guide, login, logout, password, notification permission, hotline, company switch. */
@RunWith(RobolectricTestRunner.class)
public class AccessTest {
    /**
     * Result codes the app's activities return, as these tests check them: LOGIN after a good
     * login, EXIT after backing out of login, GUIDE_FINISHED from the guide after a login, and
     * COMPANY_SELECT from the company list.
     */
    private static final int LOGIN = 400, EXIT = 99, GUIDE_FINISHED = 300, COMPANY_SELECT = 200;
    private static final String DEMO_INFO = TestSupport.DEMO_INFO;

    /**
     * The same preferences file that TestSupport.loggedIn writes and that the app reads at start.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_shared", Context.MODE_PRIVATE);
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as a positive number. %032x puts back the
        // leading zeros it drops, so a digest starting 0x0a gives "0a…" rather than "a…". This
        // matches the hash the app stores as loginPassword.
        return String.format("%032x", new BigInteger(1, d));
    }

    /** Starts the launcher and waits out the splash's one second, until 首页 is shown. */
    private static MainActivity startMain() {
        // Repeated idling covers the splash's delayed switch; the wait ends only once a
        // HomeFragment is both tagged Main and added.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Main") instanceof HomeFragment
                && main.getSupportFragmentManager().findFragmentByTag("Main").isAdded());
        return main;
    }

    private static <T extends Activity> T open(Class<T> cls, ShadowActivity.IntentForResult started) {
        // Fails the test when nothing was started, or when the wrong activity was started, instead
        // of opening the wrong screen.
        assertNotNull("nothing was started", started);
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        // Building with the started intent hands its extras to the new activity.
        return Robolectric.buildActivity(cls, started.intent).setup().visible().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String message(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_message)).getText().toString();
    }

    /**
     * Returns the same activity so a call can chain straight into message(...).
     */
    private static LoginActivity login(LoginActivity login, String user, String password) {
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static String title(Activity main) {
        // The toolbar title shows the company name on MainActivity and the screen's name on login.
        return ((TextView) main.findViewById(R.id.toolBar).findViewById(R.id.tv_title)).getText().toString();
    }

    private static boolean splashShown(MainActivity main) {
        // The splash is whatever fragment sits in fl_splash, so null means it has been removed.
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_splash) != null;
    }

    /**
     * 首页's figures, each set anew when its load answers: the summary's run-days bars and daily load, the transformer and the
     * monitor counts. The shared loading dialog is no such sign: the first answer, or another screen's late one, closes it.
     */
    private static List<Object> homeFigures(MainActivity main) {
        BaseFragment[] tabs = ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("Main")).getFragments();
        View summary = tabs[0].getView();
        // These are the chart data and text objects themselves, kept so that reloaded can compare
        // them by identity.
        return Arrays.asList(((Chart<?>) summary.findViewById(R.id.hBarChart)).getData(), ((Chart<?>) summary.findViewById(R.id.lineChart)).getData(),
                ((TextView) tabs[1].getView().findViewById(R.id.tv_count)).getText(), ((TextView) tabs[2].getView().findViewById(R.id.tv_count)).getText());
    }

    private static void awaitHome(MainActivity main) {
        TestSupport.idleUntil(() -> {
            List<Object> f = homeFigures(main);
            // Loaded means both charts have data and both counts end with their unit suffixes, 台
            // and 起.
            return f.get(0) != null && f.get(1) != null && f.get(2).toString().endsWith("台") && f.get(3).toString().endsWith("起");
        });
    }

    /** Switches tab once 首页 has shown its figures (its loads answered), as a user would. */
    private static Fragment tab(MainActivity main, int index) {
        awaitHome(main);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_nav_bar)).selectTab(index);
        // A condition that is already true idles the main looper exactly once.
        TestSupport.idleUntil(() -> true);
        return main.getSupportFragmentManager().findFragmentByTag("Main");
    }

    /** Drags the guide's pager leftwards past its last image and lets go; returns what the guide started. */
    private static ShadowActivity.IntentForResult dragPastLast(GuideActivity guide) {
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Jumps without animation to the third and last page, so the drag starts from the end.
        pager.setCurrentItem(2, false);
        long t = SystemClock.uptimeMillis();
        // The drag starts at 80% of the width. Ten moves of 20 px each reach x − 200, released at
        // t + 200 ms: a leftward swipe past the last page.
        float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.8f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 20, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 200, y, 0));
        TestSupport.idleUntil(() -> true);
        // Takes, and so consumes, the entry; a second call would return the next one or null.
        return shadowOf(guide).getNextStartedActivityForResult();
    }

    /** The first start shows the guide over the splash; dragging past its last image records it and asks for login. */
    @Test
    public void firstStartShowsGuideThenLogin() {
        // With isGuided unset, the splash stays and the guide is started for a result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // peek waits without consuming, so open can still take the entry.
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        GuideActivity guide = open(GuideActivity.class, shadowOf(main).getNextStartedActivityForResult());
        assertTrue(splashShown(main));

        // The guide pager holds three pages, which is why dragPastLast jumps to index 2.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewPager)).getAdapter().getCount());
        LoginActivity login = open(LoginActivity.class, dragPastLast(guide));
        assertTrue(prefs().getBoolean("isGuided", false));
        assertEquals("登录", title(login));
    }

    /** Once guided, the splash goes and login opens; a good login stores the account and shows the user's company. */
    @Test
    public void loginStoresAccountAndShowsCompany() throws Exception {
        // Guided but not logged in, so startMain's wait ends with login started over 首页.
        prefs().edit().putBoolean("isGuided", true).commit();
        MainActivity main = startMain();
        assertFalse(splashShown(main));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // MainActivity starts login with request code 1.
        assertEquals(1, started.requestCode);
        LoginActivity login = login(open(LoginActivity.class, started), "demo", "123456");
        // Login finishes only after the server has answered, so this waits for the network round
        // trip.
        TestSupport.idleUntil(login::isFinishing);

        assertEquals(LOGIN, shadowOf(login).getResultCode());
        assertEquals("demo", prefs().getString("loginUsername", null));
        // The app keeps the MD5 hash rather than the typed password.
        assertEquals(md5("123456"), prefs().getString("loginPassword", null));
        assertTrue(prefs().getBoolean("isLogin", false));
        String info = prefs().getString("loginUserInfo", "");
        assertTrue(info, info.contains("\"CP_ID\":\"101\"") && info.contains("\"USER_NAME\":\"张工\""));

        // Hands login's result to MainActivity by hand, which then titles itself from the stored
        // user info.
        shadowOf(main).receiveResult(started.intent, LOGIN, null);
        TestSupport.idleUntil(() -> true);
        assertEquals("示例电子厂", title(main));
        assertEquals("101", main.getCompanyId());
    }

    /** 个人中心 shows the user; 退出 clears only the login flag and opens login again. */
    @Test
    public void logoutClearsLoginFlagAndOpensLogin() {
        // Seeded login state means MainActivity starts no login screen.
        TestSupport.loggedIn(DEMO_INFO);
        MainActivity main = startMain();
        // Index 2 is the 个人中心 tab.
        PersonalFragment personal = (PersonalFragment) tab(main, 2);
        View v = personal.getView();
        assertEquals("张工", ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.btn_login).getVisibility());

        v.findViewById(R.id.btn_logout).performClick();
        assertFalse(prefs().getBoolean("isLogin", true));
        // Logout keeps the stored user info unchanged; only isLogin flips.
        assertEquals(DEMO_INFO, prefs().getString("loginUserInfo", null));
        assertNotNull(open(LoginActivity.class, shadowOf(main).getNextStartedActivityForResult()));
    }

    /** 修改密码 sends the new password to the server, keeps its hash and closes. */
    @Test
    public void changePasswordStoresNewHash() throws Exception {
        // Relies on the seed password 123456 being in place on the server, which the finally block
        // restores each time.
        TestSupport.loggedIn(DEMO_INFO);
        MainActivity main = startMain();
        tab(main, 2).getView().findViewById(R.id.v_password).performClick();
        ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, shadowOf(main).getNextStartedActivityForResult());
        type(modify, R.id.et_old_password, "123456");
        type(modify, R.id.et_new_password, "654321");
        type(modify, R.id.et_confirm_password, "654321");
        modify.findViewById(R.id.btn_submit).performClick();
        // try/finally makes sure the restore runs even when the toast or hash assertions fail.
        try {
            TestSupport.idleUntil(modify::isFinishing);
            assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
            assertEquals(md5("654321"), prefs().getString("loginPassword", null));
        } finally {
            // Puts the seed's password back; this succeeds only if the server now holds the new one.
            String back = get("SI02?imei=demo&authentication=" + md5("654321") + "&qtval=" + md5("123456") + "&qtval1=" + md5("123456"));
            // A result of 1 in the reply is what the restore needs; anything else fails the test
            // with the reply as its message.
            assertTrue(back, back.contains("\"result\":1"));
        }
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + TestSupport.SERVER.port() + "/api/App/" + path).openStream()) {
            // The \A delimiter makes the whole response body one token, so next() returns all of
            // it.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** With notifications off, 首页 asks to turn them on; 确定 opens the app's settings page. */
    @Test
    public void notificationsOffAsksToOpenSettings() {
        TestSupport.loggedIn(DEMO_INFO);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Notifications are turned off before MainActivity starts, so the check it makes at start
        // sees them off.
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity main = startMain();
        // Takes the first AlertDialog among all dialogs shown, since other kinds of dialog may be
        // showing as well.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
        assertTrue(dialog.isShowing());
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("请开启通知权限"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> true);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is addressed by a package: URI built from the app's own package name.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    /** 客服电话 in the 首页 menu dials the service number once the call permission is granted. */
    @Test
    public void hotlineCallsServiceNumber() {
        TestSupport.loggedIn(DEMO_INFO);
        // Granting the permission up front lets the menu action dial at once instead of asking for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = startMain();
        Toolbar toolbar = main.findViewById(R.id.toolBar);
        // Runs the menu item as if the user had picked it.
        toolbar.getMenu().performIdentifierAction(R.id.action_call, 0);
        TestSupport.idleUntil(() -> true);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
    }

    /** 选择企业 lists the agent's companies with the shown one marked; picking another retitles 首页. */
    @Test
    public void switchCompanyRetitlesHome() {
        TestSupport.loggedIn(DEMO_INFO);
        MainActivity main = startMain();
        ((Toolbar) main.findViewById(R.id.toolBar)).getMenu().performIdentifierAction(R.id.action_select, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The current company id travels as an extra, which lets the list mark the shown company.
        assertEquals("101", started.intent.getStringExtra("companyId"));
        CompanyListActivity list = open(CompanyListActivity.class, started);
        ListView listView = list.findViewById(R.id.listView);
        // The list fills only after the server answers with the agent's two companies.
        TestSupport.idleUntil(() -> listView.getAdapter().getCount() == 2);
        // Lays out the rows so that getChildAt can reach them.
        shadowOf(listView).populateItems();

        List<String> names = Arrays.asList(name(listView, 0), name(listView, 1));
        assertEquals(Arrays.asList("示例电子厂", "示例食品厂"), names);
        // The shown company gets the selected icon and the other company the plain one.
        assertEquals(R.drawable.zhifumethod_select, selectIcon(listView, 0));
        assertEquals(R.drawable.zhifumethod, selectIcon(listView, 1));

        // Picking row 1 finishes the list at once, with COMPANY_SELECT and the chosen Company as
        // its result.
        shadowOf(listView).performItemClick(1);
        assertTrue(list.isFinishing());
        assertEquals(COMPANY_SELECT, shadowOf(list).getResultCode());
        Intent data = shadowOf(list).getResultIntent();
        assertEquals("102", ((Company) data.getSerializableExtra("company")).getCpId());

        // Snapshots the figures only after 首页 has loaded, so a late first answer cannot pass for a
        // reload.
        awaitHome(main);
        List<Object> before = homeFigures(main);
        shadowOf(main).receiveResult(started.intent, COMPANY_SELECT, data);
        TestSupport.idleUntil(() -> true);
        assertEquals("示例食品厂", title(main));
        assertEquals("102", main.getCompanyId());
        // 监测点 reloads for the new company: its two meters (M6, M7 in the seed) replace the old ones.
        MonitorFragment monitor = (MonitorFragment) ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("Main")).getFragments()[2];
        // Waits until the meters match the new company's list in that order, and every home figure
        // has been replaced.
        TestSupport.idleUntil(() -> monitor.getMeterList().stream().map(Meter::getMeterId).collect(Collectors.toList()).equals(Arrays.asList("M6", "M7"))
                && reloaded(before, homeFigures(main)));
    }

    /** Whether every figure has been set anew (a new object, even where the value is the same). */
    private static boolean reloaded(List<Object> before, List<Object> now) {
        // Both lists come from homeFigures, so they have the same four entries; == tests for the
        // same object, not for equal values.
        for (int i = 0; i < before.size(); i++) if (now.get(i) == before.get(i)) return false;
        return true;
    }

    private static String name(ListView lv, int i) {
        // Child index equals list position here because populateItems lays the list out from its
        // first row.
        return ((TextView) lv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
    }

    private static int selectIcon(ListView lv, int i) {
        // getCreatedFromResId reports which drawable resource the icon was created from.
        return shadowOf(((ImageView) lv.getChildAt(i).findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId();
    }

    /** Login checks its fields before asking, and shows the server's remark when the server refuses. */
    @Test
    public void loginShowsFieldChecksAndServerRemarks() {
        // Built directly, without MainActivity, because only the login screen itself is under
        // test.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        // The empty-field checks answer before any request, so no wait is needed for them.
        assertEquals("用户名不能为空", message(login(login, "", "123456")));
        assertEquals("密码不能为空", message(login(login, "demo", "")));

        // These two go to the server, so each waits for the server's remark to appear.
        login(login, "nobody", "123456");
        TestSupport.idleUntil(() -> message(login).equals("用户名不存在"));
        login(login, "demo", "654321");
        TestSupport.idleUntil(() -> message(login).equals("密码错误"));
        assertFalse(login.isFinishing());
        // Failed logins store neither the login flag nor a password hash.
        assertFalse(prefs().getBoolean("isLogin", false));
        assertNull(prefs().getString("loginPassword", null));
    }

    /** 修改密码 shows the server's remark for a wrong old password and for a confirmation that differs, and stays open. */
    @Test
    public void changePasswordShowsServerRemarks() throws Exception {
        TestSupport.loggedIn(DEMO_INFO);
        // Opened directly; the seeded login state is all this screen needs.
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().visible().get();
        type(modify, R.id.et_old_password, "000000");
        type(modify, R.id.et_new_password, "654321");
        type(modify, R.id.et_confirm_password, "654321");
        modify.findViewById(R.id.btn_submit).performClick();
        TestSupport.idleUntil(() -> message(modify).equals("原密码错误"));

        type(modify, R.id.et_old_password, "123456");
        // The old password is now right, but the confirmation differs by one digit.
        type(modify, R.id.et_confirm_password, "654320");
        modify.findViewById(R.id.btn_submit).performClick();
        TestSupport.idleUntil(() -> message(modify).equals("两次输入的密码不一致"));
        assertFalse(modify.isFinishing());
        assertNull(prefs().getString("loginPassword", null));
        // The seed password's hash still answers with result 1, so neither attempt changed the
        // password on the server.
        assertTrue(get("SI01?imei=demo&authentication=" + md5("123456")).contains("\"result\":1"));
    }

    /** The guide hands login's answer to MainActivity: LOGIN becomes GUIDE_FINISHED (splash removed), EXIT closes the app. */
    @Test
    public void guideResultsRemoveSplashOrExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toGuide = shadowOf(main).getNextStartedActivityForResult();
        GuideActivity guide = open(GuideActivity.class, toGuide);
        // A cancelled result leaves the splash in place.
        shadowOf(main).receiveResult(toGuide.intent, Activity.RESULT_CANCELED, null);
        assertTrue(splashShown(main));

        ShadowActivity.IntentForResult toLogin = dragPastLast(guide);
        LoginActivity login = login(open(LoginActivity.class, toLogin), "demo", "123456");
        TestSupport.idleUntil(login::isFinishing);
        // Passes login's result code to the guide by hand, as the system would.
        shadowOf(guide).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
        // On LOGIN the guide finishes and reports GUIDE_FINISHED to MainActivity.
        assertTrue(guide.isFinishing());
        assertEquals(GUIDE_FINISHED, shadowOf(guide).getResultCode());
        shadowOf(main).receiveResult(toGuide.intent, GUIDE_FINISHED, null);
        TestSupport.idleUntil(() -> !splashShown(main));
        assertEquals("示例电子厂", title(main));
        assertFalse(main.isFinishing());

        // Reopens the guide from the same intent for the EXIT path.
        GuideActivity guide2 = open(GuideActivity.class, toGuide);
        toLogin = dragPastLast(guide2);
        // Clears the login flag before login2 opens, which the first login had set.
        prefs().edit().putBoolean("isLogin", false).commit();
        LoginActivity login2 = open(LoginActivity.class, toLogin);
        // Backing out of login returns EXIT.
        login2.onBackPressed();
        assertEquals(EXIT, shadowOf(login2).getResultCode());
        shadowOf(guide2).receiveResult(toLogin.intent, EXIT, null);
        assertEquals(EXIT, shadowOf(guide2).getResultCode());
        shadowOf(main).receiveResult(toGuide.intent, EXIT, null);
        // EXIT, passed from login through the guide to MainActivity, closes MainActivity.
        assertTrue(main.isFinishing());
    }
}
