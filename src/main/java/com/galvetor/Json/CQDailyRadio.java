/*
 * Holds one radio item; getPicList prefixes a_listpic with the fixed app host, and inPlaying
 * starts false.
 */
package com.galvetor.Json;

public class CQDailyRadio
{
	public  String a_id;
	public String a_title;
	public String a_remark;
	public String a_radiofile;
	public String a_listpic;
	
	public boolean inPlaying=false;
	public String getPicList()
	{
		return "http://app.example/"+a_listpic;
	}
}
