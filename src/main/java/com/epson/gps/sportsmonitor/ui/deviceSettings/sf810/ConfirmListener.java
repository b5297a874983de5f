/*
 * Receives the result of reading settings from the device. A result is discarded as an error if
 * the user aborted meanwhile. A canceled result needs confirmation before editing, and any other
 * result opens the edit screen directly.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.SettingsResultCallback;

final class ConfirmListener implements SettingsResultCallback {

	final ActivityDeviceSettingMenu menu;
	
	@Override
	public final void onResult(final boolean canceled, final SyncData syncData) {
		// CancelDialogListener sets this value, so a result that arrives after an abort is
		// reported instead of being used.
		if (this.menu.menuState == Integer.MIN_VALUE) {
			ActivityDeviceSettingMenu.showCommunicationErrorOnRead(this.menu, new DismissDialogListener(this.menu));
		} else if (canceled) {
			ActivityDeviceSettingMenu.showPrevEndCheckMessage(this.menu, new ApplyDialogListener(this.menu, syncData));
		} else {
			ActivityDeviceSettingEdit.launch(this.menu, syncData, this.menu.deviceIdentity);
			this.menu.resetState();
		}
		// This runs after every branch, so the progress dialog closes whichever message or screen
		// follows.
		this.menu.dismissProgressDialog();
	}

	ConfirmListener(final ActivityDeviceSettingMenu menu) {
		this.menu = menu;
	}
}
