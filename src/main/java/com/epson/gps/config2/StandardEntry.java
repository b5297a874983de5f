package com.epson.gps.config2;

import com.epson.gps.codec.ByteCodec;

import java.util.Arrays;

public final class StandardEntry extends PageEntry {

	public StandardEntry() {
		super(9984);
	}

	@Override
	public final byte[] toBytes() {
		byte[] candidates = new byte[2];
		Arrays.fill(candidates, (byte) 0xFF);
		if (startValue == -1) {
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(startValue, 1), 0, candidates, 0, 1);
		if (endValue == -1) {
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(endValue, 1), 0, candidates, 1, 1);
		return candidates;
	}

	/**
	 * <p/>
	 * Sets the start value, accepted from 40 to 240.
	 *
	 * @param value the start value to set.
	 * @return {@code true} if set successfully.
	 */
	@Override
	public final boolean setStartValue(int value) {
		// The accepted range fits one unsigned byte, so toBytes loses nothing by writing a single
		// byte.
		if (40 <= value && value <= 240) {
			super.setStartValue(value);
			return true;
		}
		super.setStartValue(-1);
		return false;
	}

	/**
	 * <p/>
	 * Sets the end value, accepted from 30 to 239.
	 *
	 * @param value the end value to set.
	 * @return {@code true} if set successfully.
	 */
	@Override
	public final boolean setEndValue(int value) {
		if (30 <= value && value <= 239) {
			super.setEndValue(value);
			return true;
		}
		super.setEndValue(-1);
		return false;
	}

	@Override
	public final PageEntry parse(byte[] source) {
		// Calls the base setters directly, so bytes outside the ranges above are kept as read.
		// Needs at least 2 bytes.
		int offset = 0;
		int value = 0;
		value = (int) ByteCodec.readUnsignedLittleEndian(source, offset++, 1);
		super.setStartValue(value);
		value = (int) ByteCodec.readUnsignedLittleEndian(source, offset++, 1);
		super.setEndValue(value);
		return this;
	}
}
