/*
 * Runnable whose every run simply calls the static SignalMonitor.refresh method.
 */
package com.fentenix.net;

final class RefreshTask implements Runnable {
	@Override
	public final void run() {
		SignalMonitor.refresh();
	}
}
