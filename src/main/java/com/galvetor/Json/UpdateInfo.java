/*
 * Holds a status, message, URL and version string.
 */
package com.galvetor.Json;

public class UpdateInfo
{
	public int status;
	public String msg;
	public String url;
	public String version;
}
