/*
 * Checks for a newer app version on a new background thread. The thread fetches version.php under
 * the current Config.baseurl, parses the body as JSON, and compares its versionCode with the
 * installed package's versionCode. A higher remote code posts a dialog whose download button opens
 * the served url. Otherwise, or on any failure along the way (network, bad JSON, missing key,
 * package lookup), a toast is posted only when showTips is true. Dialogs and toasts go through
 * runOnUiThread because they must be created on the main thread.
 */
package com.garlelix.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.garlelix.owner.Config;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Checks the mall for a newer version of the app. Config.baseurl + "version.php" answers
 * {"versionCode":2,"url":"http://.../owner.apk"}.
 */
public class VersionUpdate {

	/**
	 * Used both as the Context for package lookups and as the host of the dialog, toasts and
	 * download activity.
	 */
	private final Activity activity;

	public VersionUpdate(Activity activity) {
		this.activity = activity;
	}

	//后台读取最新版本，有新版本时提示下载；showTips为true时也提示已是最新或检查失败
	public void checkVsersion(final boolean showTips) {
		new Thread() {
			@Override
			public void run() {
				String tips;
				try {
					// final so the Runnable below can capture it; Config.baseurl is read at call
					// time, so a changed baseurl takes effect on the next check.
					final JSONObject version = new JSONObject(read(Config.baseurl + "version.php"));
					int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					// Only a strictly higher remote code counts: remote 2 against installed 1
					// gives the dialog, while equal codes fall through to the up-to-date tip.
					// getInt throws when versionCode is missing, which ends in the failure tip.
					if (version.getInt("versionCode") > versionCode) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showUpdate(version.optString("url"));
							}
						});
						// Returning here skips the tip, so no toast follows an offered update even
						// when showTips is true.
						return;
					}
					tips = "已是最新版本";
				} catch (Exception e) {
					// Any exception, including the timeouts set in read, leads to the failure tip.
					tips = "检查新版本失败";
				}
				if (showTips) {
					// Copied into a final local because tips is assigned on two paths and so
					// cannot be captured by the Runnable.
					final String msg = tips;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	private void showUpdate(final String url) {
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本")
				.setMessage("是否下载新版本？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW with the url lets whichever app handles that link, usually a
						// browser, do the download.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private static String read(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both waits are capped at 5000 ms, so a stalled server ends in the failure tip instead of
		// holding the thread indefinitely.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		// getInputStream throws for error statuses such as 404, so a missing page ends in the
		// failure tip, as MainActivityTest shows by pointing baseurl at a path with no handler.
		InputStream in = conn.getInputStream();
		try {
			// The \A delimiter matches only at the start of input, so next returns the whole body
			// as one token. An empty body makes next throw, which also lands in the failure tip.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			// Closed in finally so the stream is released even when reading throws.
			in.close();
		}
	}
}
