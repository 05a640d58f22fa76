package com.lorsavex.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public  class EventFragment extends Fragment
{
	
	static
	{
		LoggerRegistry.register(EventFragment.class);
	}

	private void registerEventBus()
	{
		f.a.a.c_2.c().b(this);
	}

	private void unregisterEventBus()
	{
		try
		{
			f.a.a.c_2.c().c(this);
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
	public void L()
	{
		unregisterEventBus();
		super.L();
	}

	@Override
	public void c(Bundle savedInstanceState)
	{
		super.c(savedInstanceState);
		registerEventBus();
	}
}
