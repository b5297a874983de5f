package com.epson.gps.protocol.measure;

import com.epson.gps.codec.ByteCodec;
import com.epson.gps.data.SettingKey;

import java.util.Arrays;

/**
 * Status record that stores a measurement. The weight value is read and written
 * through keys from SettingKey.
 * */
public final class Measurement extends StatusRecord {
	/**
	 * The buffer is 0x20 (32) bytes; the record layout uses bytes 0-18 and 20-21.
	 */
	public Measurement(){
		data = new byte[0x20];
	}
	
	/**
	 * Returns the values currently stored in the data member in metric or imperial units depending on
	 * the provided key.
	 * 
	 * @param key - determines whether to return the metric or imperial value.
	 * @return value corresponding to provided SettingKey in metric or imperial units.
	 */
	@Override
	public final int getValue(int key) {
		// METRIC and WEIGHT return the stored weight unchanged. IMPERIAL multiplies by 2.2046 and
		// truncates, so 100 gives 220. Any other key gives 0.
		int value;
		if (key == SettingKey.METRIC) {
		    value = super.getValue(SettingKey.WEIGHT);
		} else if (key == SettingKey.IMPERIAL) {
		    value = (int) (super.getValue(SettingKey.WEIGHT) * 2.2046);
		} else if (key == SettingKey.WEIGHT) {
			value = super.getValue(SettingKey.WEIGHT);
		} else {
			value = 0;
		}
		return value;
	}
	
	/**
	 * Sets the value belonging to the key to the value passed in. Key is used to
	 * determine which value to set and value is expected to be in the units specified by
	 * the key: metric or imperial. SettingsKey.METRIC, SettingsKey.IMPERIAL, or SettingKey.WEIGHT
	 * are only valid keys that can be used.
	 * 
	 * @param key - key that defines which value to set
	 * @param settingValue - new setting value that is expected to be in the units provided by the key.
	 * @return true if the operation completed successfully and false otherwise.
	 */
	@Override
	public final boolean setValue(int key, int settingValue) {
		boolean success = true;
		switch (key) {
			case SettingKey.METRIC:
				super.setValue(SettingKey.WEIGHT, settingValue);
				break;
			case SettingKey.IMPERIAL:
				// Imperial input is converted by 0.45359 and truncated, so 220 is stored as 99. A
				// round trip through IMPERIAL can therefore drift downward.
				int weight = (int) (settingValue * 0.45359);
				super.setValue(SettingKey.WEIGHT, weight);
				break;
			case SettingKey.WEIGHT:
				super.setValue(SettingKey.WEIGHT, settingValue);
				break;
			default:
				// An unrecognised key leaves the stored weight untouched.
				success = false;
		}
		return success;
	}
	
	@Override
	public final StatusRecord parse(byte data[]) {
		// Keeps the caller's array by reference; the reads below reach byte 21, so it needs at
		// least 22 bytes.
		super.data = data;
    	
		// All fields are little-endian unsigned: weight at 0-1, one byte each at 2-7, altitude at
		// 8-11, speed at 12-15, one byte each at 16-18, and checksum at 20-21.
		setValue(SettingKey.WEIGHT,(int)ByteCodec.readUnsignedLittleEndian(data, 0,
                2));
		
        flags = (int)ByteCodec.readUnsignedLittleEndian(data, 2, 1);
        fixQuality = (int)ByteCodec.readUnsignedLittleEndian(data, 3, 
        		1);
        lockState = (int)ByteCodec.readUnsignedLittleEndian(data, 4,
        		1);
        batteryLevel = (int)ByteCodec.readUnsignedLittleEndian(data, 5,
        		1);
        signal = (int)ByteCodec.readUnsignedLittleEndian(data, 6,
        		1);
        temperature = (int)ByteCodec.readUnsignedLittleEndian(data, 7,
        		1);
        altitude = ByteCodec.readUnsignedLittleEndian(data, 8,
        		4);
        speed = (int)ByteCodec.readUnsignedLittleEndian(data, 12,
        		4);
        heading = (int)ByteCodec.readUnsignedLittleEndian(data, 16,
        		1);
        pressure = (int)ByteCodec.readUnsignedLittleEndian(data, 17,
        		1);
        humidity = (int)ByteCodec.readUnsignedLittleEndian(data, 18,
        		1);
        // Byte 19 is skipped. The checksum is stored as read and not verified here.
        checksum = (int)ByteCodec.readUnsignedLittleEndian(data, 20,
        		2);
		return this;
	}
	
	@Override
	public final byte[] toBytes() {
    	// Builds a fresh buffer that replaces data. Bytes not written below (19 and 22-31) stay
    	// 0xFF.
    	data = new byte[0x20];
    	Arrays.fill(data, (byte)0xFF);
    	// Offsets and widths here must match parse, so a parsed record serializes back to the same
    	// positions.
    	System.arraycopy(ByteCodec.toLittleEndianBytes(getValue(SettingKey.WEIGHT),
    			2), 0, data, 0,
    			2);
    	System.arraycopy(ByteCodec.toLittleEndianBytes(flags,
    			1), 0, data, 2, 
    			1);
    	System.arraycopy(ByteCodec.toLittleEndianBytes(fixQuality,
    			1), 0, data, 3, 
    			1);
    	System.arraycopy(ByteCodec.toLittleEndianBytes(lockState,
    			1), 0, data, 4, 
    			1);
    	System.arraycopy(ByteCodec.toLittleEndianBytes(batteryLevel,
    			1), 0, data, 5, 
    			1);
    	System.arraycopy(ByteCodec.toLittleEndianBytes(signal,
    			1), 0, data, 6, 
    			1);
    	System.arraycopy(ByteCodec.toLittleEndianBytes(temperature,
    			1), 0, data, 7, 
    			1);
    	System.arraycopy(ByteCodec.toLittleEndianBytes(altitude,
    			4), 0, data, 8, 
    			4);
    	System.arraycopy(ByteCodec.toLittleEndianBytes(speed,
    			4), 0, data, 12, 
    			4);
    	System.arraycopy(ByteCodec.toLittleEndianBytes(heading,
    			1), 0, data, 16, 
    			1);
    	System.arraycopy(ByteCodec.toLittleEndianBytes(pressure,
    			1), 0, data, 17, 
    			1);
    	System.arraycopy(ByteCodec.toLittleEndianBytes(humidity,
    			1), 0, data, 18, 
    			1);
    	System.arraycopy(ByteCodec.toLittleEndianBytes(checksum,
    			2), 0, data, 20, 
    			2);
		return data;
	}
}
