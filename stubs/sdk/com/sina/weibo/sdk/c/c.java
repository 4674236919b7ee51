// Stand-in for the Weibo SDK (sign-in and share): its exception.
package com.sina.weibo.sdk.c;

public class c extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public c(String message) {
		super(message);
	}
}
