/*
 * Dialog button handler that only calls resetState on the menu. It closes error and
 * unsupported-device messages.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final ActivityDeviceSettingMenu menu;
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.menu.resetState();
	}

	DismissDialogListener(final ActivityDeviceSettingMenu menu) {
		this.menu = menu;
	}
}
