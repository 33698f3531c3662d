/*
 * Robolectric tests for Logger. The first test checks that a logged line reaches the tracer's file
 * and the console as the enabled, sinkEnabled and consoleEnabled fields allow. The second checks
 * that the log folder chosen when Logger loads follows the newest existing log and its size.
 * Logger chooses its folder in static initialisation, so each scenario loads a fresh copy through
 * a child class loader. Because that copy is a different class from the one compiled against, the
 * helpers call its log method and set its flags by reflection.
 */
package com.fentenix.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.fentenix.net.DeviceInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	private File internal;
	private File sd;

	@Before
	public void setUp() {
		// DeviceInfo must be initialised because LogStore reads the package name and files folder
		// through it.
		Context context = RuntimeEnvironment.getApplication();
		DeviceInfo.init(context);
		// Builds the same folder layout LogStore searches, so the test knows where the logs land.
		String dirSuffix = Logger.logDir + File.separator + context.getPackageName();
		internal = new File(context.getFilesDir(), dirSuffix);
		sd = new File(Environment.getExternalStorageDirectory(), dirSuffix);
	}

	// Logger picks its folder once, at class load: each call loads it anew, as an app start does
	private static Object newLogger() throws Exception {
		final ClassLoader parent = Logger.class.getClassLoader();
		ClassLoader fresh = new ClassLoader(parent) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Classes outside the logging package, and the test classes, come from the parent.
				// That keeps DeviceInfo, LogStore and Android's shadows shared with the test,
				// while Logger and its tracers get fresh statics.
				if (!name.startsWith("com.fentenix.logging.") || name.endsWith("Test")) {
					return super.loadClass(name, resolve);
				}
				// The lock plus findLoadedClass make each name be defined once per loader;
				// defining the same name twice would throw LinkageError.
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded == null) {
						try {
							// Reads the compiled class bytes through the parent's resource URL;
							// this requires class files to sit in a directory, because Paths.get
							// cannot open a URI inside a jar, and any failure becomes
							// ClassNotFoundException.
							byte[] b = Files.readAllBytes(Paths.get(parent.getResource(name.replace('.', '/') + ".class").toURI()));
							loaded = defineClass(name, b, 0, b.length);
						} catch (Exception e) {
							throw new ClassNotFoundException(name, e);
						}
					}
					return loaded;
				}
			}
		};
		// initialize true runs the fresh Logger's static initialiser now, so it picks its folder
		// from the files present at this moment; newInstance needs an accessible no-argument
		// constructor.
		return Class.forName(Logger.class.getName(), true, fresh).newInstance();
	}

	private static void log(Object logger, String msg) throws Exception {
		// Every line is logged under tag "T", which consoleLines filters on.
		logger.getClass().getMethod("log", String.class, String.class).invoke(logger, "T", msg);
	}

	private static void set(Object logger, String flag, boolean value) throws Exception {
		// getDeclaredField finds only fields declared on Logger itself, but of any access;
		// setAccessible lets private flags be written.
		Field field = logger.getClass().getDeclaredField(flag);
		field.setAccessible(true);
		field.setBoolean(logger, value);
	}

	private static String read(File file) throws Exception {
		// A missing file reads as an empty string, so absence checks hold before anything has been
		// written.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}

	private static int consoleLines(String msg) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T")) {
			// Counts only exact message matches, so earlier lines under the same tag with other
			// text do not count.
			count += item.msg.equals(msg) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void logGoesToFileAndConsoleAsSwitched() throws Exception {
		Object logger = newLogger();
		// The file name Logger gives its FileTracer, placed in the internal folder because no logs
		// exist yet.
		File file = new File(internal, "IAPP.File.Tracer.iapplog");
		log(logger, "both");
		assertTrue(read(file).contains("T: both"));
		assertEquals(1, consoleLines("both"));

		set(logger, "sinkEnabled", false);
		log(logger, "console only");
		assertFalse(read(file).contains("console only"));
		assertEquals(1, consoleLines("console only"));

		set(logger, "sinkEnabled", true);
		set(logger, "consoleEnabled", false);
		log(logger, "file only");
		assertTrue(read(file).contains("T: file only"));
		assertEquals(0, consoleLines("file only"));

		set(logger, "enabled", false);
		set(logger, "consoleEnabled", true);
		log(logger, "none");
		assertFalse(read(file).contains("none"));
		assertEquals(0, consoleLines("none"));
	}

	@Test
	public void logFolderFollowsLogSizes() throws Exception {
		File internalLog = new File(internal, "IAPP.File.Tracer.iapplog");
		File sdLog = new File(sd, "IAPP.File.Tracer.iapplog");
		// no logs yet: internal storage
		log(newLogger(), "first");
		assertTrue(internalLog.exists());
		assertFalse(sdLog.exists());

		// the newest log over the limit: SD card
		RandomAccessFile big = new RandomAccessFile(internalLog, "rw");
		// One byte over Logger.fileSizeLimit: for a limit L the file is L + 1 bytes long.
		big.setLength(Logger.fileSizeLimit + 1);
		big.close();
		// A new Logger sees the newest log over the limit and writes on the SD card instead.
		log(newLogger(), "second");
		assertTrue(read(sdLog).contains("second"));

		// logs under the limit: on where the newest is, here the SD card
		new FileWriter(internalLog).close();
		// Backdating the internal log one minute before the SD log makes LogStore rank the SD log
		// as newest; setLastModified returns false where times cannot be set, hence the assertion.
		assertTrue(internalLog.setLastModified(sdLog.lastModified() - 60000));
		log(newLogger(), "third");
		assertTrue(read(sdLog).contains("third"));
		assertFalse(read(internalLog).contains("third"));
	}
}
