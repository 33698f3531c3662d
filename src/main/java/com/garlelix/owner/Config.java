/*
 * Static settings read throughout the app: the mall's site root, the tab titles, page lists,
 * blocked domains and app ids. MainActivityTest shows the effects: a request to a listed domain
 * gets an empty response, pay_success.php shows no back arrow, and targetSelfPage links stay in
 * the current WebView. The tests and Launch assign baseurl and MainActivityTest restores it
 * afterwards.
 */
package com.garlelix.owner;

import com.garlelix.wxpay.Constants;

/**
 * The mall's site and the app's settings.
 */
public class Config {

	// 商城手机站地址；不设为final，便于运行时指向本机
	public static String baseurl = "http://www.shop.example/mobile/";

	// 四个tab的标题
	public static final String[] navList = {"首页", "服务", "社区", "我的"};

	/**
	 * Shown as the title when MainActivityTest starts the activity with no network.
	 */
	public static final String noConnectTips = "网络未连接";

	// 不显示返回箭头的页面
	public static final String[] noshowBackPage = {"pay_success.php"};

	// 拦截请求的域名
	public static final String[] domainRefuse = {"ads.example", "stat.example"};

	// 在当前窗口打开的页面
	public static final String[] targetSelfPage = {"pay_success.php", "user_forum_list.php"};

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	public static final String WX_APP_ID = Constants.APP_ID;
}
