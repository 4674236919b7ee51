package com.galvetor.ui.view;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Subclasses get onNetworkChanged() when a connectivity broadcast arrives and a network is
 * available.
 */
public abstract class NetworkAwareFragment extends Fragment {
	private BroadcastReceiver networkReceiver = new NetworkReceiver(this);
	private IntentFilter intentFilter = new IntentFilter();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered in onCreate() and unregistered in onDestroy(); the two calls pair so the receiver is not
		// left registered.
		getActivity().registerReceiver(networkReceiver, intentFilter);
	}
	
	public abstract void onNetworkChanged();
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(networkReceiver);
	}
}
