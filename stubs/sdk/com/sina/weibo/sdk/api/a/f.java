// Stand-in for the Weibo SDK (sign-in and share): receives the answer to a share.
package com.sina.weibo.sdk.api.a;

public interface f {
	void a(c response);
}
