/*
 * Shows a three-item list for choosing the unit system and saves the choice through
 * EnvironmentPreferenceHelper. Picking a unit writes it first and then tells the target fragment,
 * which must be an EnvironmentSettingFragment, through onDialogClosed. The cancel item, and a
 * dismissal by back press or outside touch, release OnClickStopper instead.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.UnitSystemType;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.setting.EnvironmentSettingFragment;

public class UnitSelectDialog extends DialogFragment {
	public UnitSelectDialog() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AndroidUiHelper.forceDefaultConfiguration(getActivity());

		AlertDialog.Builder builder = new AlertDialog.Builder(this
				.getActivity());
		builder.setTitle(R.string.unit_selection);
		
		// The array order fixes the meaning of which in the click handler: 0 is feet/pounds, 1 is
		// centimetres/kilograms and 2 is cancel.
		final CharSequence[] items = { getActivity().getString(R.string.ft_lb),
				getActivity().getString(R.string.cm_kg),
				getActivity().getString(R.string.cancel) };
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// The cast runs for every item, cancel included, so the caller must set an
				// EnvironmentSettingFragment as the target fragment or a ClassCastException
				// follows.
				final EnvironmentSettingFragment targetFragment = (EnvironmentSettingFragment) getTargetFragment();
				
				switch (which) {
				case 0:
					LogUtils.d("ft lb");
					EnvironmentPreferenceHelper
							.setUnitSystem(UnitSystemType.IMPERIAL_UNITS);
					targetFragment.onDialogClosed();
					// Returning here skips the unlock below, so within this handler only the
					// cancel item reaches OnClickStopper.unlock.
					return;
				case 1:
					LogUtils.d("cm kg");
					EnvironmentPreferenceHelper
							.setUnitSystem(UnitSystemType.METRIC_SYSTEM);
					targetFragment.onDialogClosed();
					return;
				case 2:
					// キャンセル
					LogUtils.d("キャンセル");
					break;
				}
				OnClickStopper.unlock();

			}
		});
		
		AlertDialog dlg = builder.create();
		return dlg;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		OnClickStopper.unlock();
	}
}
