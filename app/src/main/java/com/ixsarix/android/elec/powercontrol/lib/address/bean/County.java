package com.ixsarix.android.elec.powercontrol.lib.address.bean;

/**
 * 县
 */

public class County {

    public int id; // id
    public String code; // 县代码
    public String name; // 县名字

}
