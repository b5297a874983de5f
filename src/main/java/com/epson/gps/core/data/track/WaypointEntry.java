/*
 * Converts one 52-byte waypoint record to and from the fields of Waypoint, with range checks on
 * each setter. parse hands the bytes to decode, which fills fields through the validating setters,
 * so out-of-range bytes become -1 or an empty name. toBytes rebuilds a fresh record from the
 * fields and returns null when a field cannot be encoded. The layout is name in bytes 0-31, year
 * to second in 32-37, speed unit in 38-39, distance and altitude units in 40 and 41, a signed
 * count in 42-43 and latitude and longitude in 44-51, all little-endian. Coordinates are stored as
 * degrees times 4194304.
 */
package com.epson.gps.core.data.track;

import com.epson.gps.codec.ByteCodec;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Waypoint record of 52 bytes: name, date and time, units, count and coordinates.
 *
 */
public final class WaypointEntry extends Waypoint {

	/**
	 * Returns this same instance after overwriting its fields; expects at least 52 bytes.
	 */
	@Override
	public final Waypoint parse(byte[] bytes) {
        return decode(bytes);
	}
	
	/**
	 * Starts with a zeroed 52-byte buffer; name stays null until set, so toBytes on a fresh entry
	 * returns null.
	 */
	public WaypointEntry() {
        super();
        data = new byte[52];
    }
	
	/**
	 * Fields are set in byte order through the overriding setters, so content out of range is
	 * stored as -1 or an empty name instead of failing.
	 */
	private WaypointEntry decode(byte[] data) {

        // the name is NUL-terminated within the first 32 bytes
        final String strName = null;
        // Resetting first means a field with no NUL in its first 32 bytes leaves the name empty,
        // since setName turns null into an empty string.
        setName(strName);
        for (int i = 0; i < 32; i++) {
            if (data[i] != 0x00) {
                continue;
            }
            // The NUL index is the byte length: for bytes 'A', 'B', 0 the loop stops at i = 2 and
            // decodes two bytes.
            final int length = i + 0;
            try {
                setName(new StringBuffer(new String(data, 0, length, "UTF-8")).toString());
            } catch (UnsupportedEncodingException e) {
            	setName(null);
            }
            break;
        }

        // Each date and time field is one unsigned byte, so year reads 0 to 255 and setYear turns
        // 100 to 255 into -1.
        setYear((int) ByteCodec.readUnsignedLittleEndian(data, 32, 1));
        setMonth((int) ByteCodec.readUnsignedLittleEndian(data, 33, 1));
        setDay((int) ByteCodec.readUnsignedLittleEndian(data, 34, 1));
        setHour((int) ByteCodec.readUnsignedLittleEndian(data, 35, 1));
        setMinute((int) ByteCodec.readUnsignedLittleEndian(data, 36, 1));
        setSecond((int) ByteCodec.readUnsignedLittleEndian(data, 37, 1));
        long tmpLong = 0L;
        // Speed unit takes two bytes, but only codes 0 and 1 are known; any other value becomes
        // INVALID, which makes a later toBytes return null.
        tmpLong = ByteCodec.readUnsignedLittleEndian(data, 38, 2);
        switch ((int) tmpLong) {
            case 0:
                speedUnit = SpeedUnit.MILES_PER_HOUR;
                break;
            case 1:
                speedUnit = SpeedUnit.KILOMETERS_PER_HOUR;
                break;
            default:
                speedUnit = SpeedUnit.INVALID;
                break;
        }
        tmpLong = ByteCodec.readUnsignedLittleEndian(data, 40, 1);
        switch ((int) tmpLong) {
            case 0:
                distanceUnit = DistanceUnit.MILE;
                break;
            case 1:
                distanceUnit = DistanceUnit.KILOMETER;
                break;
            default:
                distanceUnit = DistanceUnit.INVALID;
                break;
        }
        tmpLong = ByteCodec.readUnsignedLittleEndian(data, 41, 1);
        switch ((int) tmpLong) {
            case 0:
                altitudeUnit = AltitudeMode.FEET;
                break;
            case 1:
                altitudeUnit = AltitudeMode.METER;
                break;
            default:
                altitudeUnit = AltitudeMode.INVALID;
                break;
        }
        // Count is the only signed field, so 0xFFFF reads as -1.
        count = (int) ByteCodec.readSignedLittleEndian(data, 42, 2);
        // Narrowing the unsigned four-byte value to int keeps the low 32 bits, so a stored
        // negative coordinate comes back negative: 0xFFFFFFFF becomes -1.
        latitude = (int) ByteCodec.readUnsignedLittleEndian(data, 44, 4);
        longitude = (int) ByteCodec.readUnsignedLittleEndian(data, 48, 4);

        return this;
	}
	
	/**
	 * Rebuilds the record on every call, keeps it in this.data and returns it; returns null when
	 * the name is null or too long or any unit is INVALID.
	 */
	@Override
	public final byte[] toBytes() {
        
		this.data = new byte[52];
        
        // Starting from 0xff means the name field bytes after its NUL stay 0xff; bytes 32 to 51
        // are all overwritten below.
        final byte[] byteFf = new byte[52];

        Arrays.fill(byteFf, (byte) 0xff);
        this.data = byteFf;

        byte[] tmpBytes = null;
        int unitCode = 0;

        // Waypoint Name
        try {
        	// A null name throws here and is caught, so it yields null like an oversized name.
        	tmpBytes = name.getBytes("UTF-8");
		}
        catch (Exception e) {
        	return null;
        }
        // the name and its NUL terminator must fit in the 32-byte name field
        if (tmpBytes.length > 31) {
            // The limit is on UTF-8 bytes, not characters: 16 two-byte characters pass setName's
            // 31-character limit but encode to 32 bytes and are rejected here.
            return null;
        }
        System.arraycopy(tmpBytes, 0, this.data, 0, tmpBytes.length);

        // tmpBytes.length is at most 31 here, so the terminator stays inside the name field.
        this.data[tmpBytes.length] = 0x00;

        // Date and Time
        tmpBytes = ByteCodec.toLittleEndianBytes(year, 1);
        System.arraycopy(tmpBytes, 0, this.data, 32, 1);
        tmpBytes = ByteCodec.toLittleEndianBytes(month, 1);
        System.arraycopy(tmpBytes, 0, this.data, 33, 1);
        tmpBytes = ByteCodec.toLittleEndianBytes(day, 1);
        System.arraycopy(tmpBytes, 0, this.data, 34, 1);
        tmpBytes = ByteCodec.toLittleEndianBytes(hour, 1);
        System.arraycopy(tmpBytes, 0, this.data, 35, 1);
        tmpBytes = ByteCodec.toLittleEndianBytes(minute, 1);
        System.arraycopy(tmpBytes, 0, this.data, 36, 1);
        tmpBytes = ByteCodec.toLittleEndianBytes(second, 1);
        System.arraycopy(tmpBytes, 0, this.data, 37, 1);
        // Units use the same codes decode reads, 0 for mph, mile and feet and 1 for the metric
        // ones; an INVALID unit abandons the whole record.
        switch (speedUnit) {
            case SpeedUnit.MILES_PER_HOUR:
                unitCode = 0;
                break;
            case SpeedUnit.KILOMETERS_PER_HOUR:
                unitCode = 1;
                break;
            default:
                return null;
        }
        tmpBytes = ByteCodec.toLittleEndianBytes(unitCode, 2);
        System.arraycopy(tmpBytes, 0, this.data, 38, 2);
        switch (distanceUnit) {
            case DistanceUnit.MILE:
                unitCode = 0;
                break;
            case DistanceUnit.KILOMETER:
                unitCode = 1;
                break;
            default:
                return null;
        }
        tmpBytes = ByteCodec.toLittleEndianBytes(unitCode, 1);
        System.arraycopy(tmpBytes, 0, this.data, 40, 1);
        switch (altitudeUnit) {
            case AltitudeMode.FEET:
                unitCode = 0;
                break;
            case AltitudeMode.METER:
                unitCode = 1;
                break;
            default:
                return null;
        }
        tmpBytes = ByteCodec.toLittleEndianBytes(unitCode, 1);
        System.arraycopy(tmpBytes, 0, this.data, 41, 1);

        // count is written as two bytes and decode reads them back as signed.
        tmpBytes = ByteCodec.toLittleEndianBytes(count, 2);
        System.arraycopy(tmpBytes, 0, this.data, 42, 2);

        tmpBytes = ByteCodec.toLittleEndianBytes(latitude, 4);
        System.arraycopy(tmpBytes, 0, this.data, 44, 4);
        tmpBytes = ByteCodec.toLittleEndianBytes(longitude, 4);
        System.arraycopy(tmpBytes, 0, this.data, 48, 4);

        return this.data;
    }

	/**
	 * Null is stored as an empty string; a name over 31 characters is replaced by an empty string
	 * and reported false, so the rejected value is not kept.
	 */
	@Override
	public final boolean setName(String name) {
		
		if(name == null) name = "";
		if (name.length() <= 31) {
			super.setName(name);
			return true;
		}
		else {
			super.setName("");
			return false;
		}
	}

	/**
	 * Years are two-digit, 0 to 99; anything else is stored as -1 and returns false, which
	 * replaces rather than keeps the old value.
	 */
	@Override
	public final boolean setYear(int year) {
		
		if (year < 0 || year > 99) {
			super.setYear(-1);
			return false;
		}

		super.setYear(year);
		return true;
	}

	/**
	 * Same pattern as setYear with range 1 to 12.
	 */
	@Override
	public final boolean setMonth(int month) {
		
		if (month <= 0 || 12 < month) {
			super.setMonth(-1);
            return false;
		}

		super.setMonth(month);
		return true;
	}
	
	/**
	 * Range 1 to 31 with no check against the month, so day 31 passes with month 2.
	 */
	@Override
	public final boolean setDay(int day) {
		
		if (day <= 0 || 31 < day) {
			super.setDay(-1);
            return false;
		}
		
		super.setDay(day);
		return true;
	}

	/**
	 * Same pattern with range 0 to 23.
	 */
	@Override
	public final boolean setHour(int hour) {
		
		if (hour < 0 || 23 < hour) {
			super.setHour(-1);
            return false;
		}
		
		super.setHour(hour);
		return true;
	}

	/**
	 * Same pattern with range 0 to 59.
	 */
	@Override
	public final boolean setMinute(int minute) {
		
		if (minute < 0 || 59 < minute) {
			super.setMinute(-1);
            return false;
		}
		
		super.setMinute(minute);
		return true;
	}

	/**
	 * Range 0 to 61, so 60 and 61 are also accepted.
	 */
	@Override
	public final boolean setSecond(int second) {
		
		if (second < 0 || 61 < second) {
			super.setSecond(-1);
            return false;
		}
		
		super.setSecond(second);
		return true;
	}
	
	/**
	 * Converts stored fixed-point units to degrees: 188743680 / 4194304 = 45.0.
	 */
	@Override
	public final double getLatitude() {
		return latitude / 4194304d;
	}

	@Override
	public final double getLongitude() {
		return longitude / 4194304d;
	}
	
	/**
	 * Out-of-range input returns false and leaves the stored value unchanged; the cast truncates
	 * toward zero, e.g. 45.0 becomes 188743680 and 90 becomes 377487360, well inside int range.
	 */
	@Override
	public final boolean setLatitude(double latitude) {
		
        if (!(-90.0d <= latitude && latitude <= 90.0d)) {
            return false;
        }
        this.latitude = (int) (latitude * 4194304);
    	return true;
	}

	/**
	 * 180 degrees gives 754974720, still inside int range, so the accepted range cannot overflow.
	 */
	@Override
	public final boolean setLongitude(double longitude) {
		
        if (!(-180.0d <= longitude && longitude <= 180.0d)) {
            return false;
        }
        this.longitude = (int) (longitude * 4194304);
		return true;
	}

	// n.b. Overriding inherit value false of Waypoint. 
	@Override
	public final boolean isTimeSet() {
		return true;
	}

	// n.b. Overriding inherit value false of Waypoint. 
	@Override
	public final boolean isDateSet() {
		return true;
	}

	// n.b. Overriding inherit value false of Waypoint. 
	@Override
	public final boolean isLatitudeSet() {
		return true;
	}

	// n.b. Overriding inherit value false of Waypoint.
	@Override
	public final boolean isLongitudeSet() {
		return true;
	}
}
