// Stand-in for the Weibo SDK (sign-in and share): its utility for new identities.
package com.sina.weibo.sdk.d;

import java.util.UUID;

public class q {
	private q() {
	}

	/** A new GUID string. */
	public static String a() {
		return UUID.randomUUID().toString();
	}
}
