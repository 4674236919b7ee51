// Stand-in for the Weibo SDK (sign-in and share): the answer to a share.
package com.sina.weibo.sdk.api.a;

public class c {
	/** Error code: 0 ok, 1 cancelled, 2 failed. */
	public int b;
}
