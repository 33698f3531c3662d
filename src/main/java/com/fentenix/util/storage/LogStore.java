/*
 * Finds log files by listing two folders on every call: logDir/packageName under the app's
 * internal files folder and under external storage. It merges their entries and sorts them newest
 * first by modification time, then returns the entry at a position. Because nothing is cached, the
 * answer follows files written since the last call. FileTracer uses getCurrent's parent folder as
 * its default location.
 */
package com.fentenix.util.storage;

import android.os.Environment;

import com.fentenix.logging.Logger;
import com.fentenix.net.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the log files in the internal and SD card log folders.
 */
public class LogStore {

	/** The newest log file, or null. */
	public static LogFile getCurrent() {
		return log(0);
	}

	/** The next newest log file, or null. */
	public static LogFile getPrevious() {
		return log(1);
	}

	// the log file at index, newest first, or null
	private static LogFile log(int index) {
		// The same relative path is used under both roots, so internal and SD card logs share one
		// layout.
		String dirSuffix = Logger.logDir + File.separator + DeviceInfo.getAppDirName();
		List<File> logs = new ArrayList<File>();
		for (File dir : new File[] {new File(DeviceInfo.getInternalDir(), dirSuffix),
				new File(Environment.getExternalStorageDirectory(), dirSuffix)}) {
			File[] files = dir.listFiles();
			// listFiles gives null for a missing or unreadable folder; such a folder is skipped.
			// With neither folder present the list is empty and both getters return null.
			if (files != null) {
				// Every entry is taken, subfolders included, with no filter on name or suffix.
				logs.addAll(Arrays.asList(files));
			}
		}
		Collections.sort(logs, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Comparing b before a sorts descending: times 300, 100, 200 become 300, 200, 100,
				// so index 0 is the newest. Collections.sort is stable, so files with equal times
				// keep their listing order.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		// An index past the end gives null; for example, with one log file getPrevious returns
		// null.
		return logs.size() > index ? new LogFile(logs.get(index)) : null;
	}
}
