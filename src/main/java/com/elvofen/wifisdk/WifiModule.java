/*
 * Exposes Wi-Fi connect and cancel calls to uni-app JavaScript by forwarding them to the shared
 * WifiAutoManager. Its listener callbacks become a global wifiResult event carrying connect, ssid
 * and message. Each call is skipped silently when the module has no SDK instance or context.
 */
package com.elvofen.wifisdk;

import android.util.Log;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class WifiModule extends UniModule implements WifiAutoManager.WifiConnectListener {
    private static final String TAG = "WifiAutoManager";

    @UniJSMethod
    public void connectWifi(String ssid, String password) {
        Log.e(TAG, "Emit event: connectWifi");
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
            WifiAutoManager manager = WifiAutoManager.getInstance();
            // The listener is set on every connect because cancelNetWorkBind can drop the shared
            // instance, and a fresh instance starts without one.
            manager.setConnectListener(this);
            manager.wifiConnect(ssid, password, mUniSDKInstance.getContext());
        }
    }

    @UniJSMethod
    public void cancelWifiBind() {
        Log.e(TAG, "cancelWifiBind");
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
            WifiAutoManager.getInstance().cancelNetWorkBind(mUniSDKInstance.getContext());
        }
    }

    @UniJSMethod
    public void unregisterNetwork() {
        Log.e(TAG, "unregisterNetwork");
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
            WifiAutoManager.getInstance().unregisterNetworkCallback(mUniSDKInstance.getContext());
        }
    }

    private void emitEvent(String eventName, Map<String, Object> params) {
        if (mUniSDKInstance != null) {
            // Without an SDK instance the event is dropped and nothing is logged.
            mUniSDKInstance.fireGlobalEventCallback(eventName, params);
            Log.e(TAG, "Emit event: " + eventName);
        }
    }

    /**
     * 组件销毁时的回调
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    public void connectCallBack(Boolean isConnected, String ssid, String message) {
        Map<String, Object> event = new HashMap<>();
        event.put("connect", isConnected);
        event.put("ssid", ssid);
        event.put("message", message);
        emitEvent("wifiResult", event);
    }
}
