package com.ixsarix.android.elec.powercontrol.lib.address.bean;

/**
 * 市
 */

public class City {

    public int id; // id
    public String code; // 市代码
    public String name; // 市名字
}
