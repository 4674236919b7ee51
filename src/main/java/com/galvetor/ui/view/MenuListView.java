/*
 * A ListView that shows one of three menus: article, event or coupon entries taken from
 * MenuManager, each followed by the same four fixed entries. The constructor loads the data,
 * buildMenus builds all three arrays, and the menuType argument picks which one the MenuAdapter
 * shows. Clicks go to the listener handed to that adapter, and refresh and getMenuCount later work
 * on that same adapter.
 */
package com.galvetor.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.galvetor.menu.ArticaleMenu;
import com.galvetor.menu.CouponMenu;
import com.galvetor.menu.EventMenu;
import com.galvetor.menu.Menu;
import com.galvetor.ui.adapter.MenuAdapter;
import com.galvetor.ui.adapter.MenuClickListener;

import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class MenuListView extends ListView {
	
	private ArticaleMenu[] articles;
	private EventMenu[] events;
	private CouponMenu[] coupons;

	/**
	 * Built by buildMenus: the matching data entries first, then update, clear memory, about us
	 * and suggestion.
	 */
	private Menu[] articleMenuItems;
	private Menu[] eventMenuItems;
	private Menu[] couponMenuItems;
	
	protected MenuManager dataHelper = new MenuManager();
	
	/**
	 * The array the adapter was given; it is set once in the constructor.
	 */
	private Menu[] currentMenus;
	private MenuAdapter adapter;
	
	public MenuListView(Context context,MenuClickListener listener,int menuType) {
		super(context);
		
		setDivider(new ColorDrawable(0x33eeeeee));
        setDividerHeight(1);
        // A transparent cache colour hint keeps the list from painting a solid backdrop while it
        // scrolls.
        setCacheColorHint(Color.TRANSPARENT);
        
        // currentMenus and adapter are still null during construction, so each new instance loads
        // the data and builds all three menus, though only one is shown.
        if(currentMenus == null || currentMenus.length == 0){
        	dataHelper.load(); 
        	buildMenus();
        }
        
        if(adapter == null){
        	// 1 selects articles, 2 events and 3 coupons; any other value falls back to articles.
        	switch(menuType){
        		case 1:
        			currentMenus = articleMenuItems;
        			adapter = new MenuAdapter(context,articleMenuItems);
        			break;
        		case 3:
        			currentMenus = couponMenuItems;
        			adapter = new MenuAdapter(context,couponMenuItems);
        			break;
        		case 2:
        			currentMenus = eventMenuItems;
        			adapter = new MenuAdapter(context,eventMenuItems);
        			break;
        		default:
        			currentMenus = articleMenuItems;
        			adapter = new MenuAdapter(context,articleMenuItems);
        			break;
        	}
        }
        setAdapter(adapter);
        // The click listener is set on the adapter, not on the ListView.
        adapter.setListener(listener);
	}
	
	private void buildMenus() {
		articles = dataHelper.getArticleMenus();
		coupons = dataHelper.getCouponMenus();
		events = dataHelper.getEventMenus();
		// idx is the next free slot, so the fixed entries land after the data entries; it is reset
		// to 0 before each of the other two menus.
		int idx = 0;
		if(articles != null && articles.length != 0){
			// Four extra slots hold the fixed entries; for example, 3 articles give length 7, with
			// the articles at 0-2 and the fixed entries at 3-6.
			articleMenuItems = new Menu[articles.length+4];
			for(ArticaleMenu a : articles){
                Menu menu = new Menu(a);
                articleMenuItems[idx++] = menu;
            }
		}else{
			// Null or empty data leaves only the four fixed entries, written at 0-3.
			articleMenuItems = new Menu[4];
		}
        articleMenuItems[idx++] = new Menu(this.getContext().getString(R.string.menu_update));
        articleMenuItems[idx++] = new Menu(this.getContext().getString(R.string.menu_clearmemory));
        articleMenuItems[idx++] = new Menu(this.getContext().getString(R.string.menu_aboutus));
        articleMenuItems[idx++] = new Menu(this.getContext().getString(R.string.menu_suggesstion));
        
        idx = 0;
        if(coupons != null && coupons.length != 0){
			couponMenuItems = new Menu[coupons.length+4];
			for(CouponMenu a : coupons){
				Menu menu = new Menu(a);
				couponMenuItems[idx++] = menu;
            }
		}else{
			couponMenuItems = new Menu[4];
		}
        couponMenuItems[idx++] = new Menu(this.getContext().getString(R.string.menu_update));
        couponMenuItems[idx++] = new Menu(this.getContext().getString(R.string.menu_clearmemory));
        couponMenuItems[idx++] = new Menu(this.getContext().getString(R.string.menu_aboutus));
        couponMenuItems[idx++] = new Menu(this.getContext().getString(R.string.menu_suggesstion));
        
        idx = 0;
        if(events != null && events.length != 0){
			eventMenuItems = new Menu[events.length+4];
			for(EventMenu a : events){
				Menu menu = new Menu(a);
				eventMenuItems[idx++] = menu;
            }
		}else{
			eventMenuItems = new Menu[4];
		}
        eventMenuItems[idx++] = new Menu(this.getContext().getString(R.string.menu_update));
        eventMenuItems[idx++] = new Menu(this.getContext().getString(R.string.menu_clearmemory));
        eventMenuItems[idx++] = new Menu(this.getContext().getString(R.string.menu_aboutus));
        eventMenuItems[idx++] = new Menu(this.getContext().getString(R.string.menu_suggesstion));
	}
	
	public void refresh() {
		if(adapter != null){
			// Clears the adapter's selection, then redraws the rows.
			adapter.clearSelection();
		}
		adapter.notifyDataSetChanged();
	}


	public int getMenuCount() {
		// 0 when there is no adapter; otherwise whatever the adapter reports for the array it was
		// given.
		return adapter == null ? 0 :adapter.getCount();
	}
}
