/*
 * Error codes posted to a request's PositionListener through ErrorTask. They implement
 * BleCallbacks so they share the postError path.
 */
package com.epson.gps.common.device;

import com.epson.gps.ble.BleCallbacks;

public enum ErrorCode2 implements BleCallbacks {
	NO_ERROR,
	NOT_FOUND_DEVICE_INFORMATION,
	NOT_FOUND_SCAN_DEVICE,
	CANCEL,
	TIMEOUT,
	BUSY,
	DATA_SIZE_MISMATCH
}
