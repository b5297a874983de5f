/*
 * Uses the same 12-byte layout, but only bytes 8–11 carry data. toBytes writes just the
 * little-endian raw threshold over a block filled with 0xFF. parse reads only that field, so the
 * unit and channel keep their constructor defaults. Threshold conversion by key works as in
 * ParameterV1: shift by 8 for CHANNEL and a factor of 0x19c for DISTANCE.
 */
package com.epson.gps.setting;

import com.epson.gps.codec.ByteCodec;
import com.epson.gps.data.SettingKey;

import java.util.Arrays;

public final class ParameterV2 extends Parameter {
	// コンストラクタで処理
	{
		data = new byte[12];
	}

	public ParameterV2() {
		super(28961);
	}

	@Override
	final public byte[] toBytes() {
		data = new byte[12];
		Arrays.fill(data, (byte) -1);

		int e;
		// The value is -1 when the CHANNEL or DISTANCE setter got a value outside 100–10000; the
		// encode is then refused.
		if (getThreshold(SettingKey.THRESHOLD) != -1) {
			e = getThreshold(SettingKey.THRESHOLD);
		} else {
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(e, 4), 0, data, 8, 4);

		return data;
	}

	@Override
	final public Parameter parse(byte[] bytes) {
		setThreshold(SettingKey.THRESHOLD, (int) ByteCodec.readUnsignedLittleEndian(bytes, 8, 4));

		return this;
	}

	@Override
	final public int getThreshold(final int key) {
		int value = 0;

		if (key == SettingKey.CHANNEL) {
			value = super.getThreshold(SettingKey.THRESHOLD) >> 8;
		} else if (key == SettingKey.DISTANCE) {
			value = super.getThreshold(SettingKey.THRESHOLD) / 0x19c;
		} else if (key == SettingKey.THRESHOLD) {
			value = super.getThreshold(SettingKey.THRESHOLD);
		}

		return value;
	}

	@Override
	final public boolean setThreshold(final int key, int value) {
		boolean isSuccess = false;

		switch (key) {
			case SettingKey.THRESHOLD:
				isSuccess = super.setThreshold(SettingKey.THRESHOLD, value);
				break;
			case SettingKey.CHANNEL:
				// Example: 200 becomes 51200 (200 << 8). Out-of-range input stores -1 and returns
				// false.
				if (100 <= value && value <= 10000) {
					value <<= 8;
					isSuccess = super.setThreshold(SettingKey.THRESHOLD, value);
				} else {
					super.setThreshold(SettingKey.THRESHOLD, -1);
				}
				break;
			case SettingKey.DISTANCE:
				if (100 <= value && value <= 10000) {
					value *= 0x19c;
					isSuccess = super.setThreshold(SettingKey.THRESHOLD, value);
				} else {
					super.setThreshold(SettingKey.THRESHOLD, -1);
				}
				break;
		}

		return isSuccess;
	}
}
