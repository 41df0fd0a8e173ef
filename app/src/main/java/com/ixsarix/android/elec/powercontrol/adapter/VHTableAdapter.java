/*
 * Feeds a VHBaseAdapter table widget: titleData supplies the header text and the column count, and
 * dataList supplies one list of cell strings per row. Cells are TextViews styled by position, with
 * padding scaled by a one-dp pixel unit computed at construction. A content-row click is forwarded
 * to an optional OnRowClickListener.
 */
package com.ixsarix.android.elec.powercontrol.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarix.android.elec.powercontrol.R;
import com.ixsarix.android.elec.powercontrol.widget.VHBaseAdapter;

import java.util.ArrayList;

public class VHTableAdapter implements VHBaseAdapter
{
    private ArrayList<String> titleData;
    private ArrayList<ArrayList<String>> dataList;
    private Context context;
    private int unit=1;
    public VHTableAdapter(Context context, ArrayList<String> titleData, ArrayList<ArrayList<String>> dataList){
        this.context=context;
        this.titleData=titleData;
        this.dataList=dataList;
        // Pixels per dp, rounded. With density 1.5 this gives 1.5+0.5=2.0, so unit is 2 and
        // 10*unit padding is 20px.
        unit=dip2px(1f);
    }

    private OnRowClickListener onRowClickListener;

    public interface OnRowClickListener{

        void onRowClick(int row);

    }

    public void setOnRowClickListener(OnRowClickListener onRowClickListener) {
        this.onRowClickListener = onRowClickListener;
    }

    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public int getContentRows() {
        return dataList.size();
    }
    @Override
    public int getContentColumn() {
        return titleData.size();
    }
    @Override
    public View getTitleView(int columnPosition, ViewGroup parent) {
        TextView tv_item = new TextView(context);
        tv_item.setBackgroundResource(R.drawable.bg_table_title);
        // The first header column gets 15dp side padding, the others 25dp.
        if(columnPosition == 0){
            tv_item.setPadding(unit*15,unit*10,unit*15,unit*10);
        }else {
            tv_item.setPadding(unit*25,unit*10,unit*25,unit*10);
        }

        tv_item.setText(titleData.get(columnPosition));
        tv_item.setGravity(Gravity.CENTER);
        tv_item.setTextColor(0xff333333);
        tv_item.getPaint().setFakeBoldText(true);
        return tv_item;
    }
    @Override
    public View getTableCellView(int contentRow, int contentColum, View view, ViewGroup parent) {
        // A recycled view can arrive here, so every property, bold included, is reset on each
        // call.
        if(view==null){
            view=new TextView(context);
        }
        boolean isFirst = contentColum == 0 ? true : false;
        int rid = isFirst ? R.drawable.bg_table_colum1 : R.drawable.bg_table_data;
        // Later branches apply only when earlier ones fail. With 3 columns and 4 rows, cell (3,2)
        // gets last_row_column, (3,1) gets last_row, (1,2) gets last_column, and (3,0) keeps
        // colum1.
        if(contentColum==titleData.size()-1&&contentRow==dataList.size()-1){
            rid = R.drawable.bg_table_last_row_column;
        }else if(contentRow==dataList.size()-1&&contentColum!=0){
            rid = R.drawable.bg_table_last_row;
        }else if(contentColum==titleData.size()-1){
            rid = R.drawable.bg_table_last_column;
        }

        ((TextView)view).getPaint().setFakeBoldText(isFirst);
        view.setBackgroundResource(rid );

        view.setPadding(10*unit,10*unit,10*unit,10*unit);

        // Each row list must hold at least titleData.size() entries, and the cell text is parsed
        // as HTML.
        String text = dataList.get(contentRow).get(contentColum);
        ((TextView)view).setText(Html.fromHtml(text));
        ((TextView)view).setGravity(Gravity.CENTER);
        ((TextView)view).setTextColor(0xff333333);
        return view;
    }
    @Override
    public Object getItem(int contentRow) {
        return dataList.get(contentRow);
    }

    @Override
    public void OnClickContentRowItem(int row, View convertView) {
        // Clicks are dropped when no listener is set.
        if(onRowClickListener!=null){
            onRowClickListener.onRowClick(row);
        }
    }
}
