/*
 * Handles a fixed 50-byte record. Its 38-byte header uses only the kind at byte 32 and the scale
 * at byte 36, and one 12-byte ParameterV2 block follows at offset 38. parseRecord reads those two
 * fields and the single block, leaving the name, count and rate at their defaults. toBytes writes
 * them over a 50-byte buffer filled with 0xFF. It returns null for an unknown kind or scale, or
 * for an entry that cannot be encoded.
 */
package com.epson.gps.setting;

import com.epson.gps.codec.ByteCodec;

import java.util.ArrayList;
import java.util.Arrays;

public final class RecordV2 extends Record {

	@Override
	final public Record decode(final byte[] data) {
		return parseRecord(data);
	}

	@Override
	final public Object parse(final byte[] data) {
		return parseRecord(data);
	}

	public RecordV2() {
		super(28961);
	}

	private RecordV2 parseRecord(final byte[] bytes) {
		data = bytes;

		switch ((int) ByteCodec.readUnsignedLittleEndian(bytes, 32, 1)) {
			case 0:
				kind = RecordKind.LAP;
				break;
			case 1:
				kind = RecordKind.SPLIT;
				break;
			default:
				kind = RecordKind.UNKNOWN;
				break;
		}

		switch ((int) ByteCodec.readUnsignedLittleEndian(bytes, 36, 1)) {
			case 0:
				scale = ScaleType.SCALE_1;
				break;
			case 1:
				scale = ScaleType.SCALE_2;
				break;
			default:
				scale = ScaleType.UNKNOWN;
				break;
		}

		ArrayList<Parameter> e = new ArrayList<Parameter>();
		ParameterV2 param = new ParameterV2();
		byte[] work = new byte[12];
		// The input must hold at least 50 bytes, or System.arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(bytes, 38, work, 0, 12);
		param.parse(work);
		e.add(param);

		// super.setEntries is called directly, so the one-entry check in this class's override is
		// not applied.
		super.setEntries(e);

		return this;
	}

	@Override
	final public byte[] toBytes() {
		data = new byte[50];
		Arrays.fill(data, (byte) -1);

		int k;

		switch (kind) {
			case RecordKind.LAP:
				k = 0;
				break;
			case RecordKind.SPLIT:
				k = 1;
				break;
			default:
				return null;
		}
		// Bytes 0–31, where the other record variant keeps its name, stay 0xFF here.
		System.arraycopy(ByteCodec.toLittleEndianBytes(k, 1), 0, data, 32, 1);

		switch (scale) {
			case ScaleType.SCALE_1:
				k = 0;
				break;
			case ScaleType.SCALE_2:
				k = 1;
				break;
			default:
				return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(k, 1), 0, data, 32 + 4, 1);

		ArrayList<Parameter> p = this.entries;
		for (int i = 0; i < entries.size(); ++i) {
			byte[] param_data = p.get(i).toBytes();

			if (param_data == null) {
				return null;
			}

			System.arraycopy(param_data, 0, data, i * 12 + 38,
					12);
		}

		return data;
	}

	@Override
	final public boolean setEntries(ArrayList<Parameter> value) {
		boolean isSuccess = false;

		// The bounds 1 and 1 accept exactly one entry; any other list is rejected and returns
		// false.
		if (value != null && 1 <= value.size() && value.size() <= 1) {
			super.setEntries(value);
			isSuccess = true;
		}

		return isSuccess;
	}
}
