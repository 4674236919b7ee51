/*
 * Lists menu labels and draws the last clicked one brighter than the rest. Each label's click
 * reaches onClick, which records the selection, hands the menu to the registered MenuClickListener
 * and refreshes the list so the colours are redrawn.
 */
package com.galvetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvetor.menu.Menu;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class MenuAdapter extends BaseAdapter implements View.OnClickListener {

	private Menu[] menus;
	private Context context;
	/**
	 * Matched by reference against each row's menu; entries wrapping a plain string never become
	 * selected.
	 */
	private Menu selectedMenu;
	private MenuClickListener listener;

	public MenuAdapter(Context context, Menu[] menus) {
		this.menus = menus;
		this.context = context;
	}

	public void clearSelection() {
		selectedMenu = null;
	}

	public void setListener(MenuClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return menus == null ? 0 : menus.length;
	}

	@Override
	public Object getItem(int position) {
		return menus[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder;
		Menu menu = menus[position];
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_menu, null);
			holder = new MenuViewHolder(this);
			holder.label = (TextView) convertView
					.findViewById(R.id.tv_adapter_menu);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		holder.label.setText(menu.menuStr);
		holder.label.setOnClickListener(this);
		if (selectedMenu != null && selectedMenu == menu) {
			// Alpha 0xee makes the selected label nearly opaque white; 0x88 leaves the others
			// about half transparent.
			holder.label.setTextColor(0xeeffffff);
		} else {
			holder.label.setTextColor(0x88ffffff);
		}
		// The row's current menu is stored on the label under this id on every bind, so onClick on
		// a recycled label reads the right menu.
		holder.label.setTag(R.id.tv_adapter_menu, menu);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Menu menu = (Menu) v.getTag(R.id.tv_adapter_menu);
		if (!(menu.getMenu() instanceof String)) {
			selectedMenu = menu;
		}
		if (listener != null) {
			listener.onMenuSelected(menu);
		}
		notifyDataSetChanged();
	}

}
