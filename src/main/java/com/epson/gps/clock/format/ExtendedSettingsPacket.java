/*
 * Encodes and decodes a 17-byte settings packet, passing 10242 to the superclass constructor.
 * Bytes 0 to 7 use the same fixed-offset codes as the 14-byte packet; after them come data
 * display, sensor mode, sample count and log mode, and contrast, alert mode and brightness move to
 * new offsets. toBytes writes bytes 0 to 16 in order and returns null at the first field that has
 * no byte code. parse maps unknown bytes to fallback constants and sends time zone offset,
 * contrast, alert mode and brightness through setters. Only the offset and contrast setters are
 * overridden here, and contrast is limited to 1..3.
 */
package com.epson.gps.clock.format;

import com.epson.gps.codec.ByteCodec;
import java.util.Arrays;

public final class ExtendedSettingsPacket extends WatchSettings {
	
	public ExtendedSettingsPacket() {
		super(10242);
		data = new byte[17];
	}

	@Override
	public byte[] toBytes() {
		// Rebuilt on each call; a null return leaves data holding the partly filled buffer.
		data = new byte[17];
		Arrays.fill(data, (byte) 0xFF);
		int value = 0;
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

		if (timeZoneOffset != -1000) {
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

		// Byte 8, which the 14-byte packet leaves at 0xFF, carries data display here; Enable.THIRD
		// from parse is rejected.
		switch (dataDisplay) {
		case Enable.FIRST:
			value = 0;
			break;
		case Enable.SECOND:
			value = 1;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 8, 1);

		// Contrast sits at byte 9 and must not be the -1 marker that setContrast stores for values
		// outside 1..3.
		if (contrast != -1) {
			System.arraycopy(ByteCodec.toLittleEndianBytes(contrast, 1), 0, data, 9, 1);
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
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 10, 1);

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
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 11, 1);

		// Sensor mode goes at byte 12; sample count follows at byte 13, written as-is with no
		// range or marker check.
		switch (sensorMode) {
		case Status2.FIRST:
			value = 0;
			break;
		case Status2.SECOND:
			value = 1;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 12, 1);

		System.arraycopy(ByteCodec.toLittleEndianBytes(sampleCount, 1), 0, data, 13, 1);

		// Log mode codes start at 1: FIRST is 1, SECOND 2, THIRD 3. A zero byte therefore parses
		// to Range.FOURTH and cannot be written back.
		switch (logMode) {
		case Range.FIRST:
			value = 1;
			break;
		case Range.SECOND:
			value = 2;
			break;
		case Range.THIRD:
			value = 3;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 14, 1);

		// Alert mode uses the codes 0, 1 and 2, unlike the 1 and 3 of the 14-byte packet.
		switch (alertMode) {
		case Source.FIRST:
			value = 0;
			break;
		case Source.SECOND:
			value = 1;
			break;
		case Source.THIRD:
			value = 2;
			break;
		default:
			return null;
		}
		System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, data, 15, 1);

		// Brightness is copied without the -1 check the 14-byte packet makes; its value comes from
		// the inherited setBrightness.
		System.arraycopy(ByteCodec.toLittleEndianBytes(brightness, 1), 0, data, 16, 1);
		return data;
	}

	@Override
	public boolean isConfigurable() {
		return true;
	}

	@Override
	public boolean setTimeZoneOffset(int offset) {
		boolean result = false;
		// Uses the same inclusive -840..840 window as the 14-byte packet; out-of-range input
		// stores -1000 and returns false.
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
	public boolean setContrast(int contrast) {
		boolean result = false;
		// Accepts only 1, 2 or 3; a parsed byte of 0 or 4 becomes -1, and toBytes then returns
		// null.
		if (0 < contrast && contrast <= 3) {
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
		// Stores the caller's array as data without copying.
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

		// Signed 16-bit read at bytes 4-5; values beyond ±840 become -1000 through the override.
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

		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 8, 1)) {
		case 0x00:
			dataDisplay = Enable.FIRST;
			break;
		case 0x01:
			dataDisplay = Enable.SECOND;
			break;
		default:
			dataDisplay = Enable.THIRD;
			break;
		}

		setContrast((int) ByteCodec.readUnsignedLittleEndian(data, 9, 1));

		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 10, 1)) {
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

		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 11, 1)) {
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

		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 12, 1)) {
		case 0x00:
			sensorMode = Status2.FIRST;
			break;
		case 0x01:
			sensorMode = Status2.SECOND;
			break;
		default:
			sensorMode = Status2.THIRD;
			break;
		}

		// Copied as an unsigned 0..255 value; it is the only field parsed without a mapping or
		// setter.
		sampleCount = (int) ByteCodec.readUnsignedLittleEndian(data, 13, 1);

		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 14, 1)) {
		case 0x01:
			logMode = Range.FIRST;
			break;
		case 0x02:
			logMode = Range.SECOND;
			break;
		case 0x03:
			logMode = Range.THIRD;
			break;
		default:
			logMode = Range.FOURTH;
			break;
		}

		// Alert mode is set through the inherited setAlertMode, since this class does not override
		// it; unknown bytes request Source.FIFTH, which toBytes has no code for.
		switch ((int) ByteCodec.readUnsignedLittleEndian(data, 15, 1)) {
		case 0x00:
			setAlertMode(Source.FIRST);
			break;
		case 0x01:
			setAlertMode(Source.SECOND);
			break;
		case 0x02:
			setAlertMode(Source.THIRD);
			break;
		default:
			setAlertMode(Source.FIFTH);
			break;
		}

		setBrightness((int) ByteCodec.readUnsignedLittleEndian(data, 16, 1));
		return this;
	}
}
