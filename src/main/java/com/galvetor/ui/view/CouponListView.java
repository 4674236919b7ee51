/*
 * A FrameLayout holding a pull-to-refresh list of coupon menus that MenuManager provides after
 * load(). Pulling is turned off, so the list shows only what was loaded at construction. Tapping a
 * row starts CouponDetailActivity with that coupon's ct_id as an extra.
 */
package com.galvetor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvetor.menu.CouponMenu;
import com.galvetor.ui.activity.CouponDetailActivity;
import com.galvetor.ui.adapter.CouponAdapter;

import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class CouponListView extends FrameLayout implements AdapterView.OnItemClickListener{
	protected PullToRefreshListView listView;
	protected LayoutInflater inflater;
	protected CouponMenu[] menus;
	protected CouponAdapter adapter;
	
	public CouponListView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		// Inflated with a null root, so the layout's own root params are dropped and addView gives
		// it FrameLayout's default match-parent params.
		View view = inflater.inflate(R.layout.fragment_freshlsv, null);
		addView(view);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		listView.setBackgroundColor(Color.rgb(223, 225, 225));
		MenuManager helper = new MenuManager();
		// load() has to run before getCouponMenus(), which reads what it loaded.
		helper.load();
		menus = helper.getCouponMenus();
		adapter = new CouponAdapter(getContext(), menus);
		listView.setAdapter(adapter);
		// DISABLED turns off both pull directions, so the list never asks for more data.
		listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(this);
	}
	/**
	 * Builds the same intent as onItemClick, for callers that already hold a CouponMenu.
	 */
	public void openCoupon(CouponMenu coupon){
		Intent intent = new Intent(getContext(), CouponDetailActivity.class);
		intent.putExtra("ct_id", coupon.ct_id);
		getContext().startActivity(intent);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is shifted by one for the pull-to-refresh header
		CouponMenu coupon = menus[position-1];
		// Example: tapping list position 1 opens menus[0] and passes its ct_id.
		Intent intent = new Intent(getContext(), CouponDetailActivity.class);
		intent.putExtra("ct_id", coupon.ct_id);
		getContext().startActivity(intent);
	}
}
