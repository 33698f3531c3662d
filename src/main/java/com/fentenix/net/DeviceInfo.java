/*
 * Holds the application context handed to init and answers the package name, internal files folder
 * and system services from it. init must run before any getter or before SignalMonitor.start,
 * since until then context is null.
 */
package com.fentenix.net;

import android.content.Context;

import java.io.File;

/**
 * The caller's app: hand in its Context with init before the library is used.
 */
public class DeviceInfo {
	static Context context;

	public static void init(Context context) {
		// Keeping the application context means this static field does not hold on to whatever
		// Activity or Service was passed in.
		DeviceInfo.context = context.getApplicationContext();
	}

	public static String getAppDirName() {
		return context.getPackageName();
	}

	public static File getInternalDir() {
		return context.getFilesDir();
	}

	public static Object getSystemService(String name) {
		return context.getSystemService(name);
	}
}
