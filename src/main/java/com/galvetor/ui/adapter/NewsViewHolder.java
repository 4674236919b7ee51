/*
 * Caches one news row's picture and title views, kept in the row's tag.
 */
package com.galvetor.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NewsViewHolder {
	final NewsAdapter adapter;

	NewsViewHolder(NewsAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView image;
	TextView title;
}
