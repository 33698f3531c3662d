package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ sign-in SDK (not served by any registry). login asks for the sign-in with
 * the intent action {@link #ACTION_LOGIN} for result {@link #REQUEST_LOGIN}; what comes back
 * carries the answer as JSON in the extra "response", or the extras "errorCode" and
 * "errorMessage" when it failed.
 */
public class Tencent {
	public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
	public static final int REQUEST_LOGIN = 11101;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	/**
	 * The context is ignored in this stub, while the QQ SDK's createInstance uses it to set up the
	 * instance.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putExtra("appId", appId);
		intent.putExtra("scope", scope);
		activity.startActivityForResult(intent, REQUEST_LOGIN);
		return 0;
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		if (data == null) {
			listener.onCancel();
		} else if (data.hasExtra("errorCode")) {
			listener.onError(new UiError(data.getIntExtra("errorCode", -1), data.getStringExtra("errorMessage")));
		} else {
			try {
				listener.onComplete(new JSONObject(data.getStringExtra("response")));
			} catch (JSONException e) {
				listener.onError(new UiError(-1, String.valueOf(e.getMessage())));
			}
		}
		return true;
	}
}
