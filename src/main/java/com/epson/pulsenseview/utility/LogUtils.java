/*
 * Logging facade with level methods d, e, f, i, v and w, plus debug, error and fatal, taking a
 * message and sometimes ints or format arguments. Arguments are still evaluated at the call site,
 * so the concatenation in a call like d("x=" + y) still runs. Private helpers turn a stack frame
 * into a tag from the class name, a source-location head and a timestamp.
 */
package com.epson.pulsenseview.utility;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// ログ出力は無効化されているため、各出力メソッドは何も行わない
public class LogUtils {
	private static final boolean ENABLE_LOGGING = false;
	private static final boolean ENABLE_FILE_OUTPUT_LOGGING = false;
	private static final int FILE_LOG_MAX_LENGTH = 1024;

	/**
	 * Index 0 is this method's own frame, and higher indexes walk outward to its callers.
	 */
	private static StackTraceElement getStackTrace(int pos) {
        return new Throwable().getStackTrace()[pos];
    }
	
	private static String getTag(StackTraceElement frame) {
			return frame.getClassName();
	}
	
	private static String getHead(StackTraceElement frame) {
		final String head = "at (%s:%d) ";
		
		return String.format(Locale.JAPANESE, head, frame.getFileName(), frame.getLineNumber());
	}

	@SuppressLint("SimpleDateFormat")
	private static String getNow() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss");
		return format.format(date);		
	}

	public static void d(String message) {
	}

	public static void d(String message, int value) {
	}

	public static void d(String message, int first, int second) {
	}

	@Deprecated
	public static void d(String format, Object ...args) {
	}

	public static void e(String message) {
	}

	public static void e(String message, int value) {
	}

	@Deprecated
	public static void e(String format, Object ...args) {
	}

	public static void f(String message) {
	}

	public static void f(String message, int value) {
	}

	public static void i(String message) {
	}

	public static void i(String message, int value) {
	}

	@Deprecated
	public static void i(String format, Object ...args) {
	}

	/**
	 * Returns an empty string, so appending its result to a message leaves the message unchanged.
	 */
	public static String m() {
		return "";
	}

	public static void v(String message) {
	}

	public static void v(String message, int value) {
	}

	@Deprecated
	public static void v(String format, Object ...args) {
	}

	public static void w(String message) {
	}

	public static void w(String message, int value) {
	}

	@Deprecated
	public static void w(String format, Object ...args) {
	}

	public static void debug(String message) {
	}

	public static void error(String message) {
	}

	public static void fatal(String message) {
	}

	/**
	 * Logging is off, so the head is empty like m().
	 */
	public static String emptyLogHead() {
		return "";
	}

	private static void writeLog(StackTraceElement frame, String message, int level) {
	}
}
