/*
 * Runs the whole plug-in flow in Robolectric with an SSID and a password taken from the system
 * properties ssid and password. It fakes availability on every registered network callback, then
 * unregisters and cancels the bind, and prints the name and parameters of each recorded event. It
 * asserts nothing, so it is only a demonstration.
 */
package com.elvofen.wifisdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class WifiPluginExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDKInstance uniSDKInstance = new UniSDKInstance(activity);
        WifiModule module = new WifiModule();
        module.mUniSDKInstance = uniSDKInstance;

        // Set them with -Dssid and -Dpassword; an unset property gives null.
        module.connectWifi(System.getProperty("ssid"), System.getProperty("password"));
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The loop also copes with no registered callback at all, for example when the password is
        // empty.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        module.unregisterNetwork();
        module.cancelWifiBind();

        uniSDKInstance.getEvents().forEach(event -> System.out.println(event.getKey() + " " + event.getValue()));
    }
}
