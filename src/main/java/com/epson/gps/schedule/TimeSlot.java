/*
 * Encodes one schedule slot as five bytes (kind, flags, hour, minute and second, one byte each)
 * and parses the same layout back. Parsing passes the time values through range-checked setters
 * that store -1 for bad input. The seven flag accessors test or change single bits of the flags
 * byte.
 */
package com.epson.gps.schedule;

import com.epson.gps.codec.ByteCodec;

import java.util.Arrays;

public final class TimeSlot extends ScheduleSlot {
	@Override
	public final byte[] toBytes() {
		this.data = new byte[5];
		Arrays.fill(this.data, (byte) 0xff);
		// 1: FIXED, 2: INTERVAL
		int kind = -1;
		// FIXED encodes as 0 and INTERVAL as 1. UNSPECIFIED reaches default and returns null,
		// which in turn makes DailySchedule.toBytes return null.
		switch (SlotKindSwitchMap.caseIndex[this.kind - 1]) {
		case 1:
			kind = 0;
			break;
		case 2:
			kind = 1;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(kind, 1), 0, this.data, 0, 1);
		// Flags, hour, minute and second are written without range checks, so a -1 left by a
		// rejected setter is still written.
		System.arraycopy(ByteCodec.toLittleEndianBytes(this.flags, 1), 0, this.data, 1, 1);
		System.arraycopy(ByteCodec.toLittleEndianBytes(this.hour, 1), 0, this.data, 2, 1);
		System.arraycopy(ByteCodec.toLittleEndianBytes(this.minute, 1), 0, this.data, 3, 1);
		System.arraycopy(ByteCodec.toLittleEndianBytes(this.second, 1), 0, this.data, 4, 1);
		return this.data;
	}

	@Override
	public final boolean setHour(int value) {
		boolean result;
		if ((0 <= value) && (value <= 23)) {
			super.setHour(value);
			result = true;
		} else {
			super.setHour(-1);
			result = false;
		}
		return result;
	}

	@Override
	public final boolean setMinute(int value) {
		boolean result;
		if ((0 <= value) && (value <= 59)) {
			super.setMinute(value);
			result = true;
		} else {
			super.setMinute(-1);
			result = false;
		}
		return result;
	}

	@Override
	public final boolean setSecond(int value) {
		boolean result;
		// Seconds accept 0 to 60 inclusive, one more than the largest minute value.
		if ((0 <= value) && (value <= 60)) {
			super.setSecond(value);
			result = true;
		} else {
			super.setSecond(-1);
			result = false;
		}
		return result;
	}

	@Override
	public final boolean isFlag40() {
		// Each test masks one bit; for example, flags 0x41 makes isFlag40 and isFlag1 true and the
		// others false.
		return (this.flags & 0x40) > 0;
	}

	@Override
	public final boolean isFlag20() {
		return (this.flags & 0x20) > 0;
	}

	@Override
	public final boolean isFlag10() {
		return (this.flags & 0x10) > 0;
	}

	@Override
	public final boolean isFlag8() {
		return (this.flags & 0x8) > 0;
	}

	@Override
	public final boolean isFlag4() {
		return (this.flags & 0x4) > 0;
	}

	@Override
	public final boolean isFlag2() {
		return (this.flags & 0x2) > 0;
	}

	@Override
	public final boolean isFlag1() {
		return (this.flags & 0x1) > 0;
	}

	@Override
	public final boolean setFlag40(boolean value) {
		if (value) {
			this.flags |= 0x40;
		} else {
			// Clearing ANDs with the inverted mask, so flags 0x41 becomes 0x01 and the other bits
			// are untouched.
			this.flags &= ~0x40;
		}
		return true;
	}

	@Override
	public final boolean setFlag20(boolean value) {
		if (value) {
			this.flags |= 0x20;
		} else {
			this.flags &= ~0x20;
		}
		return true;
	}

	@Override
	public final boolean setFlag10(boolean value) {
		if (value) {
			this.flags |= 0x10;
		} else {
			this.flags &= ~0x10;
		}
		return true;
	}

	@Override
	public final boolean setFlag8(boolean value) {
		if (value) {
			this.flags |= 0x8;
		} else {
			this.flags &= ~0x8;
		}
		return true;
	}

	@Override
	public final boolean setFlag4(boolean value) {
		if (value) {
			this.flags |= 0x4;
		} else {
			this.flags &= ~0x4;
		}
		return true;
	}

	@Override
	public final boolean setFlag2(boolean value) {
		if (value) {
			this.flags |= 0x2;
		} else {
			this.flags &= ~0x2;
		}
		return true;
	}

	@Override
	public final boolean setFlag1(boolean value) {
		if (value) {
			this.flags |= 0x1;
		} else {
			this.flags &= ~0x1;
		}
		return true;
	}

	@Override
	public final ScheduleSlot parse(byte[] bytes) {
		// A kind byte of 0 or 1 is recognised; any other value becomes UNSPECIFIED, which toBytes
		// cannot encode.
		switch ((int) ByteCodec.readUnsignedLittleEndian(bytes, 0, 1)) {
		case 0:
			this.kind = SlotKind.FIXED;
			break;
		case 1:
			this.kind = SlotKind.INTERVAL;
			break;
		default:
			this.kind = SlotKind.UNSPECIFIED;
		}
		// The flags byte is stored raw, while the time fields pass through the setters, so an hour
		// byte of 24 becomes -1.
		this.flags = (int) ByteCodec.readUnsignedLittleEndian(bytes, 1, 1);
		setHour((int) ByteCodec.readUnsignedLittleEndian(bytes, 2, 1));
		setMinute((int) ByteCodec.readUnsignedLittleEndian(bytes, 3, 1));
		setSecond((int) ByteCodec.readUnsignedLittleEndian(bytes, 4, 1));
		// this.data is not updated here, and bytes must hold at least 5 entries.
		return this;
	}
}
