/*
 * Base fragment that subscribes itself to the default EventBus from onCreate until onDestroy, and
 * loads the two preference singletons when it is constructed.
 */
package com.lorsavex.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

public  class EventFragment extends Fragment
{
	
	static
	{
		LoggerProvider.getLogger(EventFragment.class);
	}

	private void registerEventBus()
	{
		try
		{
			EventBus.getDefault().register(this);
		}
		catch (Throwable t)
		{
			// we might have no @Subscribe method
		}
	}

	private void unregisterEventBus()
	{
		try
		{
			EventBus.getDefault().unregister(this);
		}
		catch (Throwable t)
		{
			// we might not have subscribed
		}
	}

	public EventFragment()
	{
		// load singletons
		AutoSendPrefs.getInstance();
		SettingsPrefs.getInstance();
	}

	@Override
	public void onDestroy()
	{
		// Unregistering happens before super.onDestroy, so no events reach the fragment while it
		// is being torn down.
		unregisterEventBus();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		registerEventBus();
	}
}
