package com.ixsarix.android.elec.powercontrol.api;

public class Url {

    static String HOST1 = "203.0.113.1";
    static String PORT1 = "7003";

    static String HOST = "203.0.113.2";
    static String PORT = "801";

    // JVM system properties point the app at another server (e.g. the stand-in in stubs/server).
    static {
        HOST1 = System.getProperty("powercontrol.host1", HOST1);
        PORT1 = System.getProperty("powercontrol.port1", PORT1);
        HOST = System.getProperty("powercontrol.host", HOST);
        PORT = System.getProperty("powercontrol.port", PORT);
    }
}
