/*
 * Stand-in for the OpenVPN engine's profile store. The stand-in keeps no saved profiles, so there is
 * no connected profile to mark.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

public class ProfileManager {

    public static void setConntectedVpnProfileDisconnected(Context context) {
    }
}
