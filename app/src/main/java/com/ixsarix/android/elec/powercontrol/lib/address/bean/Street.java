/*
 * Holder for one street entry: an id plus its code and name.
 */
package com.ixsarix.android.elec.powercontrol.lib.address.bean;

/**
 * 街道
 */

public class Street {

    public int id;
    public String code; // 街道代码
    public String name; // 街道名字
}
