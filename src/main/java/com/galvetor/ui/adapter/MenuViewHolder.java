/*
 * Caches a menu row's label view, kept in the row's tag.
 */
package com.galvetor.ui.adapter;

import android.widget.TextView;

class MenuViewHolder {
	final MenuAdapter adapter;

	MenuViewHolder(MenuAdapter adapter) {
		this.adapter = adapter;
	}

	TextView label;
}
