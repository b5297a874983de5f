/*
 * Finishes the menu activity when the operation it was given to reports completion.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import com.epson.gps.common.device.CompleteListener;

final class FinishCallback implements CompleteListener {

	final ActivityDeviceSettingMenu menu;
	
	@Override
	public final void onComplete() {
		this.menu.finish();
	}

	FinishCallback(final ActivityDeviceSettingMenu menu) {
		this.menu = menu;
	}
}
