/*
 * Reads and writes the three-byte record for command 10532: a DeviceKind mode and two
 * PaperSizeCode settings, exposed as paper size and quality. parse turns bytes into constants, the
 * setters check the settings against FixedCommandSwitchMaps, and toBytes maps the constants back
 * to indices through the same tables. Unlike Command10530, all three fields are required, so
 * toBytes returns null if any field lacks an index.
 */
package com.epson.gps.protocol.command;

import com.epson.gps.codec.ByteCodec;
import java.util.Arrays;

public final class FixedCommand10532
extends SettingsRecord
{
	// private fields
	private int mode;
	private int firstSetting;
	private int secondSetting;

	/**
	 * Construct a new, empty command ready for parsing.
	 */
	public FixedCommand10532()
	{
		super(10532);
		mode = DeviceKind.NONE;
		firstSetting = PaperSizeCode.NONE;
		secondSetting = PaperSizeCode.NONE;
		data = new byte[3];
	}

	@Override public final boolean supportsMode() { return true; }
	@Override public final boolean supportsPaperSize() { return true; }
	@Override public final boolean supportsQuality() { return true; }
	@Override public final int getMode() { return mode; }
	@Override public final int getPaperSize() { return firstSetting; }
	@Override public final int getQuality() { return secondSetting; }

	@Override
	public final boolean setMode(int value)
	{
		mode = value;
		return true;
	}

	@Override
	public final boolean setPaperSize(int value)
	{
		boolean rc = true;

		// Table cases 1 to 6 cover CODE_0 to CODE_4 and NONE, so NONE is stored and the method
		// returns true. UNSUPPORTED, or a slot left at 0, is stored as NONE and returns false.
		switch (FixedCommandSwitchMaps.paperSizeOrdinals[value - 1])
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			firstSetting = value;
			break;
		default:
			firstSetting = PaperSizeCode.NONE;
			rc = false;
			break;
		}

		return rc;
	}

	@Override
	public final boolean setQuality(int value)
	{
		boolean rc = true;

		// This reads the paper size table too, so quality accepts the same PaperSizeCode values
		// under the same rules.
		switch (FixedCommandSwitchMaps.paperSizeOrdinals[value - 1])
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			secondSetting = value;
			break;
		default:
			secondSetting = PaperSizeCode.NONE;
			rc = false;
			break;
		}

		return rc;
	}

	private static final int toSetting(int i)
	{
		int rc;

		switch (i)
		{
		// Bytes above 4 decode to NONE.
		case 0: rc = PaperSizeCode.CODE_0; break;
		case 1: rc = PaperSizeCode.CODE_1; break;
		case 2: rc = PaperSizeCode.CODE_2; break;
		case 3: rc = PaperSizeCode.CODE_3; break;
		case 4: rc = PaperSizeCode.CODE_4; break;
		default: rc = PaperSizeCode.NONE; break;
		}

		return rc;
	}

	private static final int toIndex(int i)
	{
		int rc;

		switch (FixedCommandSwitchMaps.paperSizeOrdinals[i - 1])
		{
		case 1: rc = 0; break;
		case 2: rc = 1; break;
		case 3: rc = 2; break;
		case 4: rc = 3; break;
		case 5: rc = 4; break;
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
	public final SettingsRecord parse(final byte[] data)
	{
		final int modeCode = (int) ByteCodec.readUnsignedLittleEndian(data, 0, 1);
		mode = DeviceKind.NONE;
		// The mode is set directly rather than through setMode; any byte other than 0 or 1 leaves
		// it NONE.
		switch (modeCode)
		{
		case 0: mode = DeviceKind.CODE_0; break;
		case 1: mode = DeviceKind.CODE_1; break;
		}

		final int firstCode = (int) ByteCodec.readUnsignedLittleEndian(data, 1, 1);
		// An unknown byte becomes NONE, which setPaperSize accepts, so parse succeeds but toBytes
		// later returns null; bytes 01 03 09 give mode CODE_1, paper size CODE_3 and quality NONE.
		setPaperSize(toSetting(firstCode));
		final int secondCode = (int) ByteCodec.readUnsignedLittleEndian(data, 2, 1);
		setQuality(toSetting(secondCode));
		return this;
	}

	/**
	 * Get the data in this record
	 */
	@Override
	public final byte[] toBytes()
	{
		data = new byte[3];
		Arrays.fill(data, (byte) 0xFF);

		int index;
		// Only CODE_0 and CODE_1 have indices; NONE falls to the default case, and encoding ends
		// with null.
		switch (FixedCommandSwitchMaps.deviceKindOrdinals[mode - 1])
		{
		case 1: index = 0; break;
		case 2: index = 1; break;
		default: index = -1; break;
		}

		if (index == -1)
		{
			return null;
		}

		System.arraycopy(ByteCodec.toLittleEndianBytes(index, 1), 0, data, 0, 1);

		index = toIndex(firstSetting);
		if (index == -1)
		{
			return null;
		}

		System.arraycopy(ByteCodec.toLittleEndianBytes(index, 1), 0, data, 1, 1);

		index = toIndex(secondSetting);
		if (index == -1)
		{
			return null;
		}

		System.arraycopy(ByteCodec.toLittleEndianBytes(index, 1), 0, data, 2, 1);

		return data;
	}
}
