/*
 * Reports the end of a menu device operation. An ErrorCode2.CANCEL result shows the communication
 * error. Any other result shows the apply-check message with a formatted code. Either dialog
 * resets the menu on dismissal.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.ErrorCode2;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;

final class SettingMenuResultListener implements PositionListener {

	final ActivityDeviceSettingMenu menu;
	
	@Override
	public final void onResult(final BleCallbacks result) {

		// Only the CANCEL constant takes this branch. Any other result, error or not, goes to the
		// apply-check message.
		if ( (result instanceof ErrorCode2) &&
			 (result == ErrorCode2.CANCEL) ) {
			ActivityDeviceSettingMenu.showCommunicationError(this.menu, new DismissDialogListener(this.menu));
		} else {
			final String code =  ErrorCodeFormatter.buildDeviceErrorCode(this.menu.getCode(), result);
			ActivityDeviceSettingMenu.showApplyCheckMessage(this.menu, code, new DismissDialogListener(this.menu));
		}
		// These run after both branches, so processing and the progress dialog end regardless of
		// the result.
		this.menu.isProcessing = false;
		this.menu.dismissProgressDialog();

	}

	SettingMenuResultListener(final ActivityDeviceSettingMenu menu) {
		this.menu = menu;
	}
}
