/*
 * Coupon entry whose picture path getPicUrl prefixes with a fixed media host.
 */
package com.galvetor.menu;

public class CouponMenu {
	
	/**
	 * 优惠券id
	 */
	public String ct_id;
	/**
	 * 优惠券图片
	 */
	public String ct_pic;
	/**
	 * 该优惠券的标题
	 */
	public String ct_typename;
	
	public String getPicUrl(){
		return "http://media.example/"+ct_pic;
	}

}
