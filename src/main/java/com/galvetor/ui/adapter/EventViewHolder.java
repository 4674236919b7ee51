/*
 * Caches one event row's picture and its title, time and address text views.
 */
package com.galvetor.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class EventViewHolder {
	final EventAdapter adapter;

	EventViewHolder(EventAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView image;
	TextView title, time, address;
}
