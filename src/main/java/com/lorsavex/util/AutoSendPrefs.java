/*
 * Lazily creates one shared holder around the app's default SharedPreferences and reads the
 * auto-send Wi-Fi-only flag, which the network monitor consults when it computes its status.
 */
package com.lorsavex.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AutoSendPrefs
{
	
	static
	{
		LoggerProvider.getLogger(AutoSendPrefs.class);
	}

	private static AutoSendPrefs instance;
	private SharedPreferences prefs;

	private AutoSendPrefs()
	{
	}

	public static AutoSendPrefs getInstance()
	{
		if (instance == null)
		{
			instance = new AutoSendPrefs();
			instance.prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getInstance().getApplicationContext());
		}
		return instance;
	}

	public boolean isWifiOnly()
	{
		// Defaults to false when the key was never stored, so any connected network counts as
		// usable.
		return prefs.getBoolean("autosend_wifionly", false);
	}
}
