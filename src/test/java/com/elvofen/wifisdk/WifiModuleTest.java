/*
 * Robolectric tests that call WifiModule's methods and check which events reach the
 * UniSDKInstance, in order. At the default SDK level the module is expected to request a network
 * through ConnectivityManager, and the tests call its NetworkCallback by hand. With SDK_INT forced
 * to 28 it is expected to add and enable a WPA WifiConfiguration and wait for
 * NETWORK_STATE_CHANGED broadcasts. Every test starts with a new activity and with the
 * WifiAutoManager singleton cleared.
 */
package com.elvofen.wifisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WifiModuleTest {
    Activity activity;
    UniSDKInstance uniSDKInstance;
    WifiModule module;
    ConnectivityManager connectivityManager;
    WifiManager wifiManager;

    @Before
    public void setUp() {
        // Clearing the singleton keeps callbacks and state from an earlier test out of this one.
        ReflectionHelpers.setStaticField(WifiAutoManager.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        uniSDKInstance = new UniSDKInstance(activity);
        module = new WifiModule();
        module.mUniSDKInstance = uniSDKInstance;
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    ConnectivityManager.NetworkCallback request() {
        // Throws NoSuchElementException if no callback is registered, so call it only after
        // connectWifi has asked for a network.
        return shadowOf(connectivityManager).getNetworkCallbacks().iterator().next();
    }

    void assertEvents(Map.Entry<?, ?>... events) {
        // The comparison depends on order, and with no arguments it checks that no event was fired
        // at all.
        assertEquals(List.of(events), uniSDKInstance.getEvents());
    }

    static Map.Entry<?, ?> result(boolean connect, String ssid, String message) {
        // Map.of rejects null values, so the expected ssid must not be null; the cancel event uses
        // "".
        return Map.entry("wifiResult", Map.of("connect", connect, "ssid", ssid, "message", message));
    }

    @Test
    public void connectWifiBindsTheAvailableNetwork() {
        module.connectWifi("Home", "secret123");
        Network network = ShadowNetwork.newInstance(7);
        request().onAvailable(network);

        assertEquals(network, connectivityManager.getBoundNetworkForProcess());
        assertEvents(result(true, "Home", "WIFI连接成功"));
    }

    @Test
    public void connectWifiReportsAnUnavailableNetwork() {
        module.connectWifi("Home", "secret123");
        ConnectivityManager.NetworkCallback callback = request();
        callback.onUnavailable();
        // Only one event is expected, so unregistering after onUnavailable must remove the
        // callback without firing a second event.
        module.unregisterNetwork();

        assertFalse(shadowOf(connectivityManager).getNetworkCallbacks().contains(callback));
        assertEvents(result(false, "Home", "WIFI连接失败"));
    }

    @Test
    public void connectWifiWithoutPasswordRequestsNothing() {
        // An empty password is expected to cause no network request and no event.
        module.connectWifi("Home", "");

        assertTrue(shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());
        assertEvents();
    }

    @Test
    public void unregisterNetworkReportsTheCancel() {
        module.connectWifi("Home", "secret123");
        request().onAvailable(ShadowNetwork.newInstance(7));
        module.unregisterNetwork();

        assertTrue(shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());
        // Unregistering after a success is expected to send a second result, with an empty ssid
        // and a cancel message.
        assertEvents(result(true, "Home", "WIFI连接成功"), result(false, "", "WIFI连接已取消"));
    }

    @Test
    public void cancelWifiBindReleasesTheNetwork() {
        module.connectWifi("Home", "secret123");
        request().onAvailable(ShadowNetwork.newInstance(7));
        WifiAutoManager manager = WifiAutoManager.getInstance();
        module.cancelWifiBind();

        assertNull(connectivityManager.getBoundNetworkForProcess());
        assertTrue(shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());
        // cancelWifiBind is expected to throw away the singleton, so that getInstance then builds
        // a new one.
        assertNotSame(manager, WifiAutoManager.getInstance());
    }

    @Test
    public void connectWifiBelowAndroid10JoinsTheWpaNetwork() {
        // Forcing API 28 selects the path that configures the network through WifiManager instead
        // of requesting it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        module.connectWifi("Home", "secret123");

        WifiConfiguration config = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"Home\"", config.SSID);
        assertEquals("\"secret123\"", config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        // The first value of the last-enabled pair is the network id, so this proves the added
        // configuration was enabled.
        assertEquals(config.networkId, shadowOf(wifiManager).getLastEnabledNetwork().first.intValue());

        // A broadcast for another SSID must not finish the attempt.
        joined("Office");
        assertEvents();
        joined("Home");
        joined("Home");
        // A second Home broadcast and then a full minute of waiting must add nothing: no duplicate
        // success and no timeout failure.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEvents(result(true, "Home", "WIFI连接成功"));
    }

    /**
     * Simulates the device joining ssid: it sets the current connection info and then broadcasts a
     * CONNECTED Wi-Fi NetworkInfo.
     */
    void joined(String ssid) {
        android.net.wifi.WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo));
        // The broadcast is delivered through the main looper, so idling it makes any receiver run
        // before the test goes on.
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void connectWifiBelowAndroid10FailsWhenTheNetworkIsRefused() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // Makes addNetwork fail, which is expected to give a failure event at once, with no
        // waiting.
        shadowOf(wifiManager).setAddNetworkFailure();
        module.connectWifi("Home", "secret123");

        assertEvents(result(false, "Home", "WIFI连接失败"));
    }

    @Test
    public void connectWifiBelowAndroid10FailsWhenNoNetworkIsJoinedInTime() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        module.connectWifi("Home", "secret123");
        // Moving the clock one minute forward sets off the timeout, so the join that follows must
        // not add a success.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMinutes(1));
        joined("Home");

        assertEvents(result(false, "Home", "WIFI连接失败"));
    }

    @Test
    public void setWifiEnableSwitchesOnlyBelowAndroid10() {
        wifiManager.setWifiEnabled(true);
        // At the default SDK level the call is expected to leave Wi-Fi as it was.
        WifiAutoManager.getInstance().setWifiEnable(activity, false);
        assertTrue(wifiManager.isWifiEnabled());

        // From API 28 down, setWifiEnable is expected to switch Wi-Fi in both directions.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        WifiAutoManager.getInstance().setWifiEnable(activity, false);
        assertFalse(wifiManager.isWifiEnabled());
        WifiAutoManager.getInstance().setWifiEnable(activity, true);
        assertTrue(wifiManager.isWifiEnabled());
    }
}
