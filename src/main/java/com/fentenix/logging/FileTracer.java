/*
 * Appends one formatted line per trace call to a single file whose location is fixed when the
 * tracer is built. The folder is either the given dir or, when dir is null, the folder holding
 * LogStore's newest log at that moment. Each call opens the file in append mode, writes, and
 * closes it, so no handle stays open between calls. trace is synchronized, so lines from
 * concurrent threads never interleave inside the file.
 */
package com.fentenix.logging;

import com.fentenix.util.storage.LogStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Appends lines to the log file name + suffix in dir; with a null dir, in the folder of the newest
 * log.
 */
public class FileTracer implements TraceSink {
	/**
	 * Fixed at construction, so later changes in which log is newest do not move this tracer's
	 * file.
	 */
	private final File file;

	public FileTracer(File dir, String name, String suffix) {
		if (dir == null) {
			dir = LogStore.getCurrent().getParentFile();
		}
		file = new File(dir, name + suffix);
	}

	@Override
	public synchronized void trace(Thread thread, long time, String tag, String msg) {
		// Recreates the folder on every call, so the tracer keeps working if the folder was
		// removed after construction.
		file.getParentFile().mkdirs();
		try {
			Writer out = new FileWriter(file, true);
			try {
				// %tF prints the date and %<tT.%<tL the time with milliseconds; the < flag makes
				// all three read the same time argument, which is taken as epoch milliseconds.
				out.write(String.format("%tF %<tT.%<tL [%s] %s: %s%n", time, thread.getName(), tag, msg));
			} finally {
				// Closing in finally releases the file even when the write throws.
				out.close();
			}
		} catch (IOException e) {
			// 写不了日志时丢弃该行
		}
	}
}
