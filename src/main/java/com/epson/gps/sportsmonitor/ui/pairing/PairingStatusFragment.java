/*
 * Shows whether a device is paired and offers pair and unpair buttons. onReady binds the views and
 * wires both buttons to one PairingButtonClickListener. onResume and the listeners call
 * refreshState, which picks one of three layouts from the stored licence and device record. A
 * positive answer to the unpair confirmation posts BluetoothSettingsAction, and deleteCachedData
 * is shared with that action and the pair button.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.gps.common.app.widget.TextSettable;
import com.epson.gps.common.support.FileUtils2;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.common.support.ViewUtils;
import com.epson.gps.common.text.FormattedText;
import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.ModelType;
import com.epson.gps.sportsmonitor.support.DeviceModels;
import com.epson.gps.sportsmonitor.ui.BaseFragment2;

import java.io.File;
import java.util.Locale;

/**
 * ペアリング状態の表示
 */
@SuppressWarnings("unused")
public final class PairingStatusFragment extends BaseFragment2 {
	private ImageView iconView;
	private TextView statusText;
	private TextView detailText;
	private Button pairButton;
	private Button unpairButton;
	private TextView hintText;
	private TextView modelText;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pairing_status, container, false);
	}

	@Override
	public final void onReady(Bundle savedInstanceState) {
		super.onReady(savedInstanceState);

		View root = getView();
		iconView = (ImageView) root.findViewById(R.id.iconView);
		statusText = (TextView) root.findViewById(R.id.statusText);
		detailText = (TextView) root.findViewById(R.id.detailText);
		pairButton = (Button) root.findViewById(R.id.pairButton);
		unpairButton = (Button) root.findViewById(R.id.unpairButton);
		hintText = (TextView) root.findViewById(R.id.hintText);
		modelText = (TextView) root.findViewById(R.id.modelText);

		// One listener serves both buttons and tells them apart by view id.
		PairingButtonClickListener buttonListener = new PairingButtonClickListener(this);
		pairButton.setOnClickListener(buttonListener);
		unpairButton.setOnClickListener(buttonListener);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Refreshing on every resume picks up changes made while away, such as after returning
		// from the Bluetooth settings screen.
		refreshState();
	}

	@Override
	public final void onPositiveClick(DialogFragment fragment) {
		String sourceTag = fragment.getTag();
		int choice = -1;
		// The default label sits before the only case and falls through into it, so every tag
		// reaches the equals check; choice stays -1 for any other tag.
		switch(sourceTag.hashCode()) {
		default:
		case -340044380:
			if(sourceTag.equals("CONFIRM_UNREGISTER_PAIRING")) {
				choice = 0;
				break;
			}
		}
		switch(choice) {
		default:
			// Tags other than the unpair confirmation go to the base class's handling.
			super.onPositiveClick(fragment);
			break;
		case 0:
			// Posted with the calling thread's looper; the byte argument only selects the
			// package-visible constructor.
			appState.postCompletion(new BluetoothSettingsAction(this, (byte) 0), Looper.myLooper());
		}
	}

	//
	// 内部イベントに対処する
	final void refreshState() {
		// Three outcomes: with a licence and a record the model is shown; with a licence but no
		// readable record the empty icon shows while unpairing is still offered; with no licence
		// pairing is offered.
		if(DeviceModels.hasStoredLicence()) {
			DeviceInfoPacket devInfo = DeviceModels.loadDeviceRecord();
			if(devInfo != null) {
				iconView.setImageResource(DeviceModels.getModelIconResId());

					// The status text view must implement TextSettable, since it is cast to that
					// type below.
					FormattedText statusMsg = new FormattedText(
							R.string.FMT__paired_2ln_1,
							ModelType.nameForCode(devInfo.serialNumber)
					);
					Locale defLocale = getResources().getConfiguration().locale;
					// For a Japanese locale and an SF-850 serial, the stored model label replaces
					// the name derived from the serial.
					if( Locale.JAPAN.getLanguage().equals(defLocale.getLanguage()) &&
							ModelType.nameForCode(devInfo.serialNumber).equals("SF-850")){
						CharSequence modelName = DeviceModels.getModelLabel();
						statusMsg = new FormattedText(
								R.string.FMT__paired_2ln_1,
								modelName
						);
					}
					((TextSettable) statusText).setTextCharSequence(statusMsg);
				// 表示の調整
				ViewUtils.setVisibilityAndEnabled(View.INVISIBLE, pairButton, hintText, detailText);
				ViewUtils.setVisibilityAndEnabled(View.VISIBLE, unpairButton, modelText, statusText);
			} else {
				iconView.setImageResource(R.drawable.pairing_none);

				// INVISIBLE keeps the hidden views' space in the layout, so the screen does not
				// shift between states.
				ViewUtils.setVisibilityAndEnabled(View.INVISIBLE, pairButton, hintText, detailText, statusText);
				ViewUtils.setVisibilityAndEnabled(View.VISIBLE, unpairButton, modelText);
			}
		} else {
			iconView.setImageResource(R.drawable.pairing_none);

			ViewUtils.setVisibilityAndEnabled(View.VISIBLE, pairButton, hintText, detailText);
			ViewUtils.setVisibilityAndEnabled(View.INVISIBLE, unpairButton, modelText, statusText);
		}
	}

	//
	// 根底機能

	/**
	 * 取得済みデータを消去する
	 */
	static void deleteCachedData() {
		// Removes both cache files; File.delete returns false for a missing file and the result is
		// not checked, so calling this with nothing cached does no harm.
		String fullDataPath = FileUtils2.cacheFilePath("gps_fulldata.bin");
		String summaryPath = FileUtils2.cacheFilePath("gps_summary.bin");
		new File(fullDataPath).delete();
		new File(summaryPath).delete();
		PreferenceHelper.removePreferences(R.string.key_lastActivitySummary);
	}
}
