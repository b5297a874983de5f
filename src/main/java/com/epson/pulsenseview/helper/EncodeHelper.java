package com.epson.pulsenseview.helper;

/**
 * Decoder of the log lines that SDCardLog.readLog reads. SDCardLog.writeLog writes each line as it
 * is given, so a line is handed back unchanged.
 */
public class EncodeHelper {

	public static String decodeToString(String encoded) {
		return encoded;
	}
}
