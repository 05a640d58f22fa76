/*
 * Tells whether the device is in idle mode while this app lacks a battery-optimization exemption.
 * The network monitor treats that state as having no network.
 */
package com.lorsavex.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class PowerUtils
{

    static
    {
        LoggerProvider.getLogger(PowerUtils.class);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isBatteryRestricted(Context context)
    {
        // Below Marshmallow there is no idle mode, so the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            PowerManager powerMan = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerMan.isDeviceIdleMode()
                    && !powerMan.isIgnoringBatteryOptimizations(context.getPackageName()))
                return true;
        }
        return false;
    }
}
