package com.lorsavex.util;

import android.app.Application;

/**
 * The app's Application; the preference singletons take their context from it.
 */
public class AppSettings extends Application
{

	/**
	 * Stays null until onCreate runs. Earlier callers get null.
	 */
	private static AppSettings instance;

	public static AppSettings getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}
}
