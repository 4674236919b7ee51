/*
 * Pairs a count with an array of CQDailyRadio entries.
 */
package com.galvetor.Json;

public class RadioJson
{
	public int count;
	public CQDailyRadio[] radioinfo;
}
