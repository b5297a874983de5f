/*
 * Installs a printer for a Looper's message logging that times each dispatched message and counts
 * frequent handlers. Looper prints a line starting with ">" before dispatching a message and one
 * starting with "<" after it, so the gap between them is the message's run time. Durations at or
 * over the threshold are logged as warnings.
 */
package com.epson.pulsenseview.helper;

import android.os.Looper;
import android.util.Log;
import android.util.LogPrinter;

import com.epson.pulsenseview.utility.LogUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageLoggingHelper {

	public static void loggingMessageDuration() {
		// With a threshold of 0, every message on the main looper is logged.
		loggingMessageDuration(Looper.getMainLooper(), 0);
	}

	public static void loggingMessageDuration(long loggingMilliSecondThreshold) {
		loggingMessageDuration(Looper.getMainLooper(), loggingMilliSecondThreshold);
	}
	
	public static void loggingMessageDuration(Looper looper, final long loggingMilliSecondThreshold) {
		// Replaces any printer already set on the looper. println runs on the looper's thread, so
		// the printer's fields need no locking.
		looper.setMessageLogging(new LogPrinter(Log.DEBUG, MessageLoggingHelper.class.getSimpleName()) {
			
			private static final long NANO2MILLISECONDS = 1000L * 1000L;
			private static final long NANO2SECONDS = 1000L * NANO2MILLISECONDS;
			private static final long PRINT_COUNT = 200;
			
			private long startTime = 0;
			private long lastTime = 0;
			private Map<String, Integer> count = new HashMap<String, Integer>();
			// Matches from "Handler" up to the first '@' or ':', grouping log lines by their
			// handler description.
			private Pattern pattern = Pattern.compile("Handler[^@:]*");
			
			@Override
			public final void println(String x) {
				long currentTime = System.nanoTime();
				
				if (x.startsWith(">")) {
					startTime = currentTime;
				}
				else if (x.startsWith("<")) {
					long duration = (currentTime - startTime) / NANO2MILLISECONDS ;
					if (duration >= loggingMilliSecondThreshold) {
						LogUtils.w(String.format(Locale.US, "%s [%04dms] %s", MessageLoggingHelper.class.getSimpleName(), duration, x));
					}
				}
				
				final Matcher matcher = pattern.matcher(x);
				if (matcher.find()) {
					final String group = matcher.group();
					if (count.containsKey(group)) {
						count.put(group, count.get(group) + 1);
					}
					else {
						count.put(group, 1);
					}
				}
				
				// About once a second, keys seen at least 200 times in the window are logged and
				// the counts restart. A count warning therefore means at least 200 matching lines
				// in roughly one second.
				if (lastTime + NANO2SECONDS  <= currentTime) {
					lastTime = currentTime;
					for (Map.Entry<String, Integer> entry : count.entrySet()) {
						if (PRINT_COUNT <= entry.getValue()) {
							LogUtils.w(String.format(
								Locale.US,
								"%s [count:%04d] %s",
								MessageLoggingHelper.class.getSimpleName(),
								entry.getValue(),
								entry.getKey()));
						}
					}
					count.clear();
				}
			}
		});
	}


}
