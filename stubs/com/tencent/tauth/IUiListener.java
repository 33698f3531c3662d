package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK (not served by any registry): the sign-in result's listener.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
