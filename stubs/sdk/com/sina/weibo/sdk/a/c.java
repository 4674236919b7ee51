// Stand-in for the Weibo SDK (sign-in and share): the sign-in listener.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c {
	/** The user cancelled. */
	void a();

	/** Signed in: the values hold uid, access_token, expires_in and refresh_token. */
	void a(Bundle values);

	/** Sign-in failed. */
	void a(com.sina.weibo.sdk.c.c e);
}
