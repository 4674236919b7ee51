// Stand-in for the Weibo SDK (sign-in and share): the send-message request.
package com.sina.weibo.sdk.api.a;

public class h {
	/** Transaction. */
	public String a;
	/** The message. */
	public com.sina.weibo.sdk.api.h c;
}
