/*
 * Encodes and decodes a four-byte settings block: byte 0 holds a mode and bytes 1 to 3 hold three
 * setting codes. Fields store internal ItemCategory and SettingValue constants, and paired lookup
 * tables map them to and from the wire numbers. toBytes writes the wire form and fails with null
 * when the mode or first code has no wire number, while the second and third codes are optional.
 * parse reads the four bytes and feeds each through the setters, which normalise any unmapped
 * value to NONE.
 */
package com.epson.gps.protocol.command;

import com.epson.gps.codec.ByteCodec;

import java.util.Arrays;

public final class SettingsBlock extends Command2 {

	/**
	 * These hold internal constants, not wire numbers; each is NONE until a setter or parse
	 * assigns it.
	 */
	private int baseMode;
	private int firstCode;
	private int secondCode;
	private int thirdCode;

	public SettingsBlock() {
		super(10532);

		this.baseMode = ItemCategory.NONE;
		this.firstCode = SettingValue.NONE;
		this.secondCode = SettingValue.NONE;
		this.thirdCode = SettingValue.NONE;

		// A four-byte zeroed buffer until toBytes replaces it.
		this.data = new byte[4];
	}

	@Override
	public final byte[] toBytes() {
		
		// A new buffer each call; any byte not written below stays 0xff.
		this.data = new byte[4];
		Arrays.fill(this.data, (byte)0xff);

		{
			// toWireMode returns -1 for NONE or any unlisted constant, which aborts encoding.
			final int wireMode = toWireMode(this.baseMode);
			if (wireMode != -1) {
				final byte[] value = ByteCodec.toLittleEndianBytes(wireMode, 1);
				System.arraycopy(value, 0, this.data, 0, 1);
			} else {
				// Returns null with this.data already replaced by the partly filled buffer.
				return null;
			}
		}
		{
			final int wireCode = toWireCode(this.firstCode);
			if (wireCode != -1) {
				final byte[] value = ByteCodec.toLittleEndianBytes(wireCode, 1);
				System.arraycopy(value, 0, this.data, 1, 1);
			} else {
				// The first code is required just like the mode, so an unset first code also
				// yields null.
				return null;
			}
		}
		{
			final int wireCode = toWireCode(this.secondCode);
			if (wireCode != -1) {
				final byte[] value = ByteCodec.toLittleEndianBytes(wireCode, 1);
				// An unmapped second code is skipped, leaving byte 2 as 0xff instead of failing.
				System.arraycopy(value, 0, this.data, 2, 1);
			}
		}
		{
			final int wireCode = toWireCode(this.thirdCode);
			if (wireCode != -1) {
				final byte[] value = ByteCodec.toLittleEndianBytes(wireCode, 1);
				// Likewise byte 3 stays 0xff when the third code has no wire number.
				System.arraycopy(value, 0, this.data, 3, 1);
			}
		}
		
		return this.data;
	}

	@Override
	public final int getMode() {

		return this.baseMode;
	}

	@Override
	public final int getFirstSetting() {

		return this.firstCode;
	}

	@Override
	public final int getSecondSetting() {

		return this.secondCode;
	}

	@Override
	public final int getThirdSetting() {

		return this.thirdCode;
	}

	@Override
	public final boolean setMode(final int aMode) {
		// Round-tripping through the wire tables turns any unlisted value into NONE:
		// setMode(CATEGORY_7) maps to 7 and back, storing CATEGORY_7 and returning true, while an
		// unknown value maps to -1, then NONE, which is stored and returns false.
		final int mode = fromWireMode(toWireMode(aMode));

		final boolean b = (mode != ItemCategory.NONE);

		this.baseMode = mode;

		return b;
	}

	@Override
	public final boolean setFirstSetting(final int aCode) {
		// Same normalisation as setMode; a rejected code still overwrites the field with NONE.
		final int code = fromWireCode(toWireCode(aCode));

		final boolean b = (code != SettingValue.NONE);

		this.firstCode = code;

		return b;
	}

	@Override
	public final boolean setSecondSetting(final int aCode) {
		final int code = fromWireCode(toWireCode(aCode));

		final boolean b = (code != SettingValue.NONE);

		this.secondCode = code;

		return b;
	}

	@Override
	public final boolean setThirdSetting(final int aCode) {
		final int code = fromWireCode(toWireCode(aCode));

		final boolean b = (code != SettingValue.NONE);

		this.thirdCode = code;

		return b;
	}

	/**
	 * All four parts are always reported present for this block type.
	 */
	@Override
	public final boolean hasMode() {

		return true;
	}

	@Override
	public final boolean hasFirstSetting() {

		return true;
	}

	@Override
	public final boolean hasSecondSetting() {

		return true;
	}

	@Override
	public final boolean hasThirdSetting() {

		return true;
	}

	/**
	 * Wire modes 6, 9, 10 and anything above 11 have no entry and yield NONE.
	 */
	private static int fromWireMode(final int aMode) {
		
		int mode = ItemCategory.NONE; 

		switch(aMode) {
		case 0:
			mode = ItemCategory.CATEGORY_1;
			break;
		case 1:
			mode = ItemCategory.CATEGORY_2;
			break;
		case 2:
			mode = ItemCategory.CATEGORY_3;
			break;
		case 3:
			mode = ItemCategory.CATEGORY_4;
			break;
		case 4:
			mode = ItemCategory.CATEGORY_5;
			break;
		case 5:
			mode = ItemCategory.CATEGORY_6;
			break;
		case 7:
			mode = ItemCategory.CATEGORY_7;
			break;
		case 8:
			mode = ItemCategory.CATEGORY_8;
			break;
		case 11:
			mode = ItemCategory.CATEGORY_9;
			break;
		default:
			break;
		}

		return mode;
	}

	/**
	 * Exact inverse of fromWireMode; -1 marks a mode with no wire number.
	 */
	private static int toWireMode(final int aMode) {
		
		int mode = -1; 

		switch(aMode) {
		case ItemCategory.CATEGORY_1:
			mode = 0;
			break;
		case ItemCategory.CATEGORY_2:
			mode = 1;
			break;
		case ItemCategory.CATEGORY_3:
			mode = 2;
			break;
		case ItemCategory.CATEGORY_4:
			mode = 3;
			break;
		case ItemCategory.CATEGORY_5:
			mode = 4;
			break;
		case ItemCategory.CATEGORY_6:
			mode = 5;
			break;
		case ItemCategory.CATEGORY_7:
			mode = 7;
			break;
		case ItemCategory.CATEGORY_8:
			mode = 8;
			break;
		case ItemCategory.CATEGORY_9:
			mode = 11;
			break;
		default:
			break;
		}

		return mode;
	}

	/**
	 * Wire codes 9 to 12, 23 and anything above 39 have no entry and yield NONE.
	 */
	private static int fromWireCode(final int aCode) {
		
		int code = SettingValue.NONE; 

		switch(aCode) {
		case 0:
			code = SettingValue.VALUE_1;
			break;
		case 1:
			code = SettingValue.VALUE_2;
			break;
		case 2:
			code = SettingValue.VALUE_3;
			break;
		case 3:
			code = SettingValue.VALUE_4;
			break;
		case 4:
			code = SettingValue.VALUE_5;
			break;
		case 5:
			code = SettingValue.VALUE_6;
			break;
		case 6:
			code = SettingValue.VALUE_7;
			break;
		case 7:
			code = SettingValue.VALUE_8;
			break;
		case 8:
			code = SettingValue.VALUE_9;
			break;
		case 13:
			code = SettingValue.VALUE_10;
			break;
		case 14:
			code = SettingValue.VALUE_11;
			break;
		case 15:
			code = SettingValue.VALUE_12;
			break;
		case 16:
			code = SettingValue.VALUE_13;
			break;
		case 17:
			code = SettingValue.VALUE_14;
			break;
		case 18:
			code = SettingValue.VALUE_15;
			break;
		case 19:
			code = SettingValue.VALUE_16;
			break;
		case 20:
			code = SettingValue.VALUE_17;
			break;
		case 21:
			code = SettingValue.VALUE_18;
			break;
		case 22:
			code = SettingValue.VALUE_19;
			break;
		case 24:
			code = SettingValue.VALUE_20;
			break;
		case 25:
			code = SettingValue.VALUE_21;
			break;
		case 26:
			code = SettingValue.VALUE_22;
			break;
		case 27:
			code = SettingValue.VALUE_23;
			break;
		case 28:
			code = SettingValue.VALUE_24;
			break;
		case 29:
			code = SettingValue.VALUE_25;
			break;
		case 30:
			code = SettingValue.VALUE_26;
			break;
		case 31:
			code = SettingValue.VALUE_27;
			break;
		case 32:
			code = SettingValue.VALUE_28;
			break;
		case 33:
			code = SettingValue.VALUE_29;
			break;
		case 34:
			code = SettingValue.VALUE_30;
			break;
		case 35:
			code = SettingValue.VALUE_31;
			break;
		case 36:
			code = SettingValue.VALUE_32;
			break;
		case 37:
			code = SettingValue.VALUE_33;
			break;
		case 38:
			code = SettingValue.VALUE_34;
			break;
		case 39:
			code = SettingValue.VALUE_35;
			break;
		default:
			break;
		}

		return code;
	}

	/**
	 * Exact inverse of fromWireCode; -1 marks a code with no wire number, which toBytes treats as
	 * required or skipped depending on the slot.
	 */
	private static int toWireCode(final int aCode) {
		
		int code = -1; 

		switch(aCode) {
		case SettingValue.VALUE_1:
			code = 0;
			break;
		case SettingValue.VALUE_2:
			code = 1;
			break;
		case SettingValue.VALUE_3:
			code = 2;
			break;
		case SettingValue.VALUE_4:
			code = 3;
			break;
		case SettingValue.VALUE_5:
			code = 4;
			break;
		case SettingValue.VALUE_6:
			code = 5;
			break;
		case SettingValue.VALUE_7:
			code = 6;
			break;
		case SettingValue.VALUE_8:
			code = 7;
			break;
		case SettingValue.VALUE_9:
			code = 8;
			break;
		case SettingValue.VALUE_10:
			code = 13;
			break;
		case SettingValue.VALUE_11:
			code = 14;
			break;
		case SettingValue.VALUE_12:
			code = 15;
			break;
		case SettingValue.VALUE_13:
			code = 16;
			break;
		case SettingValue.VALUE_14:
			code = 17;
			break;
		case SettingValue.VALUE_15:
			code = 18;
			break;
		case SettingValue.VALUE_16:
			code = 19;
			break;
		case SettingValue.VALUE_17:
			code = 20;
			break;
		case SettingValue.VALUE_18:
			code = 21;
			break;
		case SettingValue.VALUE_19:
			code = 22;
			break;
		case SettingValue.VALUE_20:
			code = 24;
			break;
		case SettingValue.VALUE_21:
			code = 25;
			break;
		case SettingValue.VALUE_22:
			code = 26;
			break;
		case SettingValue.VALUE_23:
			code = 27;
			break;
		case SettingValue.VALUE_24:
			code = 28;
			break;
		case SettingValue.VALUE_25:
			code = 29;
			break;
		case SettingValue.VALUE_26:
			code = 30;
			break;
		case SettingValue.VALUE_27:
			code = 31;
			break;
		case SettingValue.VALUE_28:
			code = 32;
			break;
		case SettingValue.VALUE_29:
			code = 33;
			break;
		case SettingValue.VALUE_30:
			code = 34;
			break;
		case SettingValue.VALUE_31:
			code = 35;
			break;
		case SettingValue.VALUE_32:
			code = 36;
			break;
		case SettingValue.VALUE_33:
			code = 37;
			break;
		case SettingValue.VALUE_34:
			code = 38;
			break;
		case SettingValue.VALUE_35:
			code = 39;
			break;
		default:
			break;
		}

		return code;
	}

	/**
	 * Reads bytes 0 to 3 of aValue as unsigned single bytes, so aValue must hold at least four
	 * bytes; this.data is left untouched.
	 */
	@Override
	public final Command2 parse(final byte[] aValue) {

		{
			// A 0xff byte reads as 255, which has no table entry, so a slot that toBytes left
			// unfilled parses back as NONE.
			final int mode = (int)(ByteCodec.readUnsignedLittleEndian(aValue, 0, 1));

			// The setter's return value is ignored, so an unknown mode is stored as NONE without
			// any error.
			this.setMode(fromWireMode(mode)); 
		}
		{
			final int code = (int)(ByteCodec.readUnsignedLittleEndian(aValue, 1, 1));

			this.setFirstSetting(fromWireCode(code)); 
		}
		{
			final int code = (int)(ByteCodec.readUnsignedLittleEndian(aValue, 2, 1));

			this.setSecondSetting(fromWireCode(code)); 
		}
		{
			final int code = (int)(ByteCodec.readUnsignedLittleEndian(aValue, 3, 1));

			this.setThirdSetting(fromWireCode(code)); 
		}

		return this;
	}
}
