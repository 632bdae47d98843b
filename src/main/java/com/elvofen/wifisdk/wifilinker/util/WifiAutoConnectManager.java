/*
 * Builds a WPA-PSK WifiConfiguration from a plain SSID and password, then asks WifiManager to add
 * it and enable it. Both values are wrapped in double quotes, which is how WifiConfiguration takes
 * text values.
 */
package com.elvofen.wifisdk.wifilinker.util;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class WifiAutoConnectManager {
    WifiManager wifiManager;

    public enum WifiCipherType {
        WIFICIPHER_WPA
    }

    public WifiAutoConnectManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * 添加WPA网络并启用，成功返回true
     */
    public boolean connect(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + password + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        int netId = wifiManager.addNetwork(config);
        // addNetwork returns -1 when it refuses the network. Passing true to enableNetwork
        // disables the other configured networks so that this one is tried.
        return netId != -1 && wifiManager.enableNetwork(netId, true);
    }
}
