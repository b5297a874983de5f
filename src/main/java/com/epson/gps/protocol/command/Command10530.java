/*
 * Reads and writes the four-byte record for command 10530: one mode byte and three setting bytes.
 * Each byte is a small index. toModeCode and toSettingCode turn an index into an ItemCategory or
 * SettingValue constant, and toModeIndex and toSettingIndex turn a constant back into an index
 * through the ModeSwitchMaps tables. Every setter sends its value through both directions, so a
 * value that cannot make the round trip is stored as NONE. parse fills the fields from bytes 0 to
 * 3, and toBytes builds a fresh buffer from the fields.
 */
package com.epson.gps.protocol.command;

import com.epson.gps.codec.ByteCodec;
import java.util.Arrays;

public final class Command10530
extends Command2
{
	// private fields
	private int mode = ItemCategory.NONE;
	private int firstSetting = SettingValue.NONE;
	private int secondSetting = SettingValue.NONE;
	private int thirdSetting = SettingValue.NONE;

	public Command10530()
	{
		super(10530);
		// One mode byte and three setting bytes; toBytes replaces this buffer on each call.
		data = new byte[4];
	}

	/**
	 * All four flags are true, so Command2.copyFrom copies every field into or out of this record.
	 */
	@Override
	public final boolean hasMode() { return true; }

	@Override
	public final boolean hasFirstSetting() { return true; }

	@Override
	public final boolean hasSecondSetting() { return true; }

	@Override
	public final boolean hasThirdSetting() { return true; }

	@Override
	public final int getMode() { return mode; }

	@Override
	public final int getFirstSetting() { return firstSetting; }

	@Override
	public final int getSecondSetting() { return secondSetting; }

	@Override
	public final int getThirdSetting() { return thirdSetting; }

	@Override
	public final boolean setMode(final int value)
	{
		// toModeIndex finds the wire index and toModeCode turns it back into a constant, so a
		// value whose table entry is not one of cases 1 to 9 is stored as NONE and the method
		// returns false. The value must be at least 1 and within the table's length, or the array
		// lookup throws.
		mode = toModeCode(toModeIndex(value));
		return mode != ItemCategory.NONE;
	}

	@Override
	public final boolean setFirstSetting(final int setting)
	{
		// Makes the same round trip as setMode, using the setting tables.
		firstSetting = toSettingCode(toSettingIndex(setting));
		return firstSetting != SettingValue.NONE;
	}

	@Override
	public final boolean setSecondSetting(final int setting)
	{
		secondSetting = toSettingCode(toSettingIndex(setting));
		return secondSetting != SettingValue.NONE;
	}

	@Override
	public final boolean setThirdSetting(final int setting)
	{
		thirdSetting = toSettingCode(toSettingIndex(setting));
		return thirdSetting != SettingValue.NONE;
	}

	private static int toModeCode(final int code)
	{
		final int mode;

		switch (code)
		{
		// Maps a wire index to a constant; indices 6, 9, 10 and anything above 11 give NONE.
		case 0: mode = ItemCategory.CODE_0; break;
		case 1: mode = ItemCategory.CODE_1; break;
		case 2: mode = ItemCategory.CODE_2; break;
		case 3: mode = ItemCategory.CODE_3; break;
		case 4: mode = ItemCategory.CODE_4; break;
		case 5: mode = ItemCategory.CODE_5; break;
		case 7: mode = ItemCategory.CODE_7; break;
		case 8: mode = ItemCategory.CODE_8; break;
		case 11: mode = ItemCategory.CODE_11; break;
		default: mode = ItemCategory.NONE; break;
		}

		return mode;
	}

	private static int toModeIndex(final int code)
	{
		final int rc;

		// The constant minus one selects the slot, and the case number stored there picks the wire
		// index; for example, case 9 gives 11.
		switch (ModeSwitchMaps.formatOrdinals[code - 1])
		{
		case 1: rc = 0; break;
		case 2: rc = 1; break;
		case 3: rc = 2; break;
		case 4: rc = 3; break;
		case 5: rc = 4; break;
		case 6: rc = 5; break;
		case 7: rc = 7; break;
		case 8: rc = 8; break;
		case 9: rc = 11; break;
		default: rc = -1; break;
		}

		return rc;
	}

	private static int toSettingCode(final int index)
	{
		final int code;

		switch (index)
		{
		// Wire indices 9 to 12 and 23, and anything above 39, decode to NONE.
		case 0: code = SettingValue.CODE_0; break;
		case 1: code = SettingValue.CODE_1; break;
		case 2: code = SettingValue.CODE_2; break;
		case 3: code = SettingValue.CODE_3; break;
		case 4: code = SettingValue.CODE_4; break;
		case 5: code = SettingValue.CODE_5; break;
		case 6: code = SettingValue.CODE_6; break;
		case 7: code = SettingValue.CODE_7; break;
		case 8: code = SettingValue.CODE_8; break;
		case 13: code = SettingValue.CODE_13; break;
		case 14: code = SettingValue.CODE_14; break;
		case 15: code = SettingValue.CODE_15; break;
		case 16: code = SettingValue.CODE_16; break;
		case 17: code = SettingValue.CODE_17; break;
		case 18: code = SettingValue.CODE_18; break;
		case 19: code = SettingValue.CODE_19; break;
		case 20: code = SettingValue.CODE_20; break;
		case 21: code = SettingValue.CODE_21; break;
		case 22: code = SettingValue.CODE_22; break;
		case 24: code = SettingValue.CODE_24; break;
		case 25: code = SettingValue.CODE_25; break;
		case 26: code = SettingValue.CODE_26; break;
		case 27: code = SettingValue.CODE_27; break;
		case 28: code = SettingValue.CODE_28; break;
		case 29: code = SettingValue.CODE_29; break;
		case 30: code = SettingValue.CODE_30; break;
		case 31: code = SettingValue.CODE_31; break;
		case 32: code = SettingValue.CODE_32; break;
		case 33: code = SettingValue.CODE_33; break;
		case 34: code = SettingValue.CODE_34; break;
		case 35: code = SettingValue.CODE_35; break;
		case 36: code = SettingValue.CODE_36; break;
		case 37: code = SettingValue.CODE_37; break;
		case 38: code = SettingValue.CODE_38; break;
		case 39: code = SettingValue.CODE_39; break;
		default: code = SettingValue.NONE; break;
		}

		return code;
	}

	private static int toSettingIndex(final int code)
	{
		final int rc;

		switch (ModeSwitchMaps.modeOrdinals[code - 1])
		{
		// Cases 1 to 9 give indices 0 to 8, cases 10 to 19 give 13 to 22, and cases 20 to 35 give
		// 24 to 39, matching the gaps in toSettingCode.
		case 1: rc = 0; break;
		case 2: rc = 1; break;
		case 3: rc = 2; break;
		case 4: rc = 3; break;
		case 5: rc = 4; break;
		case 6: rc = 5; break;
		case 7: rc = 6; break;
		case 8: rc = 7; break;
		case 9: rc = 8; break;
		case 10: rc = 13; break;
		case 11: rc = 14; break;
		case 12: rc = 15; break;
		case 13: rc = 16; break;
		case 14: rc = 17; break;
		case 15: rc = 18; break;
		case 16: rc = 19; break;
		case 17: rc = 20; break;
		case 18: rc = 21; break;
		case 19: rc = 22; break;
		case 20: rc = 24; break;
		case 21: rc = 25; break;
		case 22: rc = 26; break;
		case 23: rc = 27; break;
		case 24: rc = 28; break;
		case 25: rc = 29; break;
		case 26: rc = 30; break;
		case 27: rc = 31; break;
		case 28: rc = 32; break;
		case 29: rc = 33; break;
		case 30: rc = 34; break;
		case 31: rc = 35; break;
		case 32: rc = 36; break;
		case 33: rc = 37; break;
		case 34: rc = 38; break;
		case 35: rc = 39; break;
		default: rc = -1; break;
		}

		return rc;
	}

	/**
	 * Parse the data into this record and return it.
	 *
	 * @param data the data to parse
	 * @return this settings record
	 */
	@Override
	public final Command2 parse(final byte[] data)
	{
		final int modeCode = (int) ByteCodec.readUnsignedLittleEndian(data, 0, 1);
		// Each byte is decoded to a constant and then passed through the setter, and the setter's
		// result is ignored, so an unmapped byte reaches the setter as NONE and parse still
		// returns this.
		setMode(toModeCode(modeCode));

		final int firstCode = (int) ByteCodec.readUnsignedLittleEndian(data, 1, 1);
		setFirstSetting(toSettingCode(firstCode));
		final int secondCode = (int) ByteCodec.readUnsignedLittleEndian(data, 2, 1);
		setSecondSetting(toSettingCode(secondCode));
		final int thirdCode = (int) ByteCodec.readUnsignedLittleEndian(data, 3, 1);
		setThirdSetting(toSettingCode(thirdCode));
		return this;
	}

	/**
	 * Get the data in this record
	 */
	@Override
	public final byte[] toBytes()
	{
		data = new byte[4];
		// Optional slots that are never written keep the value 0xFF.
		Arrays.fill(data, (byte) 0xFF);

		int index = toModeIndex(mode);
		// The mode and first setting are required: without an index this returns null, and data
		// keeps the partly filled buffer.
		if (index == -1) return null;
		System.arraycopy(ByteCodec.toLittleEndianBytes(index, 1), 0, data, 0, 1);

		// first setting
		index = toSettingIndex(firstSetting);
		if (index == -1) return null;
		System.arraycopy(ByteCodec.toLittleEndianBytes(index, 1), 0, data, 1, 1);

		// second setting
		index = toSettingIndex(secondSetting);
		// The second and third settings are optional; if mode index 2 and first setting index 5
		// are the only fields set, the result is 02 05 FF FF.
		if (index != -1) System.arraycopy(ByteCodec.toLittleEndianBytes(index, 1), 0, data, 2, 1);

		// third setting
		index = toSettingIndex(thirdSetting);
		if (index != -1) System.arraycopy(ByteCodec.toLittleEndianBytes(index, 1), 0, data, 3, 1);

		return data;
	}
}
