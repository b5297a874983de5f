/*
 * Base for one schedule slot holding a kind, a flag byte and an hour, minute and second. The
 * setters here store any value, and the flag methods do nothing and return false; subclasses such
 * as TimeSlot add the checks and bit handling. copy and clone build a new slot for the same size
 * code through createSlot, then copy the packet data and all five fields.
 */
package com.epson.gps.schedule;

import com.epson.gps.data.Packet;

public abstract class ScheduleSlot extends Packet<ScheduleSlot> {
	public int kind = SlotKind.UNSPECIFIED;
	public int flags = 0;
	public int hour = 0;
	public int minute = 0;
	public int second = 0;

	public ScheduleSlot() {
		super(0x2810);
	}

	public boolean setHour(int value) {
		this.hour = value;

		return true;
	}

	public boolean setMinute(int value) {
		this.minute = value;

		return true;
	}

	public boolean setSecond(int value) {
		this.second = value;

		return true;
	}

	/**
	 * Only 0x2810 yields a TimeSlot; other sizes give null.
	 */
	private static ScheduleSlot createSlot(int size) {
		switch (size) {
		case 0x2810:
			return new TimeSlot();
		}
		return null;
	}

	public final ScheduleSlot copy() {
		ScheduleSlot obj = createSlot(this.size);
		copyFields(obj);
		return obj;
	}

	private void copyFields(ScheduleSlot obj) {
		super.copyDataTo(obj);
		obj.kind = this.kind;
		obj.flags = this.flags;
		obj.hour = this.hour;
		obj.minute = this.minute;
		obj.second = this.second;
	}

	/**
	 * The flag methods in this class store nothing and report false; TimeSlot overrides them with
	 * real bit operations.
	 */
	public boolean setFlag40(boolean value) {
		// nop
		return false;
	}

	public boolean isFlag40() {
		// nop
		return false;
	}

	public boolean setFlag20(boolean value) {
		// nop
		return false;
	}

	public boolean isFlag20() {
		// nop
		return false;
	}

	public boolean setFlag10(boolean value) {
		// nop
		return false;
	}

	public boolean isFlag10() {
		// nop
		return false;
	}

	public boolean setFlag8(boolean value) {
		// nop
		return false;
	}

	public boolean isFlag8() {
		// nop
		return false;
	}

	public boolean setFlag4(boolean value) {
		// nop
		return false;
	}

	public boolean isFlag4() {
		// nop
		return false;
	}

	public boolean setFlag2(boolean value) {
		// nop
		return false;
	}

	public boolean isFlag2() {
		// nop
		return false;
	}

	public boolean setFlag1(boolean value) {
		// nop
		return false;
	}

	public boolean isFlag1() {
		// nop
		return false;
	}

	@Override
	public Object clone() {
		return copy();
	}
}
