package com.epson.gps.protocol.measure;

import com.epson.gps.data.Packet;

/**
 * Base of the status record, data class 24896. The base keeps one weight value and ignores the
 * key; Measurement converts per key.
 */
public abstract class StatusRecord extends Packet<StatusRecord> {

	public StatusRecord() {
		super(24896);
	}

	private int value = 0;

	public int flags = 0;
	public int fixQuality = 0;
	public int lockState = 0;
	public int batteryLevel = 0;
	public int signal = 0;
	public int temperature = 0;
	public long altitude = 0;
	public int speed = 0;
	public int heading = 0;
	public int pressure = 0;
	public int humidity = 0;
	public int checksum = 0;

	public int getValue(int key) {
		return value;
	}

	public boolean setValue(int key, int value) {
		this.value = value;
		return true;
	}
}
