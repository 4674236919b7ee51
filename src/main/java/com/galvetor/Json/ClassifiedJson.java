/*
 * Plain holder for a user id plus arrays of base config entries and article, coupon and event menu
 * entries.
 */
package com.galvetor.Json;

import com.galvetor.menu.ArticaleMenu;
import com.galvetor.menu.Baseconfig;
import com.galvetor.menu.CouponMenu;
import com.galvetor.menu.EventMenu;

public class ClassifiedJson
{
	public int uid;
	public Baseconfig[] baseconfig;
	public ArticaleMenu[] articletype;
	public CouponMenu[] coupontype;
	public EventMenu[] eventtype;
}
