/*
 * Converts between a 14-byte settings packet and the inherited WatchSettings fields, passing 10241
 * to the superclass constructor. toBytes builds a fresh buffer and encodes each field at a fixed
 * byte offset, returning null as soon as one field holds a value that has no byte code. parse goes
 * the other way, mapping unknown bytes to a fallback constant and sending offset, alert mode,
 * brightness and contrast through the range-checking setters. A packet with out-of-range bytes
 * therefore parses without error but then fails to re-encode. Both methods replace the shared data
 * field.
 */
package com.epson.gps.clock.format;

import com.epson.gps.codec.ByteCodec;
import java.util.Arrays;

public final class BasicSettingsPacket extends WatchSettings {

	public BasicSettingsPacket() {
		super(10241);
		data = new byte[14];
	}

	@Override
	public byte[] toBytes() {
		// A new array is assigned on each call, so a null return still leaves data pointing at
		// this partly written buffer rather than at the previous bytes.
		data = new byte[14];
		// Bytes that are not written below stay 0xFF.
		Arrays.fill(data, (byte) 0xFF);
		int value = 0;
		// Byte 0 holds the display format as 0 or 1; Mode.THIRD, which parse uses for unknown
		// bytes, has no code and makes the call return null.
		switch (displayFormat) {
		case Mode.FIRST:
			value = 0;
			break;
		case Mode.SECOND:
			value = 1;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 0, 1);

		switch (hourFormat) {
		case HOUR12:
			value = 0;
			break;
		case HOUR24:
			value = 1;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 1, 1);

		// Byte 2 stores the interval as a plain number, 0, 30 or 60 (0x1E and 0x3C in parse);
		// Interval.FOURTH is rejected.
		switch (updateInterval) {
		case Interval.FIRST:
			value = 0;
			break;
		case Interval.SECOND:
			value = 30;
			break;
		case Interval.THIRD:
			value = 60;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 2, 1);

		switch (distanceUnit) {
		case Option.FIRST:
			value = 0;
			break;
		case Option.SECOND:
			value = 1;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 3, 1);

		// -1000 marks an invalid time zone offset.
		if (timeZoneOffset != -1000) {
			// Two bytes, little-endian: an offset of 540 (0x021C) is written as 1C 02.
			System.arraycopy(ByteCodec.toLittleEndianBytes(timeZoneOffset, 2), 0, data, 4, 2);
		}
		else {
			return null;
		}

		switch (soundMode) {
		case Level.FIRST:
			value = 0;
			break;
		case Level.SECOND:
			value = 1;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 6, 1);

		switch (vibration) {
		case Filter.FIRST:
			value = 0;
			break;
		case Filter.SECOND:
			value = 1;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 7, 1);

		// Byte 8 is skipped and keeps 0xFF. Alert mode has only the codes 1 and 3; Source.FIFTH,
		// which setAlertMode stores for any other input, reaches the default and returns null.
		switch (alertMode) {
		case Source.SECOND:
			value = 1;
			break;
		case Source.FOURTH:
			value = 3;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 9, 1);

		// Brightness and contrast are written raw; -1 is the marker their setters store for values
		// outside 1..10.
		if (brightness != -1) {
			System.arraycopy(ByteCodec.toLittleEndianBytes(brightness, 1), 0, data, 10, 1);
		}
		else {
			return null;
		}

		if (contrast != -1) {
			System.arraycopy(ByteCodec.toLittleEndianBytes(contrast, 1), 0, data, 11, 1);
		}
		else {
			return null;
		}

		switch (autoLight) {
		case State.FIRST:
			value = 0;
			break;
		case State.SECOND:
			value = 1;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 12, 1);

		switch (gpsMode) {
		case Switch2.FIRST:
			value = 0;
			break;
		case Switch2.SECOND:
			value = 1;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 13, 1);
		return data;
	}

	@Override
	public boolean setTimeZoneOffset(int offset) {
		boolean result = false;
		// The range is inclusive, -840 to 840; anything outside stores the -1000 marker and
		// returns false, so a later toBytes returns null.
		if (-840 <= offset && offset <= 840) {
			super.setTimeZoneOffset(offset);
			result = true;
		}
		else {
			super.setTimeZoneOffset(-1000);
		}
		return result;
	}

	@Override
	public boolean setAlertMode(int mode) {
		boolean result = false;
		// Source.FIFTH is stored and reported as true even though toBytes has no code for it; any
		// value other than SECOND and FOURTH is replaced by FIFTH and returns false.
		if (mode == Source.FIFTH) {
			super.setAlertMode(mode);
			result = true;
		}
		else {
			switch (mode) {
			case Source.SECOND:
			case Source.FOURTH:
				super.setAlertMode(mode);
				result = true;
				break;
			default:
				super.setAlertMode(Source.FIFTH);
				break;
			}
		}
		return result;
	}

	@Override
	public boolean setBrightness(int brightness) {
		boolean result = false;
		// Zero is out of range, so a parsed brightness byte of 0 and one of 0xFF (255) both end up
		// as -1.
		if (0 < brightness && brightness <= 10) {
			super.setBrightness(brightness);
			result = true;
		}
		else {
			super.setBrightness(-1);
		}
		return result;
	}

	@Override
	public boolean setContrast(int contrast) {
		boolean result = false;
		if (0 < contrast && contrast <= 10) {
			super.setContrast(contrast);
			result = true;
		}
		else {
			super.setContrast(-1);
		}
		return result;
	}

	@Override
	public WatchSettings parse(byte[] data) {
		// Keeps the caller's array as data without copying; a later toBytes replaces it with a new
		// buffer.
		this.data = data;
		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 0, 1)) {
		case 0x00:
			displayFormat = Mode.FIRST;
			break;
		case 0x01:
			displayFormat = Mode.SECOND;
			break;
		default:
			displayFormat = Mode.THIRD;
			break;
		}

		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 1, 1)) {
		case 0x00:
			hourFormat = ClockFormat.HOUR12;
			break;
		case 0x01:
			hourFormat = ClockFormat.HOUR24;
			break;
		default:
			hourFormat = ClockFormat.UNKNOWN;
			break;
		}

		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 2, 1)) {
		case 0x00:
			updateInterval = Interval.FIRST;
			break;
		case 0x1E:
			updateInterval = Interval.SECOND;
			break;
		case 0x3C:
			updateInterval = Interval.THIRD;
			break;
		default:
			updateInterval = Interval.FOURTH;
			break;
		}

		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 3, 1)) {
		case 0x00:
			distanceUnit = Option.FIRST;
			break;
		case 0x01:
			distanceUnit = Option.SECOND;
			break;
		default:
			distanceUnit = Option.THIRD;
			break;
		}

		// Read as signed 16-bit, so bytes 4C 04 give 1100, which the setter turns into -1000.
		setTimeZoneOffset((int) ByteCodec.readSignedLittleEndian(data, 4, 2));

		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 6, 1)) {
		case 0x00:
			soundMode = Level.FIRST;
			break;
		case 0x01:
			soundMode = Level.SECOND;
			break;
		default:
			soundMode = Level.THIRD;
			break;
		}

		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 7, 1)) {
		case 0x00:
			vibration = Filter.FIRST;
			break;
		case 0x01:
			vibration = Filter.SECOND;
			break;
		default:
			vibration = Filter.THIRD;
			break;
		}

		// Byte 8 is not read. Unknown alert bytes go through setAlertMode(Source.FIFTH), which
		// stores FIFTH.
		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 9, 1)) {
		case 0x01:
			setAlertMode(Source.SECOND);
			break;
		case 0x03:
			setAlertMode(Source.FOURTH);
			break;
		default:
			setAlertMode(Source.FIFTH);
			break;
		}

		setBrightness((int) ByteCodec.readUnsignedLittleEndian(data, 10, 1));

		setContrast((int) ByteCodec.readUnsignedLittleEndian(data, 11, 1));

		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 12, 1)) {
		case 0x00:
			autoLight = State.FIRST;
			break;
		case 0x01:
			autoLight = State.SECOND;
			break;
		default:
			autoLight = State.THIRD;
			break;
		}

		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 13, 1)) {
		case 0x00:
			gpsMode = Switch2.FIRST;
			break;
		case 0x01:
			gpsMode = Switch2.SECOND;
			break;
		default:
			gpsMode = Switch2.THIRD;
			break;
		}
		return this;
	}
}
