/*
 * Tracks whether the device has an active, connected network. start registers a receiver for
 * connectivity broadcasts and reads the state once. Each broadcast only posts a RefreshTask to a
 * main-looper handler, so the change takes effect when the main looper runs it. The signal level
 * is read straight from the receiver's signalLevel field; SignalMonitorTest shows
 * SignalStrengthListener filling it from telephony callbacks.
 */
package com.fentenix.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the network: whether it is connected, and the signal level (0-4, -1 unknown).
 */
public class SignalMonitor {
	/**
	 * Bound to the main looper so every posted refresh runs on the UI thread, whichever thread
	 * delivered the broadcast.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private static final NetworkStateReceiver receiver = new NetworkStateReceiver() {
		@Override
		public void onConnectivityChanged() {
			handler.post(new RefreshTask());
		}
	};

	/**
	 * volatile so a value written by refresh on one thread is seen by isConnected on another.
	 */
	private static volatile boolean connected;

	/** Registers for connectivity changes; DeviceInfo.init first. */
	public static void start() {
		// Needs DeviceInfo.init first, because context is read directly here.
		DeviceInfo.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Reads the state at once, since the receiver only reacts to later changes.
		refresh();
	}

	/** Re-reads the active network. */
	public static void refresh() {
		ConnectivityManager cm = (ConnectivityManager) DeviceInfo.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as offline, and so does an active network that is still
		// connecting.
		connected = info != null && info.isConnected();
	}

	public static boolean isConnected() {
		return connected;
	}

	public static int getSignalLevel() {
		return receiver.signalLevel;
	}
}
