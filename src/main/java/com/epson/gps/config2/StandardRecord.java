/*
 * Encodes and decodes a 23-byte little-endian record of type 9984. Bytes 0 to 12 hold the low and
 * high limits, the year, month, day and mode code, and bytes 13 to 22 hold five two-byte
 * StandardEntry start and end pairs. Both limits are stored in one raw unit under
 * KEY_ALTITUDE_MAP, and the barometer and GPS keys are converted views of it. Rejected dates, an
 * unknown mode or an entry with a -1 value make toBytes return null.
 */
package com.epson.gps.config2;

import com.epson.gps.codec.ByteCodec;
import com.epson.gps.data.SettingKey;

import java.util.ArrayList;
import java.util.Arrays;

public final class StandardRecord extends DeviceRecord {

	/**
	 * The list starts empty and only has capacity for five, while toBytes reads entries 0 to 4, so
	 * five entries must be set or parsed before serializing.
	 */
	public StandardRecord() {
		super(9984);
		setEntries(new ArrayList<PageEntry>(5));
		data = new byte[23];
	}

	/**
	 * Rebuilds the buffer filled with 0xFF and returns null when year, month or day holds the -1
	 * left by a rejected setter; a fresh record has them at 0, which passes.
	 */
	@Override
	public final byte[] toBytes() {
		int offset;
		byte[] bytesToWork;
		data = new byte[23];
		Arrays.fill(data, (byte) 0xFF);
		offset = 0;
		bytesToWork = ByteCodec.toLittleEndianBytes(getLowLimit(SettingKey.KEY_ALTITUDE_MAP), 4);
		System.arraycopy(bytesToWork, 0, data, offset, 4);
		offset += 4;
		bytesToWork = ByteCodec.toLittleEndianBytes(getHighLimit(SettingKey.KEY_ALTITUDE_MAP), 4);
		System.arraycopy(bytesToWork, 0, data, offset, 4);
		offset += 4;
		if (year != -1) {
			bytesToWork = ByteCodec.toLittleEndianBytes(year, 2);
			System.arraycopy(bytesToWork, 0, data, offset, 2);
			offset += 2;
			if (month != -1) {
				bytesToWork = ByteCodec.toLittleEndianBytes(month, 1);
				System.arraycopy(bytesToWork, 0, data, offset, 1);
				offset += 1;
				if (day != -1) {
					bytesToWork = ByteCodec.toLittleEndianBytes(day, 1);
					System.arraycopy(bytesToWork, 0, data, offset, 1);
					offset += 1;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		// MODEL_A430 writes 1 and MODEL_A410 writes 0, while MODEL_UNKNOWN, the inherited starting
		// mode, maps to case 3 and fails the whole call.
		switch (StandardRecordSwitchMap.fixModes[mode - 1]) {
		case 1: // FixMode.MODEL_A430
			bytesToWork = ByteCodec.toLittleEndianBytes(1, 1);
			break;
		case 2: // FixMode.MODEL_A410
			bytesToWork = ByteCodec.toLittleEndianBytes(0, 1);
			break;
		default:
			return null;
		}
		System.arraycopy(bytesToWork, 0, data, offset, 1);
		offset += 1;
		// Writes entries 0 to 4 at bytes 13, 15, 17, 19 and 21, each as a start byte then an end
		// byte; entries past the fifth are ignored.
		ArrayList<PageEntry> list = getEntries();
		final int LIST_LENGTH = 5;
		for (int c = 0; c < LIST_LENGTH; c++) {
			bytesToWork = list.get(c).toBytes();
			if (bytesToWork != null) {
				System.arraycopy(bytesToWork, 0, data, offset, 2);
				offset += 2;
			} else {
				return null;
			}
		}
		return data;
	}

	/**
	 * Converts the raw low limit into the unit of key with a right shift by 12 for barometer and
	 * an integer division by 10404 for GPS. For example, a raw 819200 reads as 200 barometer or 78
	 * GPS. Any other key gives 0.
	 */
	@Override
	public final int getLowLimit(int key) {
		if (key == SettingKey.KEY_ALTITUDE_BAROMETER) {
			return super.getLowLimit(SettingKey.KEY_ALTITUDE_MAP) >> 12;
		} else if (key == SettingKey.KEY_ALTITUDE_GPS) {
			return super.getLowLimit(SettingKey.KEY_ALTITUDE_MAP) / 10404;
		} else if (key == SettingKey.KEY_ALTITUDE_MAP) {
			return super.getLowLimit(SettingKey.KEY_ALTITUDE_MAP);
		}
		return 0;
	}

	/**
	 * The high limit uses a shift by 16 and a divisor of 29727 instead; for example, a raw 2972700
	 * reads as 100 GPS or 45 barometer.
	 */
	@Override
	public final int getHighLimit(int key) {
		if (key == SettingKey.KEY_ALTITUDE_BAROMETER) {
			return super.getHighLimit(SettingKey.KEY_ALTITUDE_MAP) >> 16;
		} else if (key == SettingKey.KEY_ALTITUDE_GPS) {
			return super.getHighLimit(SettingKey.KEY_ALTITUDE_MAP) / 29727;
		} else if (key == SettingKey.KEY_ALTITUDE_MAP) {
			return super.getHighLimit(SettingKey.KEY_ALTITUDE_MAP);
		}
		return 0;
	}

	/**
	 * <p/>
	 * Sets a low bound.
	 *
	 * @param key   the key of the value's unit.
	 * @param value the value to set for low bound.
	 * @return {@code true} if set successfully.
	 */
	@Override
	public final boolean setLowLimit(int key, int value) {
		// A barometer value from 100 to 280 is stored shifted left by 12, so 200 becomes 819200,
		// and a GPS value from 36 to 112 is stored multiplied by 10404. The map key stores the
		// value unchanged with no check. An out-of-range value leaves the stored limit unchanged
		// and returns false.
		boolean ok = false;
		switch (StandardRecordSwitchMap.settingKeys[key - 1]) {
			case 1: { // SettingKey.KEY_ALTITUDE_BAROMETER
				if (100 <= value && value <= 280) {
					super.setLowLimit(SettingKey.KEY_ALTITUDE_MAP, value << 12);
					ok = true;
				}
			}
			break;
			case 2: { // SettingKey.KEY_ALTITUDE_GPS
				if (36 <= value && value <= 112) {
					super.setLowLimit(SettingKey.KEY_ALTITUDE_MAP, value * 10404);
					ok = true;
				}
			}
			break;
			case 3: { // SettingKey.KEY_ALTITUDE_MAP
				super.setLowLimit(SettingKey.KEY_ALTITUDE_MAP, value);
				ok = true;
			}
			break;
			default:
				break;
		}
		return ok;
	}

	/**
	 * <p/>
	 * Sets a high bound.
	 *
	 * @param key   the key of the value's unit.
	 * @param value the value to set for high bound.
	 * @return {@code true} if set successfully.
	 */
	@Override
	public final boolean setHighLimit(int key, int value) {
		// Works the same way for the high limit, with barometer 10 to 750 shifted left by 16 and
		// GPS 22 to 1700 multiplied by 29727; the largest result, 50535900, still fits in an int.
		boolean ok = false;
		switch (StandardRecordSwitchMap.settingKeys[key - 1]) {
			case 1: { // SettingKey.KEY_ALTITUDE_BAROMETER
				if (10 <= value && value <= 750) {
					super.setHighLimit(SettingKey.KEY_ALTITUDE_MAP, value << 16);
					ok = true;
				}
			}
			break;
			case 2: { // SettingKey.KEY_ALTITUDE_GPS
				if (22 <= value && value <= 1700) {
					super.setHighLimit(SettingKey.KEY_ALTITUDE_MAP, value * 29727);
					ok = true;
				}
			}
			break;
			case 3: { // SettingKey.KEY_ALTITUDE_MAP
				super.setHighLimit(SettingKey.KEY_ALTITUDE_MAP, value);
				ok = true;
			}
			break;
			default:
				break;
		}
		return ok;
	}

	/**
	 * <p/>
	 * Sets the year, accepted from 1910 to 2030.
	 *
	 * @param value year to set.
	 * @return {@code true} if successfully set.
	 */
	@Override
	public final boolean setYear(int value) {
		// A rejected year is stored as -1, which makes toBytes return null; month (1 to 12) and
		// day (1 to 31) follow the same rule.
		if (1910 <= value && value <= 2030) {
			super.setYear(value);
			return true;
		}
		super.setYear(-1);
		return false;
	}

	/**
	 * <p/>
	 * Sets the month.
	 *
	 * @param value month to set.
	 * @return {@code true} if successfully set.
	 */
	@Override
	public final boolean setMonth(int value) {
		if (value > 0 && value <= 12) {
			super.setMonth(value);
			return true;
		}
		super.setMonth(-1);
		return false;
	}

	/**
	 * <p/>
	 * Sets the day of month.
	 *
	 * @param value day of month to set.
	 * @return {@code true} if successfully set.
	 */
	@Override
	public final boolean setDay(int value) {
		if (value > 0 && value <= 31) {
			super.setDay(value);
			return true;
		}
		super.setDay(-1);
		return false;
	}

	/**
	 * Keeps a reference to source, which must hold all 23 bytes. The limits are set raw, but the
	 * date goes through the validating setters, so a stored day of 40 becomes -1. A mode byte of 0
	 * means MODEL_A410 and 1 means MODEL_A430.
	 */
	@Override
	public final DeviceRecord parse(byte[] source) {
		int offset = 0;
		int bytesToWork = 0;
		int value = 0;
		data = source;
		bytesToWork = 0;
		offset += bytesToWork;
		bytesToWork = 4;
		setLowLimit(SettingKey.KEY_ALTITUDE_MAP, (int) ByteCodec.readUnsignedLittleEndian(source, offset, bytesToWork));
		offset += bytesToWork;
		bytesToWork = 0;
		offset += bytesToWork;
		bytesToWork = 4;
		setHighLimit(SettingKey.KEY_ALTITUDE_MAP, (int) ByteCodec.readUnsignedLittleEndian(source, offset, bytesToWork));
		offset += bytesToWork;
		bytesToWork = 0;
		offset += bytesToWork;
		bytesToWork = 2;
		value = (int) ByteCodec.readUnsignedLittleEndian(source, offset, bytesToWork);
		setYear(value);
		offset += bytesToWork;
		bytesToWork = 1;
		value = (int) ByteCodec.readUnsignedLittleEndian(source, offset, bytesToWork);
		setMonth(value);
		offset += bytesToWork;
		bytesToWork = 1;
		value = (int) ByteCodec.readUnsignedLittleEndian(source, offset, 1);
		setDay(value);
		offset += bytesToWork;
		bytesToWork = 1;
		value = (int) ByteCodec.readUnsignedLittleEndian(source, offset, bytesToWork);
		switch (value) {
			case 0:
				mode = FixMode.MODEL_A410;
				break;
			case 1:
				mode = FixMode.MODEL_A430;
				break;
			default:
				mode = FixMode.MODEL_UNKNOWN;
				break;
		}
		offset += bytesToWork;
		ArrayList<PageEntry> list = new ArrayList<PageEntry>();
		final int LIST_LENGTH = 5;
		// Each pair is decoded by StandardEntry.parse, which calls the base setters directly, so
		// out-of-range bytes are kept as read.
		for (int c = 0; c < LIST_LENGTH; c++) {
			PageEntry entry = new StandardEntry();
			bytesToWork = 2;
			byte[] candidates = new byte[2];
			System.arraycopy(source, offset, candidates, 0, 2);
			entry.parse(candidates);
			list.add(entry);
			offset += bytesToWork;
		}
		super.setEntries(list);
		return this;
	}

	/**
	 * The base class returns false here, but this record type reports itself complete.
	 */
	@Override
	public final boolean isComplete() {
		return true;
	}
}
