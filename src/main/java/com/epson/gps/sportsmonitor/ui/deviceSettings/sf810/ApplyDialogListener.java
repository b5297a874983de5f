/*
 * Handles the dialog shown after a canceled settings read. It opens the edit screen with the
 * SyncData that ConfirmListener received, then resets the menu to idle.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

import com.epson.gps.sportsmonitor.sync.SyncData;

final class ApplyDialogListener implements DialogInterface.OnClickListener {
	
	final ActivityDeviceSettingMenu menu;
	private final SyncData setting;
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		ActivityDeviceSettingEdit.launch(this.menu, this.setting, this.menu.deviceIdentity);
		// The reset comes after launch, so the menu state is cleared only once the edit screen has
		// been started.
		this.menu.resetState();
	}

	public ApplyDialogListener(final ActivityDeviceSettingMenu menu, final SyncData setting) {
		super();
		this.menu = menu;
		this.setting = setting;
	}
}
