package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

/**
 * Stand-in for the Weibo SDK (not served by any registry): nothing in the app creates one, so no
 * result is ever handed to it.
 */
public class SsoHandler {
	/**
	 * Does nothing in this stub, unlike the Weibo SDK, which hands the result to its sign-in
	 * listener.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
