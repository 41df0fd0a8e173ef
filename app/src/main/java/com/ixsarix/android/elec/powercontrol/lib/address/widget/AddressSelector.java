/*
 * Builds its own views in code: a header of four level tabs plus a close button, above a 300dp
 * list. The picked array and level hold the state. showLevel rebuilds the list and the tabs from
 * that state, and pick either moves down a level or reports the address. rows keeps the query
 * results in the same order as the adapter's names, so a list position indexes straight into it.
 */
package com.ixsarix.android.elec.powercontrol.lib.address.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.elec.powercontrol.db.AssetsDatabaseManager;
import com.ixsarix.android.elec.powercontrol.lib.address.bean.City;
import com.ixsarix.android.elec.powercontrol.lib.address.bean.County;
import com.ixsarix.android.elec.powercontrol.lib.address.bean.Province;
import com.ixsarix.android.elec.powercontrol.lib.address.bean.Street;
import com.ixsarix.android.elec.powercontrol.lib.address.db.TableField;

import java.util.ArrayList;
import java.util.List;

/**
 * Cascading address picker: province, city, county, street. Each level lists the rows of
 * address_dict (assets/address.db) whose parentId is the id picked one level up; provinces have
 * parentId 0. Picking a street, or a row without children, reports the address.
 */
public class AddressSelector extends LinearLayout {

    public interface OnDialogCloseListener {
        void dialogClose();
    }

    static final String DB_NAME = "address.db";
    private static final int LEVELS = 4;

    private final SQLiteDatabase db;
    private final TextView[] tabs = new TextView[LEVELS];
    private final ArrayAdapter<String> adapter;
    /** id, code and name of the picked row at each level; null when not picked. */
    private final String[][] picked = new String[LEVELS][];
    private final List<String[]> rows = new ArrayList<>();
    private int level;
    private OnAddressSelectedListener addressSelectedListener;
    private OnDialogCloseListener dialogCloseListener;

    public AddressSelector(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // initManager does nothing once the manager exists, so the selector works whether or not
        // the app set it up earlier.
        AssetsDatabaseManager.initManager(context);
        db = AssetsDatabaseManager.getManager().getDatabase(DB_NAME);

        LinearLayout header = new LinearLayout(context);
        for (int i = 0; i < LEVELS; i++) {
            final int index = i;
            tabs[i] = text(context, "");
            // Only tabs up to the current level are visible, so a clicked tab i always has a pick
            // at level i - 1 for showLevel to read.
            tabs[i].setOnClickListener(v -> showLevel(index));
            header.addView(tabs[i]);
        }
        TextView close = text(context, "×");
        close.setOnClickListener(v -> {
            if (dialogCloseListener != null) dialogCloseListener.dialogClose();
        });
        // The weight lets the close button take the remaining header width, and END gravity pushes
        // the × to the right edge.
        header.addView(close, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        close.setGravity(Gravity.END);
        addView(header);

        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(rows.get(position)));
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, dp(300)));
        showLevel(0);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        addressSelectedListener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        dialogCloseListener = listener;
    }

    private TextView text(Context context, String s) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setPadding(dp(12), dp(12), dp(12), dp(12));
        return tv;
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: at density 1.5, dp(300) is 450 and dp(12) is 18.
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    /** Shows the rows of one level; deeper picks are dropped. */
    private void showLevel(int index) {
        level = index;
        // Clearing from index itself means going back to a level also drops the pick shown on its
        // tab.
        for (int i = index; i < LEVELS; i++) picked[i] = null;
        // rows and the adapter are refilled together so their positions stay in step.
        rows.clear();
        rows.addAll(children(index == 0 ? "0" : picked[index - 1][0]));
        adapter.clear();
        for (String[] row : rows) adapter.add(row[2]);
        for (int i = 0; i < LEVELS; i++) {
            tabs[i].setVisibility(i <= index ? VISIBLE : GONE);
            // Tabs before the current one show the picked names; the current tab shows the prompt.
            tabs[i].setText(i < index ? picked[i][2] : "请选择");
            tabs[i].setTextColor(i == index ? Color.parseColor("#FF5722") : Color.DKGRAY);
        }
    }

    private void pick(String[] row) {
        picked[level] = row;
        // A row is final at the last level or when it has no children. The children query runs
        // here, and again in showLevel when the picker does advance.
        if (level < LEVELS - 1 && !children(row[0]).isEmpty()) {
            showLevel(level + 1);
            return;
        }
        // Example: picking a county with no streets leaves level 2 showing, sets its tab to the
        // county name, and reports province, city, county and a null street. Picking another row
        // on this level reports again with the new row.
        tabs[level].setText(row[2]);
        if (addressSelectedListener != null) {
            addressSelectedListener.onAddressSelected(province(), city(), county(), street());
        }
    }

    private List<String[]> children(String parentId) {
        List<String[]> result = new ArrayList<>();
        // Rows come back ordered by id, each as id, code and name strings, which is the layout
        // picked and the builders below expect.
        Cursor c = db.query(TableField.TABLE_ADDRESS_DICT,
                new String[]{TableField.ADDRESS_DICT_FIELD_ID, TableField.ADDRESS_DICT_FIELD_CODE, TableField.ADDRESS_DICT_FIELD_NAME},
                TableField.ADDRESS_DICT_FIELD_PARENTID + "=?", new String[]{parentId},
                null, null, TableField.ADDRESS_DICT_FIELD_ID);
        while (c.moveToNext()) {
            result.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
        }
        c.close();
        return result;
    }

    private Province province() {
        String[] r = picked[0];
        if (r == null) return null;
        Province p = new Province();
        // The id column must hold decimal integer text, or parseInt throws.
        p.id = Integer.parseInt(r[0]);
        p.code = r[1];
        p.name = r[2];
        return p;
    }

    private City city() {
        String[] r = picked[1];
        if (r == null) return null;
        City p = new City();
        p.id = Integer.parseInt(r[0]);
        p.code = r[1];
        p.name = r[2];
        return p;
    }

    private County county() {
        String[] r = picked[2];
        if (r == null) return null;
        County p = new County();
        p.id = Integer.parseInt(r[0]);
        p.code = r[1];
        p.name = r[2];
        return p;
    }

    private Street street() {
        String[] r = picked[3];
        if (r == null) return null;
        Street p = new Street();
        p.id = Integer.parseInt(r[0]);
        p.code = r[1];
        p.name = r[2];
        return p;
    }
}
