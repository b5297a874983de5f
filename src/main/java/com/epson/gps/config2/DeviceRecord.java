package com.epson.gps.config2;

import com.epson.gps.data.Model;
import com.epson.gps.data.Packet;

import java.util.ArrayList;

/**
 * <p/>
 * Base class.
 */
public abstract class DeviceRecord extends Packet<DeviceRecord> {

	/**
	 * <p/>
	 * Creates a concrete {@code DeviceRecord} class instance with specified {@code type}.
	 *
	 * @param type the record type.
	 * @return a concrete {@code DeviceRecord} class instance, or {@code null} for an unknown type.
	 */
	public static final DeviceRecord createForType(int type) {
		// Types 9984, 9985 and 9986 map to the three record types. Any other type yields null.
		DeviceRecord record = null;
		switch (type) {
		case 9984:
			record = new StandardRecord();
			break;
		case 9985:
			record = new ExtendedRecord();
			break;
		case 9986:
			record = new ConfigRecord();
			break;
		default:
			break;
		}
		return record;
	}

	/**
	 * <p/>
	 * Get an actual size for specified {@code model}.
	 *
	 * @param model the model to look up.
	 * @return an actual size for specified {@code model}, or 0 for an unsupported model.
	 */
	public static final int getSizeForModel(Model model) {
		// Builds a throwaway instance just to read its size. A model not listed gives 0.
		int size = 0;
		switch (model) {
		case MODEL_A430:
		case MODEL_A420:
		case MODEL_A410:
		case MODEL_A440:
			size = new StandardRecord().size;
			break;
		case MODEL_A401:
			size = new ExtendedRecord().size;
			break;
		case MODEL_A660:
			size = new ConfigRecord().size;
			break;
		default:
			break;
		}
		return size;
	}

	/**
	 * <p/>
	 * Construct a concrete {@code DeviceRecord} object with type of specified {@code type}.
	 *
	 * @param type type of {@code DeviceRecord}.
	 */
	public DeviceRecord(int type) {
		super(type);
	}

	long sequence = 0L;

	private int lowLimit = 0;

	private int highLimit = 0;

	/**
	 * The base keeps one low and one high value and ignores key. The subclasses convert per key.
	 */
	public int getLowLimit(int key) {
		return lowLimit;
	}

	public int getHighLimit(int key) {
		return highLimit;
	}

	public boolean setLowLimit(int key, int value) {
		lowLimit = value;
		return true;
	}

	public boolean setHighLimit(int key, int value) {
		highLimit = value;
		return true;
	}

	//-- date information
	public int year = 0;

	/**
	 * Date fields start at 0, not the -1 rejection marker, so subclass toBytes writes a never-set
	 * date as zeros.
	 */
	public int month = 0;

	public int day = 0;

	/**
	 * Until mode is set to a mapped value, subclass toBytes returns null.
	 */
	public int mode = FixMode.MODEL_UNKNOWN;

	/**
	 * a list of {@link PageEntry}.
	 */
	private ArrayList<PageEntry> entries = new ArrayList<PageEntry>();

	public int hour = 0;

	public int minute = 0;

	/**
	 * <p/>
	 * Base implementation always returns {@code false}.
	 *
	 * @return {@code true} if the record type says it is complete.
	 */
	public boolean isComplete() {
		// Among the shown types, only StandardRecord overrides this to true.
		return false;
	}

	/**
	 * <p/>
	 * Sets the year.
	 *
	 * @param value year to set.
	 * @return {@code true} if successfully set.
	 */
	public boolean setYear(int value) {
		year = value;
		return true;
	}

	/**
	 * <p/>
	 * Sets the month.
	 *
	 * @param value month to set.
	 * @return {@code true} if successfully set.
	 */
	public boolean setMonth(int value) {
		month = value;
		return true;
	}

	/**
	 * <p/>
	 * Sets the day of month.
	 *
	 * @param value day of month to set.
	 * @return {@code true} if successfully set.
	 */
	public boolean setDay(int value) {
		day = value;
		return true;
	}

	public final ArrayList<PageEntry> getEntries() {
		if (entries != null) {
			int n = entries.size();
			for (int c = 0; c < n; c++) {
			}
		}
		return entries;
	}

	public final boolean setEntries(ArrayList<PageEntry> value) {
		// A null list throws NullPointerException here. The list is stored, not copied, so later
		// changes by the caller show through.
		int n = value.size();
		for (int c = 0; c < n; c++) {
		}
		entries = value;
		return true;
	}

	/**
	 * <p/>
	 * Sets the hour.
	 *
	 * @param value hour to set.
	 * @return {@code true} if successfully set.
	 */
	public boolean setHour(int value) {
		hour = value;
		return true;
	}

	/**
	 * <p/>
	 * Sets the minute.
	 *
	 * @param value minute to set.
	 * @return {@code true} if successfully set.
	 */
	public boolean setMinute(int value) {
		minute = value;
		return true;
	}
}
