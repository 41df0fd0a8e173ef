package com.ixsarix.android.elec.powercontrol;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarix.android.elec.powercontrol.stub.server.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server once, points the app at it by its setting, and waits on the main looper. */
public final class TestSupport {
    public static final String USER = "demo", PASSWORD = "123456";
    public static final StubServer SERVER;
    /** The seed's demo user as the app's login stores it (company 101, role 2). */
    public static final String DEMO_INFO;

    static {
        try {
            SERVER = StubServer.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        String port = String.valueOf(SERVER.port());
        System.setProperty("powercontrol.host", "127.0.0.1");
        System.setProperty("powercontrol.port", port);
        System.setProperty("powercontrol.host1", "127.0.0.1");
        System.setProperty("powercontrol.port1", port);
        DEMO_INFO = "{\"USER_ID\":\"U1\",\"USER_NAME\":\"张工\",\"MB\":\"13800000001\",\"CP_ID\":\"101\",\"CP_NAME\":\"示例电子厂\","
                + "\"DEPT_ID\":\"A1\",\"ROLETYPE\":2,\"LOGO\":\"http://127.0.0.1:" + port + "/files/logo/101.png\"}";
    }

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (the app's calls answer on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Every text shown under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    public static String screen(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    /** The preferences the app's own login writes, for tests that start behind the login. */
    public static void loggedIn(String userInfoJson) {
        RuntimeEnvironment.getApplication().getSharedPreferences("my_shared", Context.MODE_PRIVATE).edit()
                .putBoolean("isGuided", true).putBoolean("isLogin", true).putString("loginUserInfo", userInfoJson)
                .putString("loginUsername", USER).commit();
    }
}
