/*
 * Encodes and decodes a 12-byte parameter block, with every unused byte left as 0xFF. Byte 0 holds
 * the unit (0 for distance, 1 for time), bytes 4–5 the channel and bytes 8–11 the raw threshold,
 * all little-endian. The threshold is stored raw; setThreshold and getThreshold convert to and
 * from it by key. toBytes returns null when the unit is unknown, or when the channel or threshold
 * holds the -1 that failed setters leave.
 */
package com.epson.gps.setting;

import com.epson.gps.codec.ByteCodec;
import com.epson.gps.data.SettingKey;

import java.util.Arrays;

public final class ParameterV1 extends Parameter {
	// コンストラクタで処理
	{
		data = new byte[12];
	}

	public ParameterV1() {
		super(28960);
	}

	@Override
	final public byte[] toBytes() {

		data = new byte[12];
		Arrays.fill(data, (byte) -1);

		int e;
		switch (unit) {
			case LapUnitType.DISTANCE:
				e = 0;
				break;
			case LapUnitType.TIME:
				e = 1;
				break;
			default:
				return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(e, 1), 0, data, 0, 1);

		// 0xffffffff is -1, the value setChannel stores for input outside 1–60.
		if (channel != 0xffffffff) {
			e = channel;
		} else {
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(e, 2), 0, data, 4, 2);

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
		switch ((int) ByteCodec.readUnsignedLittleEndian(bytes, 0, 1)) {
			case 0:
				unit = LapUnitType.DISTANCE;
				break;
			case 1:
				unit = LapUnitType.TIME;
				break;
			default:
				unit = LapUnitType.UNKNOWN;
				break;
		}

		// super.setChannel skips the 1–60 check, so any 16-bit value that is read is kept.
		super.setChannel((int) ByteCodec.readUnsignedLittleEndian(bytes, 4, 2));

		setThreshold(SettingKey.THRESHOLD, (int) ByteCodec.readUnsignedLittleEndian(bytes, 8, 4));

		return this;
	}

	@Override
	final public int getThreshold(final int key) {
		int value = 0;

		if (key == SettingKey.CHANNEL) {
			// Example: a raw value of 25600 shifted right by 8 gives 100.
			value = super.getThreshold(SettingKey.THRESHOLD) >> 8;
		} else if (key == SettingKey.DISTANCE) {
			// Example: a raw value of 41200 divided by 0x19c (412) gives 100.
			value = super.getThreshold(SettingKey.THRESHOLD) / 0x19c;
		} else if (key == SettingKey.THRESHOLD) {
			value = super.getThreshold(SettingKey.THRESHOLD);
		}

		return value;
	}

	@Override
	final public boolean setChannel(int value) {
		boolean isSuccess = false;
		// A rejected value stores -1, which makes toBytes refuse to encode.
		if (value > 0 && value <= 60) {
			super.setChannel(value);
			isSuccess = true;
		} else {
			super.setChannel(-1);
		}

		return isSuccess;
	}

	@Override
	final public boolean setThreshold(final int key, int value) {
		boolean isSuccess = false;

		// An unknown key leaves the threshold unchanged and returns false.
		switch (key) {
			case SettingKey.THRESHOLD:
				isSuccess = super.setThreshold(SettingKey.THRESHOLD, value);
				break;
			case SettingKey.CHANNEL:
				// Example: 100 becomes 100 << 8 = 25600. Values outside 100–10000 store -1.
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

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public boolean isReadable() {
		return true;
	}
}
