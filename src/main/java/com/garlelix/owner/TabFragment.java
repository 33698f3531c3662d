/*
 * A Fragment holding one WebView that loads the url stored in its arguments. Its host must be
 * MainActivity. All tabs share that activity's myWebClient, page file inputs are routed to a fresh
 * UploadFile stored on the activity along with the page's callback, and the activity is exposed to
 * page JavaScript as "android". The chooser's result comes back to the activity under request code
 * 1, where the stored callback is answered.
 */
package com.garlelix.owner;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garlelix.common.UploadFile;

/**
 * One tab of MainActivity: a WebView showing its url.
 */
public class TabFragment extends Fragment {

	/**
	 * Assigned in onCreateView, so it is null until the fragment's view has been created.
	 */
	public WebView webview;

	/**
	 * The url travels in the arguments Bundle, which the system keeps when it recreates the
	 * fragment through its no-argument constructor.
	 */
	public static TabFragment newInstance(String url) {
		TabFragment fragment = new TabFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Casting fails with ClassCastException in any host other than MainActivity.
		final MainActivity activity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.tabfragment, container, false);
		webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// One client object serves every tab, so its callbacks act on whichever tab's WebView
		// calls them.
		webview.setWebViewClient(activity.myWebClient);
		webview.setWebChromeClient(new WebChromeClient() {
			//页面选择文件上传
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				activity.valueCallback = uploadMsg;
				// A new UploadFile per request gives each file input its own camera path.
				activity.upload = new UploadFile(activity);
				activity.upload.openChooser();
			}
		});
		//页面通过android.qqlogin()调用QQ登录
		webview.addJavascriptInterface(activity, "android");
		// Loaded only after the client, chrome client and interface are set, so the first page
		// already goes through them.
		webview.loadUrl(getArguments().getString("url"));
		return view;
	}
}
