/*
 * Column and table names for the address dictionary table, plus the DDL that creates it.
 */
package com.ixsarix.android.elec.powercontrol.lib.address.db;

/**
 * 表结构
 */

public class TableField {

    public static final String ADDRESS_DICT_FIELD_ID = "id";

    public static final String ADDRESS_DICT_FIELD_PARENTID = "parentId"; // 父id

    public static final String ADDRESS_DICT_FIELD_CODE = "code"; // 地址代码

    public static final String ADDRESS_DICT_FIELD_NAME = "name"; // 地址名字

    public static final String TABLE_ADDRESS_DICT = "address_dict"; // 地址表名

    public static final String FIELD_ID = "id";

    /**
     * Expands to "create table address_dict(id integer not null,parentId integer not null,code
     * text,name text)"; queries should use these same constants so the names stay in step.
     */
    public static final String CREATE_ADDRESS_DICT_SQL = "create table " + TABLE_ADDRESS_DICT + "(" +
            ADDRESS_DICT_FIELD_ID + " integer not null," +
            ADDRESS_DICT_FIELD_PARENTID + " integer not null," +
            ADDRESS_DICT_FIELD_CODE + " text," +
            ADDRESS_DICT_FIELD_NAME + " text)";
}
