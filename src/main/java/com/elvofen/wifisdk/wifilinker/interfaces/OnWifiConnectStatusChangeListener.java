/*
 * Callback through which WifiUtil.link reports the final result of one connection attempt.
 */
package com.elvofen.wifisdk.wifilinker.interfaces;

import com.elvofen.wifisdk.wifilinker.util.WifiInfo;

public interface OnWifiConnectStatusChangeListener {
    /**
     * 连接的最终状态：status 为 WifiUtil.STATUS_CONNECTED 时连接成功，其余为失败
     */
    void onStatusChange(boolean isConnected, int status);

    void onConnect(WifiInfo wifiInfo);
}
