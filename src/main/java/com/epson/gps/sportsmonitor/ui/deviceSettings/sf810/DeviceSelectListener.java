/*
 * Receives the device's firmware, device-info and product-name packets once a menu operation has
 * reached the device. It first records the serial number and firmware version as the menu's
 * deviceIdentity, which later screens receive as an extra. It then branches on lastResultCode, the
 * row index stored by MenuItemClickListener. Row 0 opens the preset list, and row 1 starts reading
 * the device settings. Each path first checks device support.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.Intent;

import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.sportsmonitor.sync.StringPair;
import com.epson.gps.sportsmonitor.ui.DeviceDataCallback;

final class DeviceSelectListener implements DeviceDataCallback {

	final ActivityDeviceSettingMenu menu;
	
	@Override
	public final void onLoaded(final FirmwareInfoPacket firmwareInfo, 
							   final DeviceInfoPacket deviceInfo, 
							   final ProductNamePacket productNameInfo) {
		// Stored on the menu so later screens get the same serial number and firmware version pair.
		this.menu.deviceIdentity = new StringPair(deviceInfo.serialNumber,
			firmwareInfo.firmwareVersion);
		// A code other than 0 or 1 does nothing, leaving the menu in its busy state.
		switch (this.menu.lastResultCode) {
		case 0:

			if (ActivityDeviceSettingMenu.isImportSupported(firmwareInfo, deviceInfo)) {
				final Intent intent = new Intent(this.menu, ActivityDeviceSettingPresetList.class);
				intent.putExtra("Common:DISPLAY_CODE", "1000");
				intent.putExtra("DEVICE_IDENTIFY", this.menu.deviceIdentity);
				this.menu.startActivity(intent);
				// Reset after starting the preset list, so the menu accepts taps again when the
				// user returns.
				this.menu.resetState();
			} else {
				ActivityDeviceSettingMenu.showUnsupportedMessage(this.menu, new DismissDialogListener(this.menu));
				// In the unsupported case, isProcessing is cleared here. The dialog's
				// DismissDialogListener resets the rest of the state when the message is closed.
				this.menu.isProcessing = false;
			}
			break;

		case 1:
			// デバイスチェック
			if (ActivityDeviceSettingMenu.isReadSettingSupported(firmwareInfo, deviceInfo)) {
				ActivityDeviceSettingMenu.beginReadSetting(this.menu);
			} else {
				ActivityDeviceSettingMenu.showUnsupportedMessage(this.menu, new DismissDialogListener(this.menu));
				this.menu.isProcessing = false;
			}
			break;

		default:
			break;
		}

	}

	DeviceSelectListener(final ActivityDeviceSettingMenu menu) {
		this.menu = menu;
	}
}
