package com.galvetor.ui.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

class ClearCacheListener implements OnClickListener {
	final MainActivity activity;

	ClearCacheListener(MainActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button clears the image caches and shows the clear-success toast. Any
		// other button does nothing here.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.clear_memory_sucess),
					Toast.LENGTH_SHORT).show();

		}

	}
}
