/*
 * Handles taps on menu rows. Only when menuState is 0 does it claim the menu with state 1 and
 * store the row index. It then starts the operation, or shows the busy message with
 * RetryDialogListener if Bluetooth is off.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;

final class MenuItemClickListener extends BlockUIItemClickListener {
	
	final ActivityDeviceSettingMenu menu;

	@Override
	public final void onItemClicked(final View v, final int position, final long id) {

		// Taps are ignored while another operation holds the menu.
		if (menu.menuState == 0) {
			menu.menuState = 1;

			// DeviceSelectListener later branches on this value: row 0 leads to presets and row 1
			// to reading settings.
			menu.lastResultCode = position;

			switch (menu.lastResultCode) {
			case 0:
				menu.isProcessing = false;
				break;
			case 1:
				menu.isProcessing = false;
				break;
			default:
				break;
			}

			if (menu.settings.isBluetoothEnabled()) {
				menu.beginOperation();
			} else {
				ActivityDeviceSettingMenu.showBusyMessage(menu, new RetryDialogListener(menu));
			}
		}
	}

	public MenuItemClickListener(final ActivityDeviceSettingMenu menu) {
		super(menu);
		this.menu = menu;
	}
}
