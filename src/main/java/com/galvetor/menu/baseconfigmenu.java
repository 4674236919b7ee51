/*
 * Same fields as Baseconfig: a record id and its mall web address.
 */
package com.galvetor.menu;

public class baseconfigmenu {
	
	/**
	 * id
	 */
	public String bc_id;
	
	/**
	 * 商城网址
	 */
	public String bc_mallurl;

}
