/*
 * Encodes and decodes a 32-byte schedule: five 5-byte time slots at fixed offsets, a mode byte at
 * 29 and an interval byte at 30. toBytes asks each slot to encode itself and returns null if a
 * slot or the mode cannot be encoded. parse builds a TimeSlot for each offset and passes the
 * interval through setInterval, which keeps only 10, 30 or 60.
 */
package com.epson.gps.schedule;

import com.epson.gps.codec.ByteCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DailySchedule extends ScheduleBase {
	/**
	 * Slots start 6 bytes apart but are 5 bytes long, so bytes 5, 11, 17 and 23 are never written
	 * and stay 0xff, as does byte 31.
	 */
	private static final int[] slotOffsets = { 0, 6, 12, 18, 24 };

	@Override
	public final byte[] toBytes() {
		this.data = new byte[32];
		Arrays.fill(this.data, (byte) 0xff);
		List<ScheduleSlot> slots = getSlots();
		int index;
		for (index = 0; index < 5; index++) {
			final ScheduleSlot slot = slots.get(index);
			byte[] b = slot.toBytes();
			if (b == null) {
				return null;
			}
			System.arraycopy(b, 0, this.data, slotOffsets[index], 5);
		}
		// 1: SINGLE, 2: REPEAT, 3: CYCLE
		int mode;
		// SINGLE, REPEAT and CYCLE encode as 0, 1 and 2; NONE maps to case 4 and makes the method
		// return null.
		switch (ScheduleModeSwitchMap.caseIndex[this.mode - 1]) {
		case 1:
			mode = 0;
			break;
		case 2:
			mode = 1;
			break;
		case 3:
			mode = 2;
			break;
		default:
			return null;
		}
		// Only the first byte of each converted value is copied.
		System.arraycopy(ByteCodec.toLittleEndianBytes(mode, 29), 0, this.data, 29, 1);
		System.arraycopy(ByteCodec.toLittleEndianBytes(this.interval, 30), 0, this.data, 30, 1);
		return this.data;
	}

	@Override
	public final boolean setInterval(final int value) {
		boolean result;
		if (Arrays.asList(new Integer[] { 10, 30, 60 }).contains(value)) {
			super.setInterval(value);
			result = true;
		} else {
			super.setInterval(-1) ;
			result = false;
		}
		return result;
	}

	@Override
	public final ScheduleBase parse(byte[] bytes) {
		this.data = bytes;
		// set slots
		ScheduleSlot slot;
		List<ScheduleSlot> slots = new ArrayList<ScheduleSlot>();
		byte[] next = new byte[5];
		// One buffer is reused for every slot; this works because TimeSlot.parse reads the bytes
		// into fields and keeps no reference to the array.
		for (int index = 0; index < 5; index++) {
			System.arraycopy(bytes, slotOffsets[index], next, 0, 5);
			slot = new TimeSlot();
			slot.parse(next);
			slots.add(slot);
		}
		super.setSlots(slots);
		// mode and interval
		switch ((int) ByteCodec.readUnsignedLittleEndian(bytes, 29, 1)) {
		// A mode byte that matches no case leaves the current mode unchanged.
		case 1:
			mode = ScheduleMode.REPEAT;
			break;
		case 0:
			mode = ScheduleMode.SINGLE;
			break;
		case 2:
			mode = ScheduleMode.CYCLE;
			break;
		}
		setInterval((int) ByteCodec.readUnsignedLittleEndian(bytes, 30, 1));
		return this;
	}
}
