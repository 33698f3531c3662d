/*
 * Base broadcast receiver that, on its first broadcast, registers a signal-strength listener with
 * the telephony service; that listener keeps signalLevel up to date. Connectivity-change intents
 * are then passed to the subclass through onConnectivityChanged.
 */
package com.fentenix.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 监听网络变化，并给出信号强度。
 */
abstract class NetworkStateReceiver extends BroadcastReceiver {
	/** 仅在SDK版本不低于7时启用信号强度监听 **/
	private final boolean supported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1);

	private PhoneStateListener listener;
	/**
	 * 信号强度0-4，-1表示未知
	 */
	volatile int signalLevel = -1;

	public void onReceive(Context context, Intent intent) {
		if (supported && listener == null) {
			synchronized (this) {
				// Checked again under the instance lock so two racing broadcasts do not both
				// create and register a listener.
				if (listener == null && supported) {
					listener = new SignalStrengthListener(this);
					TelephonyManager tm = (TelephonyManager) DeviceInfo.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm != null) {
						tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
					} else {
						// Cleared when no telephony service is available, so a later broadcast
						// tries to register again.
						listener = null;
					}
				}
			}
		}
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			onConnectivityChanged();
		}
	}

	public abstract void onConnectivityChanged();

	public static void reset() {
	}
}
