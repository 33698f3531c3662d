/*
 * Holds the WeChat app ID, merchant number and API key as constants.
 */
package com.garlelix.wxpay;

public class Constants {

	public static final String APP_ID = "YOUR_WX_APP_ID";

	// 账户信息
	public static final String MCH_ID = "YOUR_MCH_ID"; // 商户号

	public static final String API_KEY = "YOUR_API_KEY"; // 自定义的key

}
