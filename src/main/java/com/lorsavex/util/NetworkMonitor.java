/*
 * Reports how usable the network is to the job queue. getNetworkStatus builds a status code from
 * idle mode, the active network and the Wi-Fi-only preference. notifyListener pushes a fresh
 * status whenever the system signals a change. From Lollipop on, a callback fires for each new
 * internet network, and from Marshmallow on, a receiver also fires on idle-mode changes. Older
 * versions use the connectivity broadcast instead.
 */
package com.lorsavex.util;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.PowerManager;

import com.birbit.android.jobqueue.network.NetworkEventProvider;
import com.birbit.android.jobqueue.network.NetworkUtil;

public class NetworkMonitor implements NetworkUtil, NetworkEventProvider
{

	private NetworkEventProvider.Listener listener;

	public NetworkMonitor(Context context)
	{
		// The receivers and the callback keep this application context and are not removed here,
		// so they do not hold on to an activity that was passed in.
		context = context.getApplicationContext();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				registerIdleReceiver(context);
			registerNetworkCallback(context);
		}
		else
		{
			context.registerReceiver(new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					notifyListener(context);
				}
			}, buildConnectivityFilter());
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static IntentFilter buildConnectivityFilter()
	{
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			intentFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
		return intentFilter;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void registerIdleReceiver(Context context)
	{
		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				NetworkMonitor.this.notifyListener(context);
			}
		}, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void registerNetworkCallback(final Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkRequest.Builder builder = new NetworkRequest.Builder();
		// Only unrestricted networks with internet access trigger onAvailable. Losing a network
		// sends no notice, because only onAvailable is overridden.
		builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
		NetworkRequest request = builder.build();
		connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback()
		{
			@Override
			public void onAvailable(Network network)
			{
				NetworkMonitor.this.notifyListener(context);
			}
		});
	}

	// 0: no network or idle-restricted, 1: network present but not usable, 2: usable
	@Override
	public int getNetworkStatus(Context context)
	{
		// Idle mode without a battery-optimization exemption counts as no network, whatever the
		// connection state.
		if (PowerUtils.isBatteryRestricted(context)) return 0;

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null) return 0;
		boolean ok = true;
		// Example: with Wi-Fi-only set and a connected mobile network, ok is false, so the status
		// is 1 rather than 2.
		if (AutoSendPrefs.getInstance().isWifiOnly())
			ok = info.getType() == ConnectivityManager.TYPE_WIFI;
		if (info.isConnected() && ok)
			return 2;
		else
			return 1;
	}

	@Override
	public void setListener(NetworkEventProvider.Listener listener)
	{
		this.listener = listener;
	}

	void notifyListener(Context context)
	{
		// Changes that arrive before setListener is called are dropped, not queued.
		if (listener == null) return;
		listener.onNetworkChange(getNetworkStatus(context));
	}

}
