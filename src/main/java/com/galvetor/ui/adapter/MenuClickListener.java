/*
 * Callback that receives the Menu whose label was clicked in MenuAdapter.
 */
package com.galvetor.ui.adapter;

import com.galvetor.menu.Menu;

public interface MenuClickListener {
	public void onMenuSelected(Menu menu);
}
