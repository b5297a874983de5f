/*
 * Runs once the unpair confirmation completes. It clears cached activity data, the stored pairing
 * and device preferences and the trial start, then opens the system Bluetooth settings screen and
 * refreshes the owning PairingStatusFragment.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.epson.gps.common.device.CompleteListener;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.TrialStore;

/**
 * アンペアリングの確認を受けて設定画面に飛ぶ
 */
final class BluetoothSettingsAction implements CompleteListener {

	private BluetoothSettingsAction(PairingStatusFragment _fragment) {
		fragment = _fragment;
	}

	BluetoothSettingsAction(PairingStatusFragment _fragment, byte _ignored) {
		this(_fragment);
	}

	final PairingStatusFragment fragment;

	@Override
	public final void onComplete() {
		PairingStatusFragment.deleteCachedData();
		PreferenceHelper.removePreferences(
			R.string.prefkey_pair_device
			, R.string.key_pairedDeviceModelCode
			, R.string.key_pairedDeviceOldCode
			, R.string.key_pairedDeviceConnType
			, R.string.key_pairedDeviceAuthFlag
			, R.string.key_pairedDeviceLicenceCount
			, R.string.key_pairedDeviceFwVersion
		);
		TrialStore.clearTrialStart();

		// If no activity handles the Bluetooth settings intent, the exception is swallowed so the
		// refresh below still runs.
		try {
			fragment.startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
		} catch(ActivityNotFoundException e) {
			/* ignore */
		}

		// Runs last so the status view is rebuilt from the preferences as they stand after the
		// removal above.
		fragment.refreshState();
	}
}
