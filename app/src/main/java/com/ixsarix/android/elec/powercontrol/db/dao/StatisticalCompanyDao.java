/*
 * Looks up company ranking rows in a database obtained through AssetsDatabaseManager. The
 * constructor initializes the manager and takes the test.db handle once. Each getList call runs a
 * parameterized LIKE search on t_company over that handle and copies every row into a new
 * StatisticalCompany.
 */
package com.ixsarix.android.elec.powercontrol.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixsarix.android.elec.powercontrol.bean.StatisticalCompany;
import com.ixsarix.android.elec.powercontrol.db.AssetsDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class StatisticalCompanyDao {

    private Context mContext;

    private final SQLiteDatabase db;

    public StatisticalCompanyDao(Context context) {
        mContext = context;
        AssetsDatabaseManager.initManager(mContext);
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        db = mg.getDatabase("test.db");
    }

    public List<StatisticalCompany> getList(String company, String region, String number) {
        final String sql = "select id,name,roomName,score,ranking from t_company where name like ? and roomName like ?";
        // Each filter is wrapped as %value%, so it matches anywhere in the column. An empty string
        // matches every non-null value, and a % or _ in the input acts as a wildcard.
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + company + "%", "%" + region + "%"});
        List<StatisticalCompany> companyList = new ArrayList<>();
        while (cursor.moveToNext()) {
            final StatisticalCompany statisticalCompany = new StatisticalCompany();
            // Indexes 0 to 4 follow the order of the select list, so reordering the columns in sql
            // means updating these too.
            statisticalCompany.id = cursor.getInt(0);
            statisticalCompany.name = cursor.getString(1);
            statisticalCompany.roomName = cursor.getString(2);
            statisticalCompany.score = cursor.getInt(3);
            statisticalCompany.ranking = cursor.getInt(4);
            companyList.add(statisticalCompany);
        }
        cursor.close();
        return companyList;
    }
}
