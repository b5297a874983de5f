/*
 * Shared state for schedule packets: a slot list, a mode and an interval. create builds the
 * concrete subclass for a size code. clone uses create and then copies the slots one by one with
 * ScheduleSlot.copy.
 */
package com.epson.gps.schedule;

import com.epson.gps.data.Packet;

import java.util.ArrayList;
import java.util.List;

public abstract class ScheduleBase extends Packet<ScheduleBase> {
	private List<ScheduleSlot> slots = new ArrayList<ScheduleSlot>();
	public int mode = ScheduleMode.NONE;
	public int interval = 0;

	/**
	 * Any size other than 0x2810 yields null.
	 */
	public static final ScheduleBase create(int size) {
		switch (size) {
		case 0x2810:
			return new DailySchedule();
		}
		return null;
	}

	public ScheduleBase() {
		super(0x2810);
	}

	/**
	 * Returns the live list, so changes made by the caller affect this object.
	 */
	public final List<ScheduleSlot> getSlots() {
		if (slots != null) {
			for (int i = 0; i < slots.size(); i++) {
			}
		}
		return slots;
	}

	public final boolean setSlots(List<ScheduleSlot> values) {
		for (int i = 0; i < values.size(); i++) {
		}
		// Keeps the caller's list itself rather than a copy.
		this.slots = values;
		return true;
	}

	public boolean setInterval(final int value) {
		this.interval = value;

		return true;
	}

	@Override
	public Object clone() {
		ScheduleBase obj = create(this.size);
		super.copyDataTo(obj);
		if (slots != null) {
			for (ScheduleSlot slot : slots) {
				// obj.slots is the fresh list from the field initializer, so the copies are
				// appended there and the clone shares no slot object with this one.
				obj.slots.add(slot.copy());
			}
		}
		obj.mode = mode;
		obj.interval = interval;
		return obj;
	}
}
