/*
 * A manual harness that starts MainActivity as Android would and reports what the first screen
 * shows. System properties can redirect Config.baseurl and hand in a start url before the activity
 * is built. After the main looper drains, it fires onPageStarted on the shown tab, because
 * Robolectric's WebView never calls its client by itself, then lets a second of looper time pass.
 * It prints the title, tab, bars and url, and renders the window into a PNG using native graphics.
 */
package com.garlelix.owner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: mvn -B test -Dtest=Launch [-Durl=...] [-Dbaseurl=...].
 * Prints the screen's state and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		if (System.getProperty("baseurl") != null) {
			// Must be set before the activity is built, since the tab urls are formed from
			// Config.baseurl when MainActivity starts.
			Config.baseurl = System.getProperty("baseurl");
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (System.getProperty("url") != null) {
			// Without a url extra the activity opens the four tabs on the home page, as
			// MainActivityTest shows.
			intent.putExtra("url", System.getProperty("url"));
		}
		// setup drives create, start, resume and visible, so the window is attached and laid out.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Runs tasks posted during setup before any state is read.
		shadowOf(Looper.getMainLooper()).idle();
		// the WebView starts loading its page; no mall answers here, so it never finishes
		WebView webview = activity.fragments.get(activity.currentTab).webview;
		// Triggers the page-start handling (loading dialog, title and back arrow) that a real page
		// load would trigger.
		shadowOf(webview).getWebViewClient().onPageStarted(webview, webview.getUrl(), null);
		// Advances the paused looper's clock by one second and runs the delayed tasks that fall
		// due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		System.out.println("title: " + activity.title_text.getText());
		System.out.println("tab: " + activity.currentTab + " of " + activity.fragments.size());
		System.out.println("bottom bar shown: " + (activity.bottomContent.getVisibility() == View.VISIBLE));
		System.out.println("back arrow shown: " + (activity.title_back.getVisibility() == View.VISIBLE));
		System.out.println("url: " + webview.getUrl());

		View screen = activity.getWindow().getDecorView();
		// The decor view's laid-out size gives the image size; ARGB_8888 keeps full colour with
		// alpha.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// target is Maven's build folder under the working directory, which exists when the run
		// goes through mvn.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/screen.png");
	}
}
