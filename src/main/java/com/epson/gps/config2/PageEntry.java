package com.epson.gps.config2;

import com.epson.gps.data.Packet;

public abstract class PageEntry extends Packet<PageEntry> {

	/**
	 * <p/>
	 * Constructs a new {@code PageEntry} type of specified {@code id}.
	 *
	 * @param id single entry ID.
	 */
	public PageEntry(int id) {
		super(id);
	}

	/**
	 * <p/>
	 * Creates a concrete {@code PageEntry} class instance with specified {@code type}.
	 *
	 * @param type the entry type.
	 * @return a concrete {@code PageEntry} class instance, or {@code null} for an unknown type.
	 */
	public static final PageEntry create(int type) {
		// Only 9984 and 9986 are known here. 9985, which DeviceRecord does accept, returns null.
		switch (type) {
		case 9984:
			return new StandardEntry();
		case 9986:
			return new ExtendedEntry();
		default:
			return null;
		}
	}

	/**
	 * the start value.
	 */
	public int startValue = 0;

	/**
	 * the end value.
	 */
	public int endValue = 0;

	/**
	 * <p/>
	 * Sets the start value.
	 *
	 * @param value the start value to set.
	 * @return {@code true} if set successfully.
	 */
	public boolean setStartValue(int value) {
		// The base setter takes any value and always succeeds. Subclasses range-check and store -1
		// on rejection.
		startValue = value;
		return true;
	}

	/**
	 * <p/>
	 * Sets the end value.
	 *
	 * @param value the end value to set.
	 * @return {@code true} if set successfully.
	 */
	public boolean setEndValue(int value) {
		endValue = value;
		return true;
	}
}
