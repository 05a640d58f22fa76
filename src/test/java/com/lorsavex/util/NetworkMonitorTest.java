/*
 * Drives NetworkMonitor through connectivity states that Robolectric can fake and checks the
 * status number it returns. With no active network the status is 0, and a connected network gives
 * 2. Once the Wi-Fi-only preference is on, a connected mobile network or a disconnected Wi-Fi
 * gives 1. A device-idle broadcast must then reach the listener as 0.
 */
package com.lorsavex.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.lorsavex.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    @Test
    public void statusFollowsNetworkWifiRuleAndIdleMode() throws Exception {
        Field instance = AutoSendPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Sets the static AutoSendPrefs field "instance" to null through reflection, so no
        // instance kept by an earlier test in this process is reused.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkMonitor monitor = new NetworkMonitor(app);
        List<Integer> heard = new ArrayList<>();
        monitor.setListener(heard::add);

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, monitor.getNetworkStatus(app));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        assertEquals(2, monitor.getNetworkStatus(app));
        // commit writes the preference synchronously, so the very next status read already sees
        // Wi-Fi only.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autosend_wifionly", true).commit();
        assertEquals(1, monitor.getNetworkStatus(app));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, monitor.getNetworkStatus(app));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(1, monitor.getNetworkStatus(app));

        // Idle mode is set on the shadow first, because the broadcast carries no state and the
        // monitor must read it when it reacts.
        shadowOf((PowerManager) app.getSystemService(Application.POWER_SERVICE)).setIsDeviceIdleMode(true);
        app.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        // The listener is reached only through the broadcast, so the test waits until it has heard
        // something and then checks only the latest value.
        Screens.waitFor(() -> !heard.isEmpty());
        assertEquals(0, (int) heard.get(heard.size() - 1));
    }
}
