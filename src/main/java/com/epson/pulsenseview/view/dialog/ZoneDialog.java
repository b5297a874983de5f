/*
 * Lets the user choose a zone duration in whole minutes, from 0 to 120, on one picker. newInstance
 * stores the starting value, and onCreateDialog divides it by 60 to set the picker. On the
 * positive button, onClick multiplies the picked minutes by 60, saves the product under the
 * "zone_duration" preference and calls onDialogClosed on the target fragment, which must be a
 * TargetSettingFragment. Other buttons and cancellation go only to the listener, with value 0.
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

/*
 * 運動目標設定 ゾーン利用選択ダイアログ
 * 
 * 分で設定
 * 
 */
public class ZoneDialog extends DialogFragment implements
		DialogInterface.OnClickListener {
	private static final String BUNDLE_VALUE = "dialog_value";

	private OnCommitListener listener;
	private NumberPicker numberPicker;
	private View view;
	private int index;

	public interface OnCommitListener {
		void onCommit(int index, float value);

		void onCanceled(int index, float value);
	}

	public void setListener(OnCommitListener listener) {
		this.listener = listener;
	}

	private void setValueSplit(long value) {

		numberPicker = (NumberPicker) view.findViewById(R.id.numberPickerInt);
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(120);
		LogUtils.d("setValueSplit():value = " + (value / 60));
		// Integer division drops any remainder, e.g. 1830 becomes 30 minutes.
		numberPicker.setValue((int) (value / 60));
	}

	private long getValueSum() {

		// The picker is looked up again from the inflated view, so this works only after
		// onCreateDialog has run.
		numberPicker = (NumberPicker) view.findViewById(R.id.numberPickerInt);
		return numberPicker.getValue();
	}

	public static ZoneDialog newInstance(long value) {
		LogUtils.d("value = " + value);

		ZoneDialog dialog = new ZoneDialog();
		Bundle args = new Bundle();
		args.putLong(BUNDLE_VALUE, value);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// とりあえずデフォルト言語を強制する
		AndroidUiHelper.forceDefaultConfiguration(getActivity());

		long value = getArguments().getLong(BUNDLE_VALUE);

		AlertDialog.Builder builder = new AlertDialog.Builder(this
				.getActivity());

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_number_minutes, null);

		builder.setPositiveButton(
				getActivity().getString(R.string.dialog_commit), this);

		builder.setView(view);

		setValueSplit(value);

		AlertDialog dlg = builder.create();
		return dlg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != -1) {
			// キャンセル
			if (listener != null) {
				listener.onCanceled(index, 0);
			}
			return;
		}

		final TargetSettingFragment targetFragment = (TargetSettingFragment) getTargetFragment();

		// 30 picked minutes are saved as 1800, matching the division by 60 when the dialog opens.
		long l = getValueSum() * 60;
		LogUtils.d("l = " + l);
		// The commit path writes the preference itself and does not call the listener.
		PreferencesUtils.setLong("zone_duration", l);
		targetFragment.onDialogClosed();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
			listener.onCanceled(index, 0);
		}
	}
}
