/*
 * Event menu entry: an id plus the type name used as its label.
 */
package com.galvetor.menu;

public class EventMenu {
	/**
	 * 活动id
	 */
	public String et_id;

	/**
	 * 活动名称
	 */
	public String et_typename;

}
