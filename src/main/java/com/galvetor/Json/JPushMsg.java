/*
 * Payload parsed from a pushed notification's extra JSON; type selects the detail screen opened.
 */
package com.galvetor.Json;

public class JPushMsg
{
	public final static String id_artical="1";
	public final static String id_coupon="2";
	public final static String id_discount="4";
	public final static String id_paper="3";
	public String type;
	public String id;
	public String url;
}
