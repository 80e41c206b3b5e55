/*
 * Mutable connectivity snapshot that defaults to disconnected with unknown type; type holds one of
 * the three Type constants.
 */
package com.mivaren.connectivity;

public class ConnectivityInfo {

    static final int TypeUnknown = -1;
    static final int TypeCellular = 0;
    static final int TypeWifi = 1;

    public boolean connected = false;
    public int type = TypeUnknown;
    public String mac = "";
    public String ssid = "";
}
