// Stand-in for the QQ connect SDK (sign-in and share): the listener that receives its answers.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
