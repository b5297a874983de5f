/*
 * Widens device bytes to int; signed keeps the sign, while unsigned masks to 0–255 or 0–65535.
 */
package com.epson.pulsenseview.utility;

/**
 * Reads device bytes as numbers.
 */
public class BynaryUtils {

	public static int signed(byte value) {
		return value;
	}

	public static int unsigned(byte value) {
		return value & 0xff;
	}

	public static int unsigned(short value) {
		return value & 0xffff;
	}
}
