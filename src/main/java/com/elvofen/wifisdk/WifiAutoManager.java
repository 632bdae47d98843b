/*
 * Connects the device to a named WPA/WPA2 Wi-Fi network and reports each outcome to a single
 * listener. On Android 10 and later it files a ConnectivityManager network request with a
 * specifier, and once the network appears it binds the whole process to that network. On older
 * releases it hands the work to WifiUtil. A lazily created shared instance holds the pending
 * callback, the listener and the last result, so the cancel methods must run on that same instance
 * to release the request and unbind the process.
 */
package com.elvofen.wifisdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.elvofen.wifisdk.wifilinker.WifiUtil;
import com.elvofen.wifisdk.wifilinker.interfaces.OnWifiConnectStatusChangeListener;
import com.elvofen.wifisdk.wifilinker.util.WifiAutoConnectManager;
import com.elvofen.wifisdk.wifilinker.util.WifiInfo;

public class WifiAutoManager {
    String TAG = "WifiAutoManager";
    /**
     * Created on the first getInstance call and set back to null by cancelNetWorkBind; the next
     * getInstance call then builds a fresh instance that has no listener.
     */
    private static WifiAutoManager instance;
    /**
     * Callback of the latest Android 10+ request, or null when none is registered; the cancel
     * methods check it before unregistering.
     */
    ConnectivityManager.NetworkCallback callback;
    /**
     * Milliseconds that requestNetwork waits before giving up; 60000 is one minute, after which
     * onUnavailable reports failure.
     */
    int TIMEOUT = 60000;
    Boolean isConnected = false;
    String connectedSsid = "";
    WifiConnectListener connectListener = null;

    private WifiAutoManager() {
    }

    public static WifiAutoManager getInstance() {
        if (instance == null) {
            instance = new WifiAutoManager();
        }
        return instance;
    }

    public void setConnectListener(WifiConnectListener listener) {
        connectListener = listener;
    }

    /**
     * On Android 10+ an empty ssid or password returns without making a request, so the listener
     * hears nothing. Below Android 10 the context must be an Activity, because it is cast to one.
     */
    public void wifiConnect(String ssid, String pass, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pass)) {
                Log.e(TAG, "---------开始自动连接wifi");

                WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                        .setSsid(ssid)
                        .setWpa2Passphrase(pass)
                        .build();

                // Removing the INTERNET capability lets a local network with no internet access
                // still match. The specifier limits the match to this SSID and passphrase.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                        .setNetworkSpecifier(specifier)
                        .build();

                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        if (connectivityManager != null) {
                            // Binding sends all new sockets in the process over this Wi-Fi, even
                            // if it has no internet. It stays in place until
                            // bindProcessToNetwork(null) runs in onUnavailable or in a cancel
                            // method.
                            connectivityManager.bindProcessToNetwork(network);
                        }
                        if (connectListener != null) {
                            connectListener.connectCallBack(true, ssid, "WIFI连接成功");
                        }

                        setConnect(true, ssid);

                        Log.e(TAG, "onAvailable---------Android10以上：WIFI连接成功");
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        if (connectivityManager != null) {
                            connectivityManager.bindProcessToNetwork(null);
                            // The request has ended, so the callback unregisters itself. It clears
                            // the field only if no newer wifiConnect call has replaced it, so a
                            // later request is still tracked.
                            connectivityManager.unregisterNetworkCallback(this);
                            if (callback == this) {
                                callback = null;
                            }
                        }
                        if (connectListener != null) {
                            connectListener.connectCallBack(false, ssid, "WIFI连接失败");
                        }

                        setConnect(false, "");

                        Log.e(TAG, "onUnavailable---------Android10以上：WIFI连接失败");
                    }

                    @Override
                    public void onLosing(Network network, int maxMsToLive) {
                        super.onLosing(network, maxMsToLive);
                        Log.e(TAG, "---------onLosing");
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        Log.e(TAG, "---------onLost");
                    }
                };
                // A callback object can be registered only once, which is why each call builds a
                // new one.
                connectivityManager.requestNetwork(request, callback, TIMEOUT);
            }

        } else {
            // Below Android 10, WifiUtil makes the connection with the WPA cipher type. Any status
            // other than STATUS_CONNECTED is reported as a failure, with the requested ssid.
            new WifiUtil((Activity) context).link(ssid, pass, WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA, new OnWifiConnectStatusChangeListener() {
                @Override
                public void onStatusChange(boolean isConnected, int status) {
                    // 返回连接状态
                    if (status == WifiUtil.STATUS_CONNECTED) {
                        if (connectListener != null) {
                            connectListener.connectCallBack(true, ssid, "WIFI连接成功");
                        }
                        setConnect(true, ssid);

                        Log.e(TAG, "---------Android10以下：WIFI连接成功");

                    } else {
                        if (connectListener != null) {
                            connectListener.connectCallBack(false, ssid, "WIFI连接失败");
                        }
                        setConnect(false, "");
                        Log.e(TAG, "---------Android10以下：WIFI连接失败");
                    }
                }

                @Override
                public void onConnect(WifiInfo wifiInfo) {

                }
            });

        }
    }

    /**
     * Runs only from Android 9 on. It unbinds the process, and if a request is still registered it
     * also unregisters it and drops the shared instance. Unlike unregisterNetworkCallback, it
     * sends nothing to the listener. Errors from the system calls are logged and swallowed.
     */
    public void cancelNetWorkBind(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                connManager.bindProcessToNetwork(null);

                if (callback != null) {
                    connManager.unregisterNetworkCallback(callback);
                    callback = null;
                    instance = null;//清空单例
                    Log.e(TAG, "---------清空数据 instance = null");
                }


                Log.e(TAG, "---------取消网络绑定");
            } catch (Exception e) {
                Log.e(TAG, "---------取消网络绑定异常：" + e.getMessage());
            }

        }
    }

    /**
     * Runs only from Android 9 on. It tears down the request and tells the listener the connection
     * is off, with an empty ssid. It keeps the shared instance and its listener. When no callback
     * is registered it only writes a log line.
     */
    public void unregisterNetworkCallback(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (callback != null) {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                connManager.bindProcessToNetwork(null);
                connManager.unregisterNetworkCallback(callback);
                callback = null;

                if (connectListener != null) {
                    connectListener.connectCallBack(false, "", "WIFI连接已取消");
                }

                setConnect(false, "");
            } else {
                Log.e(TAG, "callback == null 不用取消");
            }
        }
    }

    /**
     * From Android 10 on, apps cannot switch Wi-Fi directly, so only a log line is written. On
     * earlier releases, setWifiEnabled is called only when the current state differs from enable.
     */
    public void setWifiEnable(Context context, boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.e(TAG, "Android10以上不可直接设置开关，需要调起设置面板，手动设置");
        } else {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean oldEnable = wifiManager.isWifiEnabled();
            if (oldEnable != enable) {
                boolean result = wifiManager.setWifiEnabled(enable);

                Log.e(TAG, "Android10以下设置WIFI开关：oldEnable=" + oldEnable + "/newEnable=" + enable + "/result=" + result);
            }

        }
    }

    /**
     * Records the latest outcome; a failure or a cancel stores an empty ssid.
     */
    private void setConnect(Boolean isConnect, String ssid) {
        this.isConnected = isConnect;
        this.connectedSsid = ssid;
    }

    public interface WifiConnectListener {
        void connectCallBack(Boolean isConnected, String ssid, String message);
    }
}
