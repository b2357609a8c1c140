/*
 * Runs a background service that, on each start, registers a NetStateReceiver for
 * connectivity-change broadcasts and unregisters it in onDestroy. The receiver sends
 * reachableAction back out whenever the active network is connected.
 */
package com.eltavo.slowlife.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

public class AccessNetStateService extends Service {
	/**
	 * This is the action of the broadcast that NetStateReceiver sends when the active connection
	 * is CONNECTED. Listeners match on this exact string.
	 */
	public static String reachableAction = "com_eltavo_action_network_reachable";
	BroadcastReceiver receiver = new NetStateReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
