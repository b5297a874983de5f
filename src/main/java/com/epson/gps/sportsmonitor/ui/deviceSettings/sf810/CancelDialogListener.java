/*
 * Handles the cancel button of a menu dialog. It sets menuState to Integer.MIN_VALUE, which
 * ConfirmListener then reports as a read communication error.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final ActivityDeviceSettingMenu menu;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch (menu.menuState) {
		// State 2 also clears the settings flag, then falls through to case 3 for the same abort
		// marking. Any other state is left unchanged.
		case 2:
			menu.settings.setFlag(false);
		case 3:
			menu.menuState = Integer.MIN_VALUE;
			break;
		default:
			break;
		}
	}

	CancelDialogListener(final ActivityDeviceSettingMenu menu) {
		this.menu = menu;
	}
}
