/*
 * Edits a daily step goal with five single-digit NumberPickers, one per decimal place, and saves
 * it to preferences under "daily_step" when Done is pressed. The value arrives through the
 * arguments and is split into digits when the dialog is built. On Done the digits are summed back
 * and clamped to the range 1 to maxValue. The target fragment must be a TargetSettingFragment, and
 * it is told through onDialogClosed after the save.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.setting.TargetSettingFragment;

public class StepDialog extends DialogFragment implements DialogInterface.OnClickListener {
	
	public interface OnCommitListener {
		public void onCommit(int index, float value);
		public void onCanceled(int index, float value);
	}
	
	private static final String BUNDLE_VALUE ="dialog_value";
	private OnCommitListener listener;
	private View view;
	private NumberPicker numberPicker;
	/**
	 * Upper bound for the saved goal, 30000 unless setMaxValue changes it; the pickers themselves
	 * can reach 39999.
	 */
	private long maxValue = 30000L;
	private long minValue = 1L;
	private int index;
	/**
	 * Picker i holds the digit for 10 to the power i, so index 0 is the ones digit and index 4 the
	 * ten-thousands digit, which alone stops at 3.
	 */
	private static int numberPickerResIds[] = {
			R.id.number_picker0,
			R.id.number_picker1,
			R.id.number_picker2,
			R.id.number_picker3,
			R.id.number_picker4,
		};

	public void setListener(OnCommitListener listener) {
		this.listener = listener;
	}

	public void setMaxValue(long value) {
		this.maxValue = value;
	}

	// 値を桁ごとに分けて各NumberPickerに設定する
	private void setValueSplit(long value) {
		for (int i = 0; i < numberPickerResIds.length; i++) {
			numberPicker = (NumberPicker)view.findViewById(numberPickerResIds[i]);
			numberPicker.setMinValue(0);
			int max =9;
			if (numberPickerResIds[i] == R.id.number_picker4) {
				max = 3;
			}
			
			numberPicker.setMaxValue(max);
			// The division is done in double. For 12345 and i = 1, 12345 / 10.0 = 1234.5, and
			// 1234.5 % 10 = 4.5, which truncates to 4; the full pass sets 5, 4, 3, 2, 1 from the
			// ones digit upward.
			int pick = (int) ((value / Math.pow(10, i)) % 10);
			numberPicker.setValue(pick);
		}
	}
	
	private long getValueSum() {
		long valueSum = 0L;
		
		for (int i = 0; i < numberPickerResIds.length; i++) {
			numberPicker = (NumberPicker)view.findViewById(numberPickerResIds[i]);
			valueSum = (long) (valueSum + numberPicker.getValue() * Math.pow(10, i));
		}
		return valueSum;
	}
	
	public static StepDialog newInstance(long value) {
		LogUtils.d("value = " + String.valueOf(value));
		// A zero value opens the pickers at 10000.
		if (value == 0) {
			value = 10000L;
		}
		StepDialog frag = new StepDialog();
		Bundle args = new Bundle();
		args.putLong(BUNDLE_VALUE, value);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		//強制的にデフォルト設定のみにする
		AndroidUiHelper.forceDefaultConfiguration(getActivity());

		long value = getArguments().getLong(BUNDLE_VALUE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflator = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.step_dialog_layout, null);
		builder.setPositiveButton(getActivity().getString(R.string.common_done),
				this);
		builder.setView(view);
		setValueSplit(value);
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button other than Done reports onCanceled with value 0 and saves nothing.
		if (which != DialogInterface.BUTTON_POSITIVE) {
			if (listener != null) {
				listener.onCanceled(index, 0);
			}
			return;
		}
		TargetSettingFragment fragment = (TargetSettingFragment) getTargetFragment();
	    long value = getValueSum();
        LogUtils.d("value = " + String.valueOf(value));
        // For pickers reading 3, 5, 0, 0, 0 from ten-thousands down, the sum is 35000, which is
        // saved as 30000 under the default maximum. All zeros sum to 0, which is saved as 1.
        if (value >= maxValue) {
            value = maxValue;
        }
        if (value < minValue) {
            value = minValue;
        }
        PreferencesUtils.setLong("daily_step", value);
	    fragment.onDialogClosed();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
			listener.onCanceled(index, 0);
		}
	}
}
