/*
 * Handles the add button on the preset list. At 30 or more presets it shows the limit message.
 * Otherwise it opens the preset menu screen for the same device.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.Intent;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;

final class AddPresetClickListener extends BlockUIViewClickListener {
	
	final ActivityDeviceSettingPresetList presetList;

	@Override
	public final void onClicked(final View v) {
		// The check uses >=, so 30 is the first count that is refused. Adding the 30th preset is
		// still allowed from 29.
		if (this.presetList.presets.size() >= 30) {
			ActivityDeviceSettingPresetList.showPresetLimit(this.presetList);
		} else {
			final Intent intent = new Intent(this.presetList, ActivityDeviceSettingPresetMenu.class);
			
			intent.putExtra("Common:DISPLAY_CODE", "1000");
			// The menu screen gets the same display code and serial/firmware pair that the list
			// was opened with.
			intent.putExtra("DEVICE_IDENTIFY", this.presetList.deviceIdentity);
			this.presetList.startActivity(intent);
		}
	}

	public AddPresetClickListener(final ActivityDeviceSettingPresetList list) {
		super(list);
		this.presetList = list;
	}
}
