/*
 * Handles connectivity-change broadcasts for AccessNetStateService. When the active network
 * reports CONNECTED, it sends the service's reachableAction broadcast. Otherwise it shows a short,
 * centred toast saying the network is unavailable.
 */
package com.eltavo.slowlife.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.eltavo.slowlife.util.LogUtil;

class NetStateReceiver extends BroadcastReceiver {
	final AccessNetStateService service;

	NetStateReceiver(AccessNetStateService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.log("onReceive");
		// 检查网络可用性
		String toastText = "当前网络不可用.";
		// The system service is looked up through the owning service, which is fixed at
		// construction, rather than through the context passed in.
		ConnectivityManager manager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		int duration = Toast.LENGTH_SHORT;
		// Both a missing active network (null) and any state other than CONNECTED, such as
		// CONNECTING, take the toast branch.
		if (network != null && network.getState() == NetworkInfo.State.CONNECTED) {
			Intent reachable = new Intent();
			reachable.setAction(AccessNetStateService.reachableAction);
			service.sendBroadcast(reachable);
		} else {
			Toast toast = Toast.makeText(context, toastText, duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

}
