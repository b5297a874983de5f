/*
 * Maps SlotKind constants, at index constant minus one, to the case numbers that TimeSlot.toBytes
 * switches on; a missing constant leaves 0.
 */
package com.epson.gps.schedule;

/**
 * スロット種別を switch 用の番号に対応付けます。
 */
final class SlotKindSwitchMap {
	static final int[] caseIndex = new int[SlotKind.values().length];

	static {
		try {
			caseIndex[SlotKind.FIXED - 1] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			caseIndex[SlotKind.INTERVAL - 1] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			caseIndex[SlotKind.UNSPECIFIED - 1] = 3;
		} catch (NoSuchFieldError ignored) {}
	}
}
