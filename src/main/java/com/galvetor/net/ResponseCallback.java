/*
 * Receives the request URL, result code 1 or 0, and the body, which is null on 0.
 */
package com.galvetor.net;

public interface ResponseCallback{
	public void onResponse(String url, byte resultCode, String result);
}
