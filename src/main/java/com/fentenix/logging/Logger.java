package com.fentenix.logging;

import android.os.Environment;

import com.fentenix.net.DeviceInfo;
import com.fentenix.util.storage.LogFile;
import com.fentenix.util.storage.LogStore;

import java.io.File;

/**
 * Logs messages.
 * <ul>
 * <li>Puts logs to a {@link TraceSink sink}.</li>
 * <li>If console is enabled({@link #consoleEnabled} is {@code true}), puts
 * logs also to the {@link TraceHub}.</li>
 * </ul>
 */
public class Logger {
	/**
	 * Replaces the shared instance; not synchronized.
	 */
	public static void setInstance(Logger log) {
		instance = log;
	}

	/** LOGGER */
	private static Logger instance = null;
	/** Whether this is enabled. */
	private volatile boolean enabled = true;
	/** Whether sinks is enabled. */
	private volatile boolean sinkEnabled = true;
	/** Whether console is enabled. */
	private volatile boolean consoleEnabled = true;

	protected TraceSink sink = fileTracer;

	/**
	 * 输出到文件的Sink的基目录
	 */
	public static String logDir = "fentenix" + File.separator + "logs";
	/**
	 * 是否SD内存
	 */
	public static boolean externalStorage = false;

	/**
	 * 8 MiB (8,388,608 bytes); fileSizeLimit is twice this, 16,777,216 bytes.
	 */
	public static int maxFileSize = 8 * 1024 * 1024;
	/**
	 * 大小限制(bytes)
	 */
	public static long fileSizeLimit = 8 * 1024 * 1024 * 2L;
	/**
	 * <code>用户界面日志文件跟踪器</code>
	 */
	protected static final FileTracer uiTracer;
	/**
	 * <code>日志文件跟踪器</code>
	 */
	protected static final FileTracer fileTracer;

	static {
		// Runs once at class load, so later changes to logDir or fileSizeLimit do not move the
		// tracers. dir stays null when logs exist but none exceeds the limit.
		File dir = null;
		String dirSuffix = logDir + File.separator
				+ DeviceInfo.getAppDirName();
		LogFile currentLog = LogStore.getCurrent();
		LogFile prevLog = LogStore.getPrevious();
		boolean shouldOnSD = false;
		// 均未超过限制时不选定目录
		boolean dirChosen = true;
		// With neither a current nor a previous log, dirChosen stays true and the internal
		// directory is used.
		if (currentLog != null) {
			if (currentLog.length() > fileSizeLimit) {
				// 超过限制时写到SD卡
				shouldOnSD = true;
				// A current log over the limit sends output to external storage; a previous log
				// over it sends it back to internal.
				externalStorage = true;
			} else if (prevLog != null && prevLog.length() > fileSizeLimit) {
				// 写到内部存储器
				externalStorage = false; // 同时回切SD卡标签
			} else {
				dirChosen = false;
			}
		} else if (prevLog != null) {
			if (prevLog.length() > fileSizeLimit) {
				// 写到内部存储器
				externalStorage = false; // 同时回切SD卡标签
			} else {
				dirChosen = false;
			}
		}

		if (dirChosen) {
			if (shouldOnSD) {
				dir = new File(Environment.getExternalStorageDirectory(), dirSuffix);
			} else {
				dir = new File(DeviceInfo.getInternalDir(), dirSuffix);
			}
		}
		uiTracer = new FileTracer(dir, "IAPP.ui.File.Tracer", ".ui.iapplog");
		fileTracer = new FileTracer(dir, "IAPP.File.Tracer", ".iapplog");
	}

	/**
	 * Tags and logs {@code msg}.
	 */
	public final void log(String tag, String msg) {
		// enabled gates both outputs; the sink is skipped while null. Each output takes its own
		// timestamp, so the two may differ slightly.
		if (this.enabled) {
			if (this.sinkEnabled && this.sink != null)
				this.sink.trace(Thread.currentThread(),
						System.currentTimeMillis(), tag, msg);
			if (this.consoleEnabled)
				TraceHub.instance.trace(Thread.currentThread(),
						System.currentTimeMillis(), tag, msg);
		}
	}
}
