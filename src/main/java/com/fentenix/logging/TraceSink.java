/*
 * One destination for logged lines; each implementation chooses which of thread, time, tag and
 * message it keeps.
 */
package com.fentenix.logging;

/**
 * Takes logged lines.
 */
public interface TraceSink {
	void trace(Thread thread, long time, String tag, String msg);
}
