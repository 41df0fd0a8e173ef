package com.ixsarix.android.elec.powercontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A table that scrolls both ways: a header row from VHBaseAdapter.getTitleView over rows of
 * getTableCellView cells, every column as wide as its widest cell. A row tap goes to
 * OnClickContentRowItem. When nested (inside another scroll container) the rows do not scroll
 * vertically on their own. Java, so Kotlin can use both setAdapter(...) and the adapter property.
 */
public class VHTableView extends LinearLayout {

    private VHBaseAdapter adapter;
    private boolean nested;

    public VHTableView(Context context) {
        this(context, null);
    }

    public VHTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public VHBaseAdapter getAdapter() {
        return adapter;
    }

    /** A null adapter empties the table. */
    public void setAdapter(VHBaseAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    /** Same table; used where the view sits in a scroll container (see setNested). */
    public void setAdapter2(VHBaseAdapter adapter) {
        setAdapter(adapter);
    }

    public boolean isNested() {
        return nested;
    }

    public void setNested(boolean nested) {
        this.nested = nested;
        build();
    }

    public void cleanup() {
        setAdapter(null);
    }

    private void build() {
        removeAllViews();
        if (adapter == null) return;
        int cols = adapter.getContentColumn();
        int rows = adapter.getContentRows();
        HorizontalScrollView hScroll = new HorizontalScrollView(getContext());
        LinearLayout table = new LinearLayout(getContext());
        table.setOrientation(VERTICAL);
        hScroll.addView(table, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(hScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout title = new LinearLayout(getContext());
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(VERTICAL);
        View[][] cells = new View[rows + 1][cols];
        int[] widths = new int[cols];
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int r = 0; r <= rows; r++) {
            for (int c = 0; c < cols; c++) {
                View v = r == 0 ? adapter.getTitleView(c, title) : adapter.getTableCellView(r - 1, c, null, body);
                v.measure(unspecified, unspecified);
                widths[c] = Math.max(widths[c], v.getMeasuredWidth());
                cells[r][c] = v;
            }
        }
        for (int r = 0; r <= rows; r++) {
            LinearLayout row = r == 0 ? title : new LinearLayout(getContext());
            for (int c = 0; c < cols; c++) {
                row.addView(cells[r][c], new LayoutParams(widths[c], LayoutParams.MATCH_PARENT));
            }
            if (r > 0) {
                final int contentRow = r - 1;
                row.setOnClickListener(v -> adapter.OnClickContentRowItem(contentRow, v));
                body.addView(row);
            }
        }
        table.addView(title);
        if (nested) {
            table.addView(body);
        } else {
            ScrollView vScroll = new ScrollView(getContext());
            vScroll.addView(body);
            // Weight lets the rows shrink to the room left under the header and scroll there.
            table.addView(vScroll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
