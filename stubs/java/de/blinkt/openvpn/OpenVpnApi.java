/*
 * Stand-in for the OpenVPN engine's start call (the engine is not served by any registry here).
 * It hands the profile to the stand-in OpenVPNService, which walks the connection levels.
 */
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

public class OpenVpnApi {

    public static void startVpn(Context context, String config, String username, String password) throws RemoteException {
        OpenVPNService.startSession(context.getApplicationContext(), config, username, password);
    }
}
