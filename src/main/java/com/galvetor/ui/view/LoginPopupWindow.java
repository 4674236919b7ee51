/*
 * A popup that shows the login layout across the full width at the height of its content. It takes
 * focus and accepts touches inside and outside its area, and it is shown along the bottom of the
 * anchor's window.
 */
package com.galvetor.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class LoginPopupWindow extends PopupWindow {
	private Context context;
	private View anchorView;
	public LoginPopupWindow(Context context,View anchorView) {
		super(context);
		this.context = context;
		this.anchorView = anchorView;
		View contentView = LayoutInflater.from(context).inflate(R.layout.view_login, null);
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
	}
	public void showAtBottom(){
		int[] location = new int[2]; 

		// Only the anchor's x position is used below; the y offset is 0, so with BOTTOM gravity
		// the popup sits on the window's bottom edge.
		anchorView.getLocationInWindow(location); 
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popwindow)); 
		// 设置动画效果 
		this.setAnimationStyle(R.style.style_popwindow_bottom_show_hide); 
		this.showAtLocation(anchorView, 
		        Gravity.BOTTOM, location[0], 0);
	}
}
