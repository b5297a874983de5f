/*
 * Builds two lookup tables once, when the class is initialized, that turn an ItemCategory or
 * SettingValue constant into a switch case number. Each table is an int array sized by the
 * matching values() length and indexed at constant - 1. Both tables map each listed constant to
 * its own value. For example, ItemCategory.CODE_11 is 9, so formatOrdinals[8] holds 9.
 */
package com.epson.gps.protocol.command;

/**
 * Maps constant values to the case numbers used by the switches of Command10530.
 */
final class ModeSwitchMaps
{
	/**
	 * Case numbers start at 1, so an unset slot (0) falls to each switch's default branch.
	 */
	static final int[] formatOrdinals = new int[ItemCategory.values().length];
	/**
	 * Holds 36 slots, one per SettingValue.values() entry. It is allocated in the static block,
	 * not at its declaration.
	 */
	static final int[] modeOrdinals;

	/**
	 * Relies on formatOrdinals already being allocated by its initializer above, which Java's
	 * text-order static initialization ensures.
	 */
	static
	{
		// Each store has its own try, so a NoSuchFieldError on one line skips only that entry and
		// the later stores still run.
		try { formatOrdinals[ItemCategory.CODE_0 - 1] = 1; } catch (NoSuchFieldError ignored) {}
		try { formatOrdinals[ItemCategory.CODE_1 - 1] = 2; } catch (NoSuchFieldError ignored) {}
		try { formatOrdinals[ItemCategory.CODE_2 - 1] = 3; } catch (NoSuchFieldError ignored) {}
		try { formatOrdinals[ItemCategory.CODE_3 - 1] = 4; } catch (NoSuchFieldError ignored) {}
		try { formatOrdinals[ItemCategory.CODE_4 - 1] = 5; } catch (NoSuchFieldError ignored) {}
		try { formatOrdinals[ItemCategory.CODE_5 - 1] = 6; } catch (NoSuchFieldError ignored) {}
		try { formatOrdinals[ItemCategory.CODE_7 - 1] = 7; } catch (NoSuchFieldError ignored) {}
		try { formatOrdinals[ItemCategory.CODE_8 - 1] = 8; } catch (NoSuchFieldError ignored) {}
		// This is the last formatOrdinals store. ItemCategory.NONE (10) gets no store, so slot 9
		// stays 0.
		try { formatOrdinals[ItemCategory.CODE_11 - 1] = 9; } catch (NoSuchFieldError ignored) {}
		// Sized from SettingValue.values(), so every constant from 1 to 36 has a slot.
		modeOrdinals = new int[SettingValue.values().length];
		try { modeOrdinals[SettingValue.CODE_0 - 1] = 1; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_1 - 1] = 2; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_2 - 1] = 3; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_3 - 1] = 4; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_4 - 1] = 5; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_5 - 1] = 6; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_6 - 1] = 7; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_7 - 1] = 8; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_8 - 1] = 9; } catch (NoSuchFieldError ignored) {}
		// After the jump in wire values, the case number still tracks the constant: CODE_13 is 10,
		// so slot 9 gets 10.
		try { modeOrdinals[SettingValue.CODE_13 - 1] = 10; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_14 - 1] = 11; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_15 - 1] = 12; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_16 - 1] = 13; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_17 - 1] = 14; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_18 - 1] = 15; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_19 - 1] = 16; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_20 - 1] = 17; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_21 - 1] = 18; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_22 - 1] = 19; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_24 - 1] = 20; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_25 - 1] = 21; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_26 - 1] = 22; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_27 - 1] = 23; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_28 - 1] = 24; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_29 - 1] = 25; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_30 - 1] = 26; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_31 - 1] = 27; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_32 - 1] = 28; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_33 - 1] = 29; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_34 - 1] = 30; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_35 - 1] = 31; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_36 - 1] = 32; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_37 - 1] = 33; } catch (NoSuchFieldError ignored) {}
		try { modeOrdinals[SettingValue.CODE_38 - 1] = 34; } catch (NoSuchFieldError ignored) {}
		// This is the last store: CODE_39 (35) goes to slot 34. Slot 35, which NONE and UNKNOWN
		// (both 36) index, keeps 0.
		try { modeOrdinals[SettingValue.CODE_39 - 1] = 35; } catch (NoSuchFieldError ignored) {}
	}
}
