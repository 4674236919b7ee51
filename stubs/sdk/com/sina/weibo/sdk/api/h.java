// Stand-in for the Weibo SDK (sign-in and share): a Weibo message (the shared web page).
package com.sina.weibo.sdk.api;

public class h {
	public WebpageObject a;
}
