package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

/**
 * Retries only after a fresh availability check. A second failure goes to the unavailable
 * handling.
 */
final class RetryDialogListener implements DialogInterface.OnClickListener {

	final ActivityDeviceSettingMenu menu;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (menu.settings.isBluetoothEnabled()) {
			menu.beginOperation();
		} else {
			menu.resetState();
		}
	}

	RetryDialogListener(final ActivityDeviceSettingMenu menu) {
		this.menu = menu;
	}
}
