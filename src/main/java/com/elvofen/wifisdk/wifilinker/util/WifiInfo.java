/*
 * Carries the SSID that WifiUtil.link passes to onConnect after the join.
 */
package com.elvofen.wifisdk.wifilinker.util;

/**
 * 已连接的WIFI
 */
public class WifiInfo {
    public final String ssid;

    public WifiInfo(String ssid) {
        this.ssid = ssid;
    }
}
