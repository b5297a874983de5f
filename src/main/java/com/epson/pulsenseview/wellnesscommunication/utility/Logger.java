/*
 * Static logging front end: each level method forwards to a LoggerInterface when one has been set,
 * and otherwise writes to android.util.Log. In that fallback the tag is the caller's simple class
 * name and the message is prefixed with "(File.java:line): " taken from the caller's stack frame.
 * Stack index 2 skips getStackTrace and the public logging method, so it names the right frame
 * only when these methods are called directly from the code being logged.
 */
package com.epson.pulsenseview.wellnesscommunication.utility;

import android.util.Log;

import java.util.Locale;

public class Logger {
    /**
     * Shared by every caller in the process; while null, all messages fall back to
     * android.util.Log.
     */
    private static LoggerInterface logger = null;

    public static void setLogger(LoggerInterface l) {
        logger = l;
    }

    public static void e(String str) {
        if (logger != null) {
            logger.e(str);
            return;
        }

        StackTraceElement element = getStackTrace(2);
        String tag = getTag(element);
        String head = getHead(element);
        Log.e(tag, head + str);
    }

    public static void w(String str) {
        if (logger != null) {
            logger.w(str);
            return;
        }

        StackTraceElement element = getStackTrace(2);
        String tag = getTag(element);
        String head = getHead(element);
        Log.w(tag, head + str);
    }

    public static void i(String str) {
        if (logger != null) {
            logger.i(str);
            return;
        }

        StackTraceElement element = getStackTrace(2);
        String tag = getTag(element);
        String head = getHead(element);
        Log.i(tag, head + str);
    }

    /**
     * Returns the calling method's name followed by "()", for example "destroy()" when called from
     * destroy, and is typically passed straight to d.
     */
    public static String m() {
        StackTraceElement element = getStackTrace(2);
        return element.getMethodName() + "()";
    }

    public static void d(String str) {
        if (logger != null) {
            logger.d(str);
            return;
        }

        StackTraceElement element = getStackTrace(2);
        String tag = getTag(element);
        String head = getHead(element);
        Log.d(tag, head + str);
    }

    public static void v(String str) {
        if (logger != null) {
            logger.d(str);
            return;
        }

        StackTraceElement element = getStackTrace(2);
        String tag = getTag(element);
        String head = getHead(element);
        Log.v(tag, head + str);
    }

    private static StackTraceElement getStackTrace(int index) {
        // Frame 0 is this method, frame 1 the Logger method that called it, and frame 2 that
        // method's caller.
        return new Throwable().getStackTrace()[index];
    }

    private static String getTag(StackTraceElement element) {
        return getSimpleClassName(element.getClassName());
    }

    private static String getHead(StackTraceElement element) {
        // Produces a prefix such as "(CommandController.java:408): "; the locale only affects how
        // the line number is formatted.
        return String.format(Locale.JAPANESE, "(%s:%d): ", element.getFileName(), element.getLineNumber());
    }

    private static String getSimpleClassName(String name) {
        // For "a.b.Outer$Inner" this yields "Outer$Inner"; a name without any dot is returned
        // unchanged.
        int index = name.lastIndexOf('.');
        if (index < 0) return name;
        return name.substring(index + 1);
    }
}
