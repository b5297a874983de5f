/*
 * Builds two lookup tables, sized by DeviceKind.values() and PaperSizeCode.values(). Each is
 * indexed by a constant's value minus one and holds a case number starting at 1, which the
 * switches in FixedCommand10532 read.
 */
package com.epson.gps.protocol.command;

/**
 * Maps constant values to the case numbers used by the switches of FixedCommand10532.
 */
final class FixedCommandSwitchMaps
{
	static final int[] deviceKindOrdinals = new int[DeviceKind.values().length];
	static final int[] paperSizeOrdinals;

	static
	{
		// If a constant is missing at run time, NoSuchFieldError is caught and its slot stays 0,
		// which every switch that reads these tables sends to its default branch.
		try { deviceKindOrdinals[DeviceKind.CODE_0 - 1] = 1; } catch (NoSuchFieldError ignored) {}
		try { deviceKindOrdinals[DeviceKind.CODE_1 - 1] = 2; } catch (NoSuchFieldError ignored) {}
		try { deviceKindOrdinals[DeviceKind.NONE - 1] = 3; } catch (NoSuchFieldError ignored) {}
		paperSizeOrdinals = new int[PaperSizeCode.values().length];
		try { paperSizeOrdinals[PaperSizeCode.CODE_0 - 1] = 1; } catch (NoSuchFieldError ignored) {}
		try { paperSizeOrdinals[PaperSizeCode.CODE_1 - 1] = 2; } catch (NoSuchFieldError ignored) {}
		try { paperSizeOrdinals[PaperSizeCode.CODE_2 - 1] = 3; } catch (NoSuchFieldError ignored) {}
		try { paperSizeOrdinals[PaperSizeCode.CODE_3 - 1] = 4; } catch (NoSuchFieldError ignored) {}
		try { paperSizeOrdinals[PaperSizeCode.CODE_4 - 1] = 5; } catch (NoSuchFieldError ignored) {}
		try { paperSizeOrdinals[PaperSizeCode.NONE - 1] = 6; } catch (NoSuchFieldError ignored) {}
		try { paperSizeOrdinals[PaperSizeCode.UNSUPPORTED - 1] = 7; } catch (NoSuchFieldError ignored) {}
	}
}
