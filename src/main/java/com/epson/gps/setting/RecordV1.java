/*
 * Decodes and encodes a record made of a 38-byte header followed by 12-byte parameter blocks. The
 * header holds a NUL-terminated UTF-8 name in bytes 0–31, the kind at byte 32, the entry count at
 * 34–35, the scale at 36 and the rate at 37. parseRecord keeps the input as data, works out count
 * from the buffer length and parses each block with ParameterV1. toBytes rebuilds a buffer filled
 * with 0xFF, sized from the entries, and returns null if any field or entry cannot be encoded.
 */
package com.epson.gps.setting;

import com.epson.gps.codec.ByteCodec;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public final class RecordV1 extends Record {

	@Override
	final public Record decode(final byte[] data) {
		return parseRecord(data);
	}

	@Override
	final public Object parse(final byte[] data) {
		return parseRecord(data);
	}

	public RecordV1() {
		super(28960);
	}

	private RecordV1 parseRecord(final byte[] bytes) {
		data = bytes;

		String name = null;

		// The name is set only if a NUL appears within the first 32 bytes. Otherwise it stays
		// null, and setName turns that into "".
		for (int i = 0; i < 32; ++i) {
			if (bytes[i] == 0) {
				try {
					name = new StringBuffer(new String(bytes, 0, i, "UTF-8")).toString();
				} catch (UnsupportedEncodingException e) {
					name = null;
				}

				break;
			}
		}
		setName(name);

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

		// Example: a 62-byte buffer gives (62 - 38) / 12 = 2. The count stored at bytes 34–35 is
		// not read.
		count = (bytes.length - 38) / 12;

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

		switch ((int) ByteCodec.readUnsignedLittleEndian(bytes, 37, 1)) {
			case 0:
				rate = RateType.RATE_1;
				break;
			case 1:
				rate = RateType.RATE_2;
				break;
			default:
				rate = RateType.UNKNOWN;
				break;
		}

		ArrayList<Parameter> e = new ArrayList<Parameter>();
		for (int i = 0; i < count; ++i) {
			// stop when the next parameter would run past the end of the buffer
			if ((i + 1) * 12 + 38 - 1 >= bytes.length) {
				break;
			}
			ParameterV1 p = new ParameterV1();
			byte[] work = new byte[12];
			System.arraycopy(bytes, i * 12 + 38, work, 0, 12);

			p.parse(work);

			e.add(p);
		}
		// super.setEntries skips the 1–200 check, so a decoded record keeps whatever number of
		// entries the buffer held.
		super.setEntries(e);

		return this;
	}

	@Override
	final public byte[] toBytes() {
		// Example: 3 entries give 38 + 3 * 12 = 74 bytes.
		data = new byte[38 + entries.size() * 12];
		Arrays.fill(data, (byte) -1);

		byte[] nameByte;
		try {
			// A null name throws inside the try block, and toBytes returns null.
			nameByte = name.getBytes("UTF-8");
		} catch (Exception e) {
			return null;
		}
		System.arraycopy(nameByte, 0, data, 0, nameByte.length);
		// setName's 31-byte limit keeps this terminator within bytes 0–31.
		data[nameByte.length] = 0;

		int e;
		switch (kind) {
			case RecordKind.LAP:
				e = 0;
				break;
			case RecordKind.SPLIT:
				e = 1;
				break;
			default:
				return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(e, 1), 0, data, 32, 1);

		// count is only checked against -1; the value written is entries.size().
		if (count != 0xffffffff) {
			e = entries.size();
		} else {
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(e, 2), 0, data, 32 + 2, 2);

		switch (scale) {
			case ScaleType.SCALE_1:
				e = 0;
				break;
			case ScaleType.SCALE_2:
				e = 1;
				break;
			default:
				return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(e, 1), 0, data, 32 + 4, 1);

		switch (rate) {
			case RateType.RATE_1:
				e = 0;
				break;
			case RateType.RATE_2:
				e = 1;
				break;
			default:
				return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(e, 1), 0, data, 32 + 5, 1);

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

		// A list outside 1–200 entries, or a null list, leaves entries unchanged and returns
		// false.
		if (value != null && 1 <= value.size() && value.size() <= 200) {
			super.setEntries(value);
			isSuccess = true;
		}

		return isSuccess;
	}

	@Override
	final public boolean setName(String value) {
		boolean isSuccess = false;

		if (value == null) {
			value = "";
		}

		// The limit counts UTF-8 bytes, not characters. Ten 3-byte characters (30 bytes) pass;
		// eleven (33 bytes) store "" and return false.
		if (value.getBytes(StandardCharsets.UTF_8).length <= 31) {
			super.setName(value);
			isSuccess = true;
		} else {
			super.setName("");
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

	@Override
	public boolean isExtended() {
		return true;
	}
}
