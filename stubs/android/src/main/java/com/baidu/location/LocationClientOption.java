// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private String coorType = "gcj02", addrType = "";

    public boolean isOpenGps() { return openGps; }
    public void setOpenGps(boolean open) { openGps = open; }
    public String getCoorType() { return coorType; }
    /**
     * Only stored here: this stub's LocationClient ignores it, unlike Baidu's, which returns fixes
     * in this coordinate type.
     */
    public void setCoorType(String type) { coorType = type; }
    public String getAddrType() { return addrType; }
    public void setAddrType(String type) { addrType = type; }
}
