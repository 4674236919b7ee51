/*
 * Handles the update-check response. On code 1 it parses an UpdateInfo and either shows a
 * no-update toast or passes the info to the activity's loader. Any other response code does
 * nothing.
 */
package com.galvetor.ui.activity;

import android.widget.Toast;

import com.galvetor.Json.UpdateInfo;

import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

class UpdateListener implements com.galvetor.net.ResponseCallback {
	final MainActivity activity;

	UpdateListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String reqID, byte responseCode, String payload) {
		if (responseCode == 1) {

			com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
			UpdateInfo info = mapper.fromJson(payload, UpdateInfo.class);
			// A failed parse, or a version string equal to the installed version name, counts as
			// no update. Any other version string goes to the loader, even an older one.
			if (info == null || info.version.equals(CQApp.getInstance().getVersionName())) {
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.soft_not_have_upadte),
						Toast.LENGTH_SHORT).show();
			} else {
				activity.loader.handleUpdateInfo(info);
			}
		}
	}
}
