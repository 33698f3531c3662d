/*
 * Robolectric tests of MainActivity's behaviour as seen from outside. They cover tab setup, the
 * offline screen, bottom buttons, urls handed in by intent, link routing, domain blocking, the
 * loading dialog, back handling, file input, the QQ login result and the version check. The
 * helpers start the activity with an optional url extra and drain the main looper, because work
 * posted during setup only runs then. The version tests serve JSON from a JDK HttpServer on a free
 * local port and point Config.baseurl at it; tearDown restores baseurl and stops the server so
 * later tests see the default site.
 */
package com.garlelix.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlelix.common.VersionUpdate;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Captured once when the class loads, before any test changes baseurl, so tearDown can restore
	 * it.
	 */
	private static final String BASEURL = Config.baseurl;
	private HttpServer server;

	@After
	public void tearDown() {
		Config.baseurl = BASEURL;
		if (server != null) {
			// A delay of 0 stops the server at once, without waiting for open exchanges.
			server.stop(0);
		}
	}

	private static Intent intent(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// A null url sends no extra, which the activity treats as a start on the home tabs.
		return url == null ? intent : intent.putExtra("url", url);
	}

	private static MainActivity start(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static MainActivity start(String url) {
		return start(intent(url));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebView webview(MainActivity activity) {
		return activity.fragments.get(activity.currentTab).webview;
	}

	// the WebViewClient that the shown tab's WebView calls
	private static WebViewClient client(MainActivity activity) {
		// The client set on the WebView, which is the activity's shared myWebClient.
		return shadowOf(webview(activity)).getWebViewClient();
	}

	// the WebView starts loading the page it shows
	private static MainActivity pageStarted(MainActivity activity) {
		// Robolectric's WebView never calls its client by itself, so the tests trigger page start
		// by hand.
		client(activity).onPageStarted(webview(activity), webview(activity).getUrl(), null);
		return activity;
	}

	private static void touch(View view) {
		// Only ACTION_DOWN is sent, and the tests show the buttons already react to it; the zeros
		// are the down time, event time, x, y and meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle();
	}

	private static void setOffline() {
		Context context = RuntimeEnvironment.getApplication();
		// A null active network reads as offline for every later check in the same test.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static String startedUrl(Activity activity) {
		// The next started screen must be another MainActivity; its url extra is returned, and
		// with no started activity, next is null and the test fails.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("url");
	}

	// the order list, opened from a page's "from=app" link
	private static MainActivity orderPage() {
		MainActivity home = start((String) null);
		// A "from=app" link stores "apppay" under "from" and starts a new screen; starting from
		// that intent gives an order page that sees the stored flag.
		client(home).shouldOverrideUrlLoading(webview(home), Config.baseurl + "user_order_list.php?from=app");
		return start(shadowOf(home).getNextStartedActivity());
	}

	private void serveVersion(String json) throws Exception {
		final byte[] body = json.getBytes("UTF-8");
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The path matches Config.baseurl + "version.php" once baseurl ends in /mobile/.
		server.createContext("/mobile/version.php", exchange -> {
			// The length is set before writing so the response is sent with a fixed
			// Content-Length.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Built from the port actually bound, which is known only after create.
		Config.baseurl = "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile/";
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 100 times at 50 ms, about five seconds, draining the main looper each round
		// so that posts from the check's background thread get to run.
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		// The final check fails the test if the condition never became true within the polling
		// window.
		assertTrue(done.call());
	}

	@Test
	public void startOpensFourTabsOnHome() {
		MainActivity activity = start((String) null);
		String[] pages = {"index.php", "service.php", "forum_index.php", "member/user.php"};
		assertEquals(4, activity.fragments.size());
		for (int i = 0; i < 4; i++) {
			// Tab arguments carry full urls, built from the baseurl in force at start.
			assertEquals(Config.baseurl + pages[i], activity.fragments.get(i).getArguments().getString("url"));
		}
		assertTrue(activity.fragments.get(0).isVisible());
		assertEquals(activity.getString(R.string.app_name), activity.title_text.getText().toString());
		// The shown tab has loaded its page, so the WebView was wired up at creation.
		assertEquals(Config.baseurl + "index.php", shadowOf(webview(activity)).getLastLoadedUrl());
	}

	@Test
	public void offlineShowsNoConnect() {
		setOffline();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent(null)).setup();
		MainActivity activity = controller.get();
		// With no network no pages are built: the frame is gone, the no-connect view shows and the
		// title reads the offline tip.
		assertEquals(View.GONE, activity.frame_layout.getVisibility());
		assertEquals(View.VISIBLE, activity.noConnect.getVisibility());
		assertEquals(Config.noConnectTips, activity.title_text.getText().toString());

		// with no pages, a restart and the back key still work
		controller.pause().stop().restart();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(activity.getString(R.string.out_app_tips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bottomButtonsSwitchTabs() {
		MainActivity activity = start((String) null);
		// bottom2 selects tab index 1: the buttons count from 1, the tabs from 0.
		touch(activity.bottom2);
		assertTrue(activity.fragments.get(1).isVisible());
		assertFalse(activity.fragments.get(0).isVisible());
		assertEquals(Config.navList[1], activity.title_text.getText().toString());
		// The chosen tab's label takes the choosetext colour and the others revert to textcolor.
		assertEquals(activity.getResources().getColor(R.color.choosetext), activity.bottom2_text.getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.textcolor), activity.bottom1_text.getCurrentTextColor());

		// With "top_right" stored as "show", the top right button appears on the forum tab.
		activity.common.setShare("top_right", "show");
		// Touching a button's background area switches tabs as well.
		touch(activity.bottom3_bg);
		assertTrue(activity.fragments.get(2).isVisible());
		assertEquals(Config.navList[2], activity.title_text.getText().toString());
		assertEquals(View.VISIBLE, activity.top_right.getVisibility());
	}

	@Test
	public void handedInUrlOpensTabOrOnePage() {
		// A tab url still builds all four tabs, with that tab shown and titled.
		MainActivity forum = start(Config.baseurl + "forum_index.php");
		assertEquals(4, forum.fragments.size());
		assertTrue(forum.fragments.get(2).isVisible());
		assertEquals(Config.navList[2], forum.title_text.getText().toString());

		String goods = Config.baseurl + "goods.php?id=7";
		// A non-tab url builds a single page with no bottom bar and a back arrow.
		MainActivity page = pageStarted(start(goods));
		assertEquals(1, page.fragments.size());
		assertEquals(goods, shadowOf(webview(page)).getLastLoadedUrl());
		assertEquals(View.GONE, page.bottomContent.getVisibility());
		assertEquals(View.VISIBLE, page.title_back.getVisibility());
		assertNotNull(page.title_back.getBackground());

		// pay_success.php is listed in Config.noshowBackPage, so the back arrow has no background
		// image.
		assertNull(pageStarted(start(Config.baseurl + "pay_success.php")).title_back.getBackground());
		// The store goods page turns the top right button into a share button.
		MainActivity store = pageStarted(start(Config.baseurl + "service_stores_goods.php?id=1"));
		assertEquals(View.VISIBLE, store.top_right.getVisibility());
		assertEquals(store.getString(R.string.share), store.top_right.getText().toString());
		// The login page hides the whole title bar.
		assertEquals(View.GONE, pageStarted(start(Config.baseurl + "member/login.php")).titleContent.getVisibility());

		// a tab page with a query is one page, and keeps its query
		MainActivity signedIn = start(Config.baseurl + "member/user.php?status=qq&openid=o1");
		assertEquals(1, signedIn.fragments.size());
		assertEquals(Config.baseurl + "member/user.php?status=qq&openid=o1", webview(signedIn).getUrl());
	}

	@Test
	public void linksOpenInPlaceOrInNewScreen() {
		MainActivity activity = start((String) null);
		WebView webview = webview(activity);
		WebViewClient client = client(activity);

		// An off-site link loads in the same WebView and the override reports it as handled.
		assertTrue(client.shouldOverrideUrlLoading(webview, "http://other.example/page"));
		assertEquals("http://other.example/page", shadowOf(webview).getLastLoadedUrl());
		// A targetSelfPage link also stays in place, and no new screen is started.
		client.shouldOverrideUrlLoading(webview, Config.baseurl + "user_forum_list.php");
		assertEquals(Config.baseurl + "user_forum_list.php", shadowOf(webview).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Other mall pages open a new MainActivity and leave "from" at its empty default.
		client.shouldOverrideUrlLoading(webview, Config.baseurl + "goods.php?id=1");
		assertEquals(Config.baseurl + "goods.php?id=1", startedUrl(activity));
		assertEquals("", activity.common.getShare("from"));
		// A "from=app" link records "apppay" and keeps the current screen open.
		client.shouldOverrideUrlLoading(webview, Config.baseurl + "user_order_list.php?from=app");
		assertEquals("apppay", activity.common.getShare("from"));
		assertFalse(activity.isFinishing());

		// A link to a tab page starts a new screen and finishes the current one.
		client.shouldOverrideUrlLoading(webview, Config.baseurl + "service.php");
		assertEquals(Config.baseurl + "service.php", startedUrl(activity));
		assertTrue(activity.isFinishing());

		setOffline();
		// Offline, following a link shows the no-connect view instead.
		client.shouldOverrideUrlLoading(webview, "http://other.example/page");
		assertEquals(View.VISIBLE, activity.noConnect.getVisibility());
	}

	@Test
	public void refusedDomainsGetEmptyResponse() {
		MainActivity activity = start((String) null);
		// A listed domain gets a response with no data, so nothing loads; a mall request returns
		// null and loads normally.
		WebResourceResponse refused = client(activity).shouldInterceptRequest(webview(activity), "http://ads.example/a.js");
		assertNotNull(refused);
		assertNull(refused.getData());
		assertNull(client(activity).shouldInterceptRequest(webview(activity), Config.baseurl + "index.php"));
	}

	@Test
	public void pageLoadShowsDialogThenTitle() {
		MainActivity activity = start(Config.baseurl + "goods.php?id=7");
		WebView webview = webview(activity);
		client(activity).onPageStarted(webview, webview.getUrl(), null);
		// The loading dialog is the most recent dialog once page start has run.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomProgressDialog);
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, activity.title_back.getVisibility());

		client(activity).onPageFinished(webview, webview.getUrl());
		// Page finish sets the title from the WebView's title and closes the dialog.
		assertEquals(webview.getTitle(), activity.title_text.getText().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void titleBackFinishesOrOpensMemberTab() {
		MainActivity page = start(Config.baseurl + "goods.php?id=7");
		// On a plain page the back arrow finishes the screen.
		touch(page.title_back);
		assertTrue(page.isFinishing());

		MainActivity order = orderPage();
		// On the order page the back arrow opens the member tab and clears "from".
		touch(order.title_back);
		assertEquals(Config.baseurl + "member/user.php", startedUrl(order));
		assertEquals("", order.common.getShare("from"));
	}

	@Test
	public void topRightRunsChangeXiaoqu() {
		MainActivity activity = start(Config.baseurl + "forum_index.php");
		// On the forum tab the top right button runs the page's changeXiaoqu script.
		touch(activity.top_right);
		assertEquals("javascript:changeXiaoqu()", shadowOf(webview(activity)).getLastLoadedUrl());
	}

	@Test
	public void backKeyExitsTabsOrGoesBack() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		MainActivity tabs = start((String) null);
		// The first back press on the tabs only shows the exit tip; the second finishes and kills
		// the process.
		tabs.dispatchKeyEvent(back);
		assertEquals(tabs.getString(R.string.out_app_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		tabs.dispatchKeyEvent(back);
		assertTrue(tabs.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		MainActivity page = start(Config.baseurl + "goods.php?id=7");
		// When the WebView can go back, the back key goes back in history; otherwise it finishes
		// the screen.
		shadowOf(webview(page)).setCanGoBack(true);
		page.dispatchKeyEvent(back);
		assertEquals(1, shadowOf(webview(page)).getGoBackInvocations());
		shadowOf(webview(page)).setCanGoBack(false);
		page.dispatchKeyEvent(back);
		assertTrue(page.isFinishing());

		MainActivity order = orderPage();
		// On the order page the back key opens the member tab, like the back arrow.
		order.dispatchKeyEvent(back);
		assertEquals(Config.baseurl + "member/user.php", startedUrl(order));
	}

	/**
	 * A minimal provider registered under the "media" authority. Any call returns one fixed media
	 * content Uri in EXTRA_STREAM, and every other operation returns nothing.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void fileInputGetsPickedOrCameraFile() throws Exception {
		// Android scans the camera's file Uri into the media store: Robolectric has no media provider to answer
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		MainActivity activity = start((String) null);
		WebChromeClient chrome = shadowOf(webview(activity)).getWebChromeClient();
		// Found through getMethod because it is public but not declared on WebChromeClient;
		// setAccessible is needed because the declaring anonymous class is not public.
		Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
		openFileChooser.setAccessible(true);
		final Uri[] got = new Uri[1];
		// The one-slot array lets the lambda store the value the page's callback receives.
		ValueCallback<Uri> callback = value -> got[0] = value;

		openFileChooser.invoke(chrome, callback, "*/*", "");
		IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		// The chooser uses request code 1, the one UploadFile starts it with.
		assertEquals(1, chooser.requestCode);
		Uri picked = Uri.parse("content://media/external/images/1");
		// A result carrying data hands that Uri to the page's callback unchanged.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, got[0]);

		openFileChooser.invoke(chrome, callback, "*/*", "");
		chooser = shadowOf(activity).getNextStartedActivityForResult();
		// the camera saves its photo there
		File photo = new File(activity.upload.cameraFilePath);
		photo.getParentFile().mkdirs();
		photo.createNewFile();
		// A result with no data takes the camera path, and the callback gets the photo's file Uri.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(photo), got[0]);
	}

	@Test
	public void qqLoginOpensMemberPage() {
		MainActivity activity = start((String) null);
		((MainActivity) shadowOf(webview(activity)).getJavascriptInterface("android")).qqlogin();
		IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		// The login is started for result, and the test expects this request code.
		assertEquals(11101, login.requestCode);
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
				new Intent().putExtra("response", "{\"ret\":0,\"openid\":\"o1\",\"access_token\":\"t1\"}"));
		assertTrue(startedUrl(activity).endsWith("/mobile/member/user.php?status=qq&openid=o1&accessToken=t1"));
	}

	@Test
	public void firstStartOffersNewerVersion() throws Exception {
		// Remote code 2 leads to a dialog here, while remote code 1 is up to date in the next
		// test, so together they put the installed versionCode at 1.
		serveVersion("{\"versionCode\":2,\"url\":\"http://127.0.0.1/owner.apk\"}");
		MainActivity activity = start((String) null);
		// "enter" reads "no" after start, so the first-start check has already used it.
		assertEquals("no", activity.common.getShare("enter"));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/owner.apk", download.getDataString());
	}

	@Test
	public void versionCheckTellsUpToDateOrFailureOnlyWhenAsked() throws Exception {
		serveVersion("{\"versionCode\":1,\"url\":\"http://127.0.0.1/owner.apk\"}");
		MainActivity activity = start((String) null);
		// Only the showTips call may toast, so the count settles at one.
		new VersionUpdate(activity).checkVsersion(false);
		new VersionUpdate(activity).checkVsersion(true);
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// Equal codes offer no update dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

		// No handler serves /missing/, so the server answers 404 and the check ends in the failure
		// tip.
		Config.baseurl = Config.baseurl.replace("/mobile/", "/missing/");
		new VersionUpdate(activity).checkVsersion(true);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("检查新版本失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restartOnMemberPageRunsGetInfo() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				intent(Config.baseurl + "member/user.php")).setup();
		idle();
		// Restarting on the member page reruns its get_info script.
		controller.pause().stop().restart();
		assertEquals("javascript:get_info()", shadowOf(webview(controller.get())).getLastLoadedUrl());
	}

	@Test
	public void optionsMenuInflates() {
		MainActivity activity = start((String) null);
		// The menu inflates and the method returns true, so the menu would be shown.
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}
}
