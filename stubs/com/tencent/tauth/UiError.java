package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK (not served by any registry): a failed sign-in.
 */
public class UiError {
	public final int errorCode;
	/**
	 * No errorDetail field, which the QQ SDK's UiError also has.
	 */
	public final String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
