/*
 * Reads a heart rate measurement value: a flags byte, then a one- or two-byte heart rate, then an
 * optional two-byte energy expended. The constructor stores parse's result in isValid, and the
 * getters hold parsed data only when it is true.
 */
package com.epson.pulsenseview.ble.entity;

import com.epson.pulsenseview.utility.BynaryUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HeartRateMeasurement {

	private static final int HEART_RATE_VALUE_FORMAT_MASK = 0x01;
	private static final int HEART_RATE_VALUE_FORMAT_UINT8 = 0x00;
	private static final int SENSOR_CONTACT_STATUS_MASK = 0x06;
	private static final int SENSOR_CONTACT_STATUS_NOT_DETECTED = 0x04;
	private static final int ENERGY_EXPENDED_STATUS_MASK = 0x08;
	private static final int ENERGY_EXPENDED_STATUS_IS_PRESENT = 0x08;

	private boolean isValid;
	private int energyExpended;
	private int heartRate;


	public boolean isValid() {
		return isValid;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public int getEnergyExpended() {
		return energyExpended;
	}

	public HeartRateMeasurement(byte[] value) {
		isValid = parse(value);
	}

	public boolean parse(byte[] value) {
		int idx = 0;
		// An empty array returns false before any read.
		if (value.length <= idx) {
			return false;
		}

		ByteBuffer b = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);

		// Bit 0 picks the rate width, bits 1-2 give contact status, and bit 3 marks energy
		// expended; e.g. 0x09 means a 16-bit rate plus energy, so 5 bytes are needed.
		int flag = BynaryUtils.unsigned(b.get(idx++));
		// Only status 0x04 rejects; 0x00, 0x02 and 0x06 go on.
		if ((flag & SENSOR_CONTACT_STATUS_MASK) == SENSOR_CONTACT_STATUS_NOT_DETECTED) {
			return false;
		}

		if ((flag & HEART_RATE_VALUE_FORMAT_MASK) == HEART_RATE_VALUE_FORMAT_UINT8) {
			idx += 1;
			// idx is advanced before the check, so a short array fails here; e.g. a 1-byte value
			// gives idx 2 and length 1.
			if (value.length < idx) {
				return false;
			}
			heartRate = BynaryUtils.unsigned(b.get(idx-1));
		}
		else {
			idx += 2;
			if (value.length < idx) {
				return false;
			}
			// Reads the two bytes little-endian, e.g. 0x48 0x00 gives 72.
			heartRate = BynaryUtils.unsigned(b.getShort(idx-2));
		}

		if ((flag & ENERGY_EXPENDED_STATUS_MASK) == ENERGY_EXPENDED_STATUS_IS_PRESENT) {
			idx += 2;
			if (value.length < idx) {
				return false;
			}
			energyExpended = BynaryUtils.unsigned(b.getShort(idx-2));
		}
		else {
			// Set to 0 when absent so an earlier reading is not kept.
			energyExpended = 0;
		}

		return true;
	}

}
