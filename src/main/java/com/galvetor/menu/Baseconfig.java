/*
 * Holds a config record's id and its mall web address.
 */
package com.galvetor.menu;

public class Baseconfig {

	/**
	 * id
	 */
	public String bc_id;
	
	/**
	 * 商城网址
	 */
	public String bc_mallurl;
}
