/*
 * Stand-in for the OpenVPN engine's service. It opens no tunnel: a session reads the profile's
 * "remote" and "proto" lines and walks the engine's connection levels on the main thread, sending
 * them as "level_intent" broadcasts, its log lines to the app's log buffer with a "log_messages"
 * broadcast, and its byte counts (nothing passes through it) as "stat_data_intent" and to the
 * VpnStatus listeners.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

import app.util.UiHelper;

public class OpenVPNService extends Service {
    /** Milliseconds between two steps of a session. */
    static final long STEP_MS = 400;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public OpenVPNService getManagement() {
        return this;
    }

    /** Ends the current session; the app shows the disconnected state itself. */
    public boolean stopVPN(boolean replaceConnection) {
        // Cancels every pending step and traffic post, and broadcasts no level. The engine's
        // stopVPN closes the tunnel, which this stub never opens.
        handler.removeCallbacksAndMessages(null);
        return true;
    }

    public static String humanReadableByteCount(long bytes, boolean speed) {
        String unit = speed ? "bit/s" : "B";
        long value = speed ? bytes * 8 : bytes;
        if (value < 1024) {
            return value + " " + unit;
        }
        int exp = (int) (Math.log(value) / Math.log(1024));
        return String.format(Locale.US, "%.1f %c%s", value / Math.pow(1024, exp), "kMGTPE".charAt(exp - 1), unit);
    }

    public static void startSession(final Context context, String config, String username, String password) {
        handler.removeCallbacksAndMessages(null);
        String remote = null, proto = "udp";
        for (String line : config.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("remote") && words.length > 1) {
                remote = words[1] + (words.length > 2 ? ":" + words[2] : "");
            } else if (words[0].equals("proto") && words.length > 1) {
                proto = words[1];
            }
        }
        if (remote == null) {
            step(context, 0, "LEVEL_NOTCONNECTED", "The profile names no remote");
            return;
        }
        step(context, 0, "LEVEL_START", "Starting the tunnel to " + remote + " over " + proto);
        step(context, 1, "LEVEL_CONNECTING_NO_SERVER_REPLY_YET", "Connecting to " + remote);
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            step(context, 2, "LEVEL_AUTH_FAILED", "Authentication failed: no username or password");
            return;
        }
        step(context, 2, "LEVEL_CONNECTING_SERVER_REPLIED", "Authenticating as " + username);
        step(context, 3, "LEVEL_CONNECTED", "Connected to " + remote);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent traffic = new Intent("stat_data_intent");
                traffic.putExtra("upDownData", humanReadableByteCount(0, false) + "-" + humanReadableByteCount(0, false));
                LocalBroadcastManager.getInstance(context).sendBroadcast(traffic);
                VpnStatus.updateByteCount(0, 0, 0, 0);
            }
        }, 4 * STEP_MS);
    }

    private static void step(final Context context, int index, final String level, final String log) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UiHelper.appendLog(log);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("log_messages"));
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("level_intent").putExtra("level", level));
            }
        }, index * STEP_MS);
    }
}
