/*
 * Article menu entry: an id plus the type name Menu shows as its label.
 */
package com.galvetor.menu;

public class ArticaleMenu {

	/**
	 * 文章id
	 */
	public String at_id;

	/**
	 * 类型名称
	 */
	public String at_typename;

}
