/*
 * Holds per-activity helpers for MainActivity. getShare and setShare read and write string values
 * in the default shared preferences; a missing key reads as an empty string. getUrl turns relative
 * paths into full urls under Config.baseurl. tabIndex matches a full url exactly against the four
 * tab pages, and showTab, checkTop and checkBottom all build on that match; checkBottom also shows
 * or hides the bottom bar. targetSelf instead tests plain substrings from Config.targetSelfPage.
 */
package com.garlelix.owner;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Helpers of MainActivity: shared values, the tab pages and the bars that go with a URL.
 */
public class CommonFunction {

	// 四个tab的页面
	private static final String[] tabPages = {"index.php", "service.php", "forum_index.php", "member/user.php"};

	private final Activity activity;
	private final LinearLayout bottomContent;

	public CommonFunction(Activity activity, FrameLayout frameLayout, LinearLayout bottomContent) {
		this.activity = activity;
		this.bottomContent = bottomContent;
	}

	public String getShare(String key) {
		return PreferenceManager.getDefaultSharedPreferences(activity).getString(key, "");
	}

	public void setShare(String key, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putString(key, value);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following getShare already sees the value.
		editor.apply();
	}

	//要载入的地址，相对地址加上baseurl
	public String getUrl(String url) {
		// Anything starting with "http", https included, is kept as is; "goods.php?id=7" becomes
		// Config.baseurl + "goods.php?id=7".
		return url.startsWith("http") ? url : Config.baseurl + url;
	}

	//tab页面的序号，其他页面为-1（带参数的不算tab页面）
	private int tabIndex(String url) {
		String fullUrl = getUrl(url);
		for (int i = 0; i < tabPages.length; i++) {
			// Exact equality means a query string disqualifies a page: "member/user.php?status=qq"
			// is not tab 3, and a url on another host never matches.
			if (fullUrl.equals(Config.baseurl + tabPages[i])) {
				return i;
			}
		}
		return -1;
	}

	//要显示的tab，不是tab页面时为0
	public int showTab(String url) {
		// Non-tab pages map to 0: "goods.php?id=7" gives -1 and then 0, while "forum_index.php"
		// gives 2.
		return Math.max(tabIndex(url), 0);
	}

	//是否tab页面，同时显示或隐藏底部导航
	public boolean checkBottom(String url) {
		boolean isTab = checkTop(url);
		// GONE, not INVISIBLE, so the hidden bar also gives up its space.
		bottomContent.setVisibility(isTab ? View.VISIBLE : View.GONE);
		return isTab;
	}

	//是否tab页面
	public boolean checkTop(String url) {
		return tabIndex(url) >= 0;
	}

	//是否在当前窗口打开
	public boolean targetSelf(String url) {
		for (String page : Config.targetSelfPage) {
			// A match anywhere in the url counts, so "pay_success.php?x=1" or any host's path
			// containing a listed name returns true.
			if (url.indexOf(page) > -1) {
				return true;
			}
		}
		return false;
	}

	public void showToastCenter(String msg) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
