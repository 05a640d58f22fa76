/*
 * Lazily builds one shared holder for the app's default SharedPreferences, using the context that
 * AppSettings supplies, in the same way as the auto-send settings.
 */
package com.lorsavex.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsPrefs
{

	private static SettingsPrefs instance;
	private SharedPreferences prefs;

	private SettingsPrefs()
	{
	}

	public static SettingsPrefs getInstance()
	{
		if (instance == null)
		{
			instance = new SettingsPrefs();
			instance.prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getInstance().getApplicationContext());
		}
		return instance;
	}


}
