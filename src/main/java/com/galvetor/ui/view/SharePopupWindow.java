/*
 * A full-width popup holding the share layout, shown at the bottom of the window. The constructor
 * sets its size and touch behaviour. show sets the background and animation, then places the
 * popup.
 */
package com.galvetor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class SharePopupWindow extends PopupWindow {
	private View anchor;
	private Context context;

	public SharePopupWindow(Context context, View anchor) {
		super(context);
		this.context = context;
		this.anchor = anchor;

		View contentView = LayoutInflater.from(context).inflate(R.layout.view_share, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable let a tap outside the popup or the back key dismiss it.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
	}

	public void show() {
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		Drawable bg = context.getResources().getDrawable(R.drawable.bg_popwindow);
		setBackgroundDrawable(bg);
		setAnimationStyle(R.style.style_popwindow_bottom_show_hide);
		// Bottom gravity with y 0 places the popup flush with the bottom edge. x is taken from the
		// anchor's window position.
		showAtLocation(anchor, Gravity.BOTTOM, location[0], 0);
	}

}
