package com.ixsarix.android.elec.powercontrol.api;

public class Url {

    static String HOST1 = "203.0.113.1";
    static String PORT1 = "7003";

    static String HOST = "203.0.113.2";
    static String PORT = "801";
}
