/*
 * Builds a table from RequestType values to the small case numbers that DeviceCommunicator
 * switches on, so each request type can be dispatched without switching on the type constants
 * themselves.
 */
package com.epson.gps.common.device;

/**
 * Maps each request type to the case number used by the switches in DeviceCommunicator.
 */
final class RequestTypeSwitchMap {

	/**
	 * Indexed by type minus one and sized by RequestType.values(). Slots for types not assigned
	 * below stay 0, which every switch treats as default.
	 */
	static final int[] caseIndex = new int[RequestType.values().length];

	static {
		// Each assignment is guarded separately, so a constant missing at run time leaves only its
		// own slot at 0.
		try {
			caseIndex[RequestType.CONNECT - 1] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[RequestType.INT_PAIR - 1] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[RequestType.DATA_LIST - 1] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[RequestType.INT_ARRAY - 1] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[RequestType.COUNT - 1] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[RequestType.WRITE_LIST - 1] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[RequestType.FLAGGED - 1] = 7;
		} catch (NoSuchFieldError e) {}
	}
}
