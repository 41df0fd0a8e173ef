/*
 * Backs a ListView with a list of T. getCount sizes the list from data, and getView reuses the row
 * view the list passes back, inflating getLayoutId() only when there is none. It then hands the
 * view and the row position to bindData. Subclasses supply the layout and the binding; qtval is
 * only stored here for them.
 */
package com.ixsarix.android.elec.powercontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter base: inflates getLayoutId() once per row view and lets the subclass bind it.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> data;
    protected Context mContext;
    protected String qtval;

    public CommonAdapter(List<T> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    public CommonAdapter(String qtval, List<T> data, Context mContext) {
        this(data, mContext);
        this.qtval = qtval;
    }

    public abstract int getLayoutId();

    public abstract void bindData(View v, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows at all.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A reused view still shows the last row it held, so bindData must set every part of
            // it.
            convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        }
        bindData(convertView, position);
        return convertView;
    }
}
