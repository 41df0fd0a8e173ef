package com.ixsarix.android.elec.powercontrol.lib.address.bean;

/**
 * 省
 */

public class Province {

    public int id; // id
    public String code; // 省代码
    public String name; // 省名字
}
