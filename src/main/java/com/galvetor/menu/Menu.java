/*
 * Wraps an event, coupon or article entry, or a string, together with its label text.
 */
package com.galvetor.menu;

public class Menu {

	private Object obj;
	public String menuStr;

	public Menu(Object obj) {
		if (obj instanceof EventMenu) {
			menuStr = ((EventMenu) obj).et_typename;
		} else if (obj instanceof CouponMenu) {
			menuStr = ((CouponMenu) obj).ct_typename;
		} else if (obj instanceof ArticaleMenu) {
			menuStr = ((ArticaleMenu) obj).at_typename;
		} else {
			// Any other object type throws ClassCastException; null gives a null label.
			menuStr = (String) obj;
		}
		this.obj = obj;
	}

	public Object getMenu() {
		return obj;
	}

}
