/*
 * Sends every traced line to Android's info log under its tag, ignoring thread and time, through
 * one shared instance.
 */
package com.fentenix.logging;

import android.util.Log;

/**
 * The console sink: puts lines to the Android log.
 */
public class TraceHub implements TraceSink {
	public static final TraceHub instance = new TraceHub();

	@Override
	public void trace(Thread thread, long time, String tag, String msg) {
		Log.i(tag, msg);
	}
}
