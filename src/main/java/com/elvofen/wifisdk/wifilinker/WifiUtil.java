/*
 * Joins a WPA network and reports the outcome to a listener asynchronously. link first has
 * WifiAutoConnectManager add and enable the network, and reports STATUS_FAILED at once if that
 * fails. Otherwise it registers a receiver for network state broadcasts on the application context
 * and posts a TIMEOUT failure on the main looper. Whichever of the two runs first unregisters the
 * receiver, and success also cancels the timeout.
 */
package com.elvofen.wifisdk.wifilinker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elvofen.wifisdk.wifilinker.interfaces.OnWifiConnectStatusChangeListener;
import com.elvofen.wifisdk.wifilinker.util.WifiAutoConnectManager;
import com.elvofen.wifisdk.wifilinker.util.WifiInfo;

public class WifiUtil {
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_CONNECTED = 2;
    String TAG = "WifiUtil";
    /**
     * Milliseconds to wait for the join after the network was enabled: 60000 is one minute.
     */
    int TIMEOUT = 60000;
    Activity activity;
    WifiManager wifiManager;

    public WifiUtil(Activity activity) {
        this.activity = activity;
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * WPA 是唯一支持的加密类型
     */
    public void link(String ssid, String pass, WifiAutoConnectManager.WifiCipherType type, OnWifiConnectStatusChangeListener listener) {
        if (!new WifiAutoConnectManager(wifiManager).connect(ssid, pass)) {
            Log.e(TAG, "---------添加或启用网络失败：" + ssid);
            listener.onStatusChange(false, STATUS_FAILED);
            return;
        }
        Context appContext = activity.getApplicationContext();
        // The receiver is registered without a handler, so it also runs on the main thread;
        // success and timeout therefore never run at the same time.
        Handler handler = new Handler(Looper.getMainLooper());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null && info.isConnected()
                        && ("\"" + ssid + "\"").equals(wifiManager.getConnectionInfo().getSSID())) {
                    // Drops the pending timeout so that a failure is not reported after the
                    // success; the null token removes every callback on this handler.
                    handler.removeCallbacksAndMessages(null);
                    // Unregistering on the first match keeps later broadcasts for the same network
                    // from reporting a second success.
                    appContext.unregisterReceiver(this);
                    listener.onStatusChange(true, STATUS_CONNECTED);
                    listener.onConnect(new WifiInfo(ssid));
                }
            }
        };
        appContext.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // Runs only if no matching broadcast came first, because a success removes this callback.
        handler.postDelayed(() -> {
            appContext.unregisterReceiver(receiver);
            listener.onStatusChange(false, STATUS_FAILED);
        }, TIMEOUT);
    }
}
