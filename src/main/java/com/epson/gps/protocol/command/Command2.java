/*
 * Base type for the setting commands. It provides a factory keyed by command number and a
 * converter between command types. In the base class the setters store any value and the has
 * methods report no fields, so a subclass opts in by overriding them. convertTo builds the target
 * type and copies over each field that the source reports.
 */
package com.epson.gps.protocol.command;

import com.epson.gps.data.Packet;

public abstract class Command2
extends Packet<Command2>
{
	public Command2(final int code) { super(code); }

	/**
	 * Returns a new command for the given code, or null if the code is not known.
	 */
	public static Command2 create(final int code)
	{
		final Command2 obj;

		switch (code)
		{
		case 10530: obj = new Command10530(); break;
		case 10532: obj = new SettingsBlock(); break;
		// Any other code gives null, and convertTo gives null for the same codes.
		default: obj = null; break;
		}

		return obj;
	}

	/**
	 * Returns a new command for the given code holding the values of this one,
	 * or null if the code is not known.
	 */
	public final Command2 convertTo(final int code)
	{
		final Command2 object;

		switch (code)
		{
		case 10530:
			object = new Command10530();
			object.copyFrom(this);
			break;
		case 10532:
			object = new SettingsBlock();
			object.copyFrom(this);
			break;
		default:
			object = null;
			break;
		}

		return object;
	}

	private Command2 copyFrom(final Command2 src)
	{
		// Values pass through the target's setters and their results are ignored, so when the
		// target rejects a value it keeps whatever its setter stored, such as NONE in
		// Command10530.
		if (src.hasMode()) setMode(src.getMode());
		if (src.hasFirstSetting()) setFirstSetting(src.getFirstSetting());
		if (src.hasSecondSetting()) setSecondSetting(src.getSecondSetting());
		if (src.hasThirdSetting()) setThirdSetting(src.getThirdSetting());
		return this;
	}

	private int mode = ItemCategory.NONE;
	private int firstSetting = SettingValue.NONE;
	private int secondSetting = SettingValue.NONE;
	private int thirdSetting = SettingValue.NONE;

	public int getMode() { return mode; }

	public int getFirstSetting() { return firstSetting; }

	public int getSecondSetting() { return secondSetting; }

	public int getThirdSetting() { return thirdSetting; }

	public boolean setMode(final int value)
	{
		mode = value;
		return true;
	}

	public boolean setFirstSetting(final int value)
	{
		firstSetting = value;
		return true;
	}

	public boolean setSecondSetting(final int value)
	{
		secondSetting = value;
		return true;
	}

	public boolean setThirdSetting(final int value)
	{
		thirdSetting = value;
		return true;
	}

	public boolean hasMode() { return false; }

	public boolean hasFirstSetting() { return false; }

	public boolean hasSecondSetting() { return false; }

	public boolean hasThirdSetting() { return false; }
}
