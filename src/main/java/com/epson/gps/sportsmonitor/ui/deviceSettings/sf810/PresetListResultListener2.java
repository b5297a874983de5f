/*
 * Turns a preset-list device result into an error code string and posts a PresetConfirmCallback
 * with it through the list's settings on the calling thread's looper.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.os.Looper;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;

final class PresetListResultListener2 implements PositionListener {

	final ActivityDeviceSettingPresetList presetList;
	
	@Override
	public final void onResult(BleCallbacks result) {
		// The code combines the list's own getCode() with the device result.
		final String code = ErrorCodeFormatter.buildDeviceErrorCode(
			this.presetList.getCode(), result);
		this.presetList.settings.postCompletion(
			new PresetConfirmCallback(this.presetList, code),
			Looper.myLooper());
	}
	
	PresetListResultListener2(final ActivityDeviceSettingPresetList list) {
		this.presetList = list;
	}
}
