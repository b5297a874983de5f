/*
 * Maps each ScheduleMode constant, at index constant minus one, to the case number that
 * DailySchedule.toBytes switches on; a missing constant leaves 0, the default case.
 */
package com.epson.gps.schedule;

/**
 * スケジュールモードを switch 用の番号に対応付けます。
 */
final class ScheduleModeSwitchMap {
	static final int[] caseIndex = new int[ScheduleMode.values().length];

	static {
		try {
			caseIndex[ScheduleMode.SINGLE - 1] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			caseIndex[ScheduleMode.REPEAT - 1] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			caseIndex[ScheduleMode.CYCLE - 1] = 3;
		} catch (NoSuchFieldError ignored) {}
		try {
			caseIndex[ScheduleMode.NONE - 1] = 4;
		} catch (NoSuchFieldError ignored) {}
	}
}
