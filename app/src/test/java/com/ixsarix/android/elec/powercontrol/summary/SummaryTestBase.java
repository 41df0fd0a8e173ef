package com.ixsarix.android.elec.powercontrol.summary;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.ixsarix.android.elec.powercontrol.TestSupport;
import com.ixsarix.android.elec.powercontrol.widget.VHBaseAdapter;
import com.ixsarix.android.elec.powercontrol.widget.VHTableView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the 总体概况 tests share: the demo user's login (company 101) and ways to drive the screens. */
abstract class SummaryTestBase {
    static final String USER_JSON = "{\"USER_ID\":\"U1\",\"USER_NAME\":\"张工\",\"MB\":\"13800000001\",\"CP_ID\":\"101\","
            + "\"CP_NAME\":\"示例电子厂\",\"DEPT_ID\":\"A1\",\"ROLETYPE\":2,\"LOGO\":\"http://127.0.0.1:" + TestSupport.SERVER.port()
            + "/files/logo/101.png\"}";

    @Before
    public void logIn() {
        TestSupport.loggedIn(USER_JSON);
    }

    /** The job's screen as the summary's buttons open it: with {companyId}. */
    static <T extends Activity> T open(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("companyId", "101"));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** The activity the screen started last, checked to be cls. */
    static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets animations (counting numbers) run to their end. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Answers the date dialog on screen with the given day. */
    static void pickDate(LocalDate d) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content cells of a table, row by row. */
    static List<List<String>> cells(VHTableView table) {
        List<List<String>> rows = new ArrayList<>();
        VHBaseAdapter a = table.getAdapter();
        for (int r = 0; a != null && r < a.getContentRows(); r++) {
            List<String> row = new ArrayList<>();
            for (int c = 0; c < a.getContentColumn(); c++) row.add(((TextView) a.getTableCellView(r, c, null, table)).getText().toString());
            rows.add(row);
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    static List<Entry> entries(Chart<?> chart, int set) {
        return (List<Entry>) chart.getData().getDataSetByIndex(set).getValues();
    }

    static String label(Chart<?> chart, int set) {
        return chart.getData().getDataSetByIndex(set).getLabel();
    }

    static Entry highest(List<Entry> l) {
        Entry best = l.get(0);
        for (Entry e : l) if (e.getY() > best.getY()) best = e;
        return best;
    }

    static Entry lowest(List<Entry> l) {
        Entry best = l.get(0);
        for (Entry e : l) if (e.getY() < best.getY()) best = e;
        return best;
    }

    static float num(String s) {
        return Float.parseFloat(s);
    }
}
