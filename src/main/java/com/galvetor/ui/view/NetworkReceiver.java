/*
 * Receives connectivity broadcasts and calls the fragment's onNetworkChanged() only when
 * NetworkUtil reports a network available, so losing the connection triggers nothing.
 */
package com.galvetor.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.sytavik.wbpalmstar.widgetone.uexyulele.NetworkUtil;

class NetworkReceiver extends BroadcastReceiver {
	final NetworkAwareFragment fragment;
	 NetworkReceiver(NetworkAwareFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(NetworkUtil.isNetworkAvailable()){
			fragment.onNetworkChanged();
		}	
	}
}
