/*
 * Static switches set the tag, the folder, logcat output and file output; log reads them on every
 * call, so a change applies from the next message. The two outputs are independent, so file
 * logging works with logcat turned off.
 */
package com.pelrerex.sdk.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: to logcat under the tag while enabled, and appended to sdk.log in the log folder
 * while saving is on.
 */
public class SdkLog {
	private static String logTag = "SdkLog";
	private static String logDir;
	/**
	 * Defaults: logcat on, file off, so nothing reaches disk until setSaveLog(true) and setLogDir
	 * have both been called.
	 */
	private static boolean logEnable = true;
	private static boolean saveLog = false;

	public static void setLogTag(String tag) {
		logTag = tag;
	}

	public static void setLogDir(String dir) {
		logDir = dir;
	}

	public static void setLogEnable(boolean enable) {
		logEnable = enable;
	}

	public static void setSaveLog(boolean save) {
		saveLog = save;
	}

	public static void log(String msg) {
		if (logEnable) {
			Log.i(logTag, msg);
		}
		// A null folder skips saving without failing, even with saving on.
		if (saveLog && logDir != null) {
			save(msg);
		}
	}

	/**
	 * Synchronized so that concurrent callers append whole lines one at a time instead of
	 * interleaving inside the file.
	 */
	private static synchronized void save(String msg) {
		File dir = new File(logDir);
		// The mkdirs result is ignored; if the folder can't be made, the FileWriter throws an
		// IOException, which is handled below.
		dir.mkdirs();
		// The true flag opens the file in append mode, so earlier lines are kept across calls and
		// runs.
		try (FileWriter writer = new FileWriter(new File(dir, "sdk.log"), true)) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			writer.write(time + " " + logTag + " " + msg + "\n");
		} catch (IOException e) {
			// A failed write goes to logcat even when logging is disabled, and the message itself
			// is lost.
			Log.w(logTag, "log not saved: " + e.getMessage());
		}
	}
}
