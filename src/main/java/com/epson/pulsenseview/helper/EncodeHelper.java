package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.exception.ConfigurationException;

/**
 * Decoder of the encoded log lines. The encoding is not part of this source, so every line is
 * reported as undecodable.
 */
public class EncodeHelper {

	public static String decodeToString(String encoded) {
		throw new ConfigurationException("no decoder for the log encoding");
	}
}
