/*
 * Wraps an existing File as a LogFile with the same path; the package-private constructor lets
 * only storage-package code such as LogStore create one.
 */
package com.fentenix.util.storage;

import java.io.File;

/**
 * A log file.
 */
public class LogFile extends File {
	LogFile(File file) {
		super(file.getPath());
	}
}
