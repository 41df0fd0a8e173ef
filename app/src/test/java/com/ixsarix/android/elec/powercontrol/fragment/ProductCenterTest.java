/*
 * Exercises the product center tab and the screens it starts. The page's JavaScript bridge is
 * taken from the shadow WebView and called the way the page's own script calls it. Each started
 * activity is read back from the shadow and built by hand in next(). The feedback screen's
 * submissions are checked through the StubServer. openTab is the shared entry that logs the test
 * user in and selects a bottom tab, and ChatTest uses it as well. settle() waits for the main
 * looper to stay quiet, so the home tab finishes loading before another tab is chosen.
 */
package com.ixsarix.android.elec.powercontrol.fragment;

import static com.ixsarix.android.elec.powercontrol.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.ixsarix.android.elec.powercontrol.R;
import com.ixsarix.android.elec.powercontrol.TestSupport;
import com.ixsarix.android.elec.powercontrol.activity.FeedbackActivity;
import com.ixsarix.android.elec.powercontrol.activity.ImageListShowerActivity;
import com.ixsarix.android.elec.powercontrol.activity.LoginActivity;
import com.ixsarix.android.elec.powercontrol.activity.MainActivity;
import com.ixsarix.android.elec.powercontrol.activity.ProductDetailActivity;
import com.ixsarix.android.elec.powercontrol.common.JavascriptObj;
import com.ixsarix.android.elec.powercontrol.stub.server.StubServer;
import com.ixsarix.android.elec.powercontrol.widget.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The product center. */
@RunWith(RobolectricTestRunner.class)
public class ProductCenterTest {
    /**
     * Shared server; feedback() returns the intention messages it has stored as JSON rows.
     */
    static final StubServer SERVER = TestSupport.SERVER;

    /** Starts the app as a user past the guide, logs in on the login screen it opens, then taps bottom tab `tab`. */
    static MainActivity openTab(int tab) throws InterruptedException {
        // Marks the guide as seen so startup skips it; commit() writes synchronously before the
        // activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_shared", Context.MODE_PRIVATE).edit().putBoolean("isGuided", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts the login screen for a result; waits until that start is recorded.
        idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        // Robolectric only records started activities, so the login screen is built here from the
        // same intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(TestSupport.USER);
        ((EditText) login.findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes once the server accepts the credentials.
        idleUntil(login::isFinishing);
        // Delivers the login's result code and intent back to MainActivity, as the system would.
        shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle(); // the home tab shows its data before the user taps another tab
        ((BottomNavigationBar) main.findViewById(R.id.bottom_nav_bar)).selectTab(tab);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Runs the main looper until nothing has reached it for a second (the answers of the calls in flight are in). */
    static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // quiet restarts whenever the looper had work, so the loop ends only after 1000 ms in
        // which every 20 ms check found it idle; e.g. work at 0.5 s moves the earliest exit to
        // about 1.5 s. Work arriving more often than once a second keeps it looping.
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 1000; Thread.sleep(20)) {
            if (!looper.isIdle()) {
                looper.idle();
                quiet = System.currentTimeMillis();
            }
        }
    }

    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> cls) {
        // Takes the next started intent, checks its target class, and builds and sets up that
        // activity from it; with no start recorded the intent is null and the call throws.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    private static JavascriptObj bridge(MainActivity main) {
        WebView web = main.findViewById(R.id.webView);
        // The tab loads ProductCenter.html from assets with JavaScript on, and the object
        // registered under "android" is the bridge the page calls.
        assertEquals("file:///android_asset/ProductCenter.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        return (JavascriptObj) shadowOf(web).getJavascriptInterface("android");
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            // The \A delimiter makes next() return the whole stream as one token.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** Opens the product center tab and taps the page's first product, the way the page calls the bridge. */
    private static ProductDetailActivity openFirstProduct(String[] colorAndFile) throws Exception {
        MainActivity main = openTab(1);
        // Finds the page's first android.toProductDetail('…', '…') call and captures both quoted
        // arguments; the tests use the first as a toolbar color and the second as an asset file
        // name.
        Matcher m = Pattern.compile("android\\.toProductDetail\\('([^']*)', *'([^']*)'\\)").matcher(asset("ProductCenter.html"));
        assertTrue("the page calls the bridge", m.find());
        // Fills the caller's two-element array so it can check the detail screen against the
        // page's own values.
        colorAndFile[0] = m.group(1);
        colorAndFile[1] = m.group(2);
        bridge(main).toProductDetail(m.group(1), m.group(2));
        return next(main, ProductDetailActivity.class);
    }

    private static FeedbackActivity openFeedback() throws Exception {
        ProductDetailActivity detail = openFirstProduct(new String[2]);
        // btn_buy opens the feedback screen.
        detail.findViewById(R.id.btn_buy).performClick();
        FeedbackActivity f = next(detail, FeedbackActivity.class);
        assertEquals("意向留言", ((TextView) f.findViewById(R.id.tv_title)).getText().toString());
        return f;
    }

    private static void click(View root, String tag) {
        // Views are found by tag; the feedback screen tags each product button with its product
        // name.
        root.findViewWithTag(tag).performClick();
    }

    private static void type(FeedbackActivity f, int id, String text) {
        ((EditText) f.findViewById(id)).setText(text);
    }

    @Test
    public void productCenterOpensAProductDetail() throws Exception {
        String[] cf = new String[2];
        ProductDetailActivity detail = openFirstProduct(cf);
        assertTrue(asset(cf[1]).contains("<html"));
        assertEquals("file:///android_asset/" + cf[1], shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        // The first argument is a color string that Color.parseColor accepts, and it becomes the
        // toolbar's background.
        assertEquals(Color.parseColor(cf[0]), ((ColorDrawable) detail.findViewById(R.id.toolBar).getBackground()).getColor());
    }

    @Test
    public void imagesShownFullScreenWithPosition() throws Exception {
        MainActivity main = openTab(1);
        String base = "http://127.0.0.1:" + SERVER.port() + "/files/logo/";
        // Asks for index 1 of three image URLs under the server's /files/logo/ path.
        bridge(main).toImageList(1, new String[]{base + "101.png", base + "102.png", base + "103.png"});
        ImageListShowerActivity shower = next(main, ImageListShowerActivity.class);
        ViewPager pager = shower.findViewById(R.id.vp_images);
        TextView title = shower.findViewById(R.id.tv_title2);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 1 is shown as 2/3: the position counted from one, over the count.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", title.getText().toString());
        assertTrue(((ViewGroup) pager).getChildAt(0) instanceof TouchImageView);
        // Changing the page updates the title to 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        // Back closes the image screen.
        shower.onBackPressed();
        assertTrue(shower.isFinishing());
    }

    @Test
    public void shareTheApp() throws Exception {
        ProductDetailActivity detail = openFirstProduct(new String[2]);
        // The share menu item must start a chooser wrapping a plain-text ACTION_SEND.
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("下载地址：http://"));
    }

    @Test
    public void intentionMessageReachesTheServer() throws Exception {
        FeedbackActivity f = openFeedback();
        // Counting rows first keeps the check valid when earlier tests have already submitted
        // feedback.
        int before = SERVER.feedback().size();
        View root = f.getWindow().getDecorView();
        // Two products chosen in this order; the server row joins them with | in the same order.
        click(root, "白云监测服务");
        click(root, "人工巡检服务");
        type(f, R.id.et_tel, "13912345678");
        type(f, R.id.et_name, "周先生");
        type(f, R.id.et_message, "想了解报价");
        f.findViewById(R.id.btn_submit).performClick();
        // The screen finishes once the server accepts the submission.
        idleUntil(f::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> rows = SERVER.feedback();
        // Exactly one new row was stored.
        assertEquals(before + 1, rows.size());
        JsonObject row = rows.get(rows.size() - 1);
        assertEquals("13912345678", row.get("tel").getAsString());
        assertEquals("周先生", row.get("name").getAsString());
        assertEquals("白云监测服务|人工巡检服务", row.get("products").getAsString());
        assertEquals("想了解报价", row.get("message").getAsString());
    }

    /** No phone: the server's refusal is shown and the screen stays; a product tapped twice is dropped again. */
    @Test
    public void feedbackNeedsAPhoneAndTogglesProducts() throws Exception {
        FeedbackActivity f = openFeedback();
        int before = SERVER.feedback().size();
        View root = f.getWindow().getDecorView();
        click(root, "白云运维服务");
        click(root, "彩云监测服务");
        // Tapping the first product a second time deselects it, leaving only 彩云监测服务 selected.
        click(root, "白云运维服务");
        assertFalse(root.findViewWithTag("白云运维服务").isSelected());
        type(f, R.id.et_name, "周先生");
        f.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> "请填写联系电话".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.isFinishing());
        // An unchanged count shows the refused submission stored nothing.
        assertEquals(before, SERVER.feedback().size());

        // With a phone added, the same selection now goes through.
        type(f, R.id.et_tel, "13912345678");
        f.findViewById(R.id.btn_submit).performClick();
        idleUntil(f::isFinishing);
        List<JsonObject> rows = SERVER.feedback();
        // Only the product still selected is stored.
        assertEquals("彩云监测服务", rows.get(rows.size() - 1).get("products").getAsString());
    }
}
