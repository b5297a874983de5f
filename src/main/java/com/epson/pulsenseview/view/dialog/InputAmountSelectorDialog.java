/*
 * Lets the user pick a meal amount from the labels that MealConstants provides, starting at the
 * key passed to newInstance. The positive button turns the picked position back into a key. It
 * calls onCommit only when that key differs from the starting key, and otherwise calls onCanceled.
 * Other buttons and dismissal also call onCanceled with a null key.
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
import com.epson.pulsenseview.view.input.MealConstants;

/**
 * 入力時の摂取量選択ダイアログ
 */
public class InputAmountSelectorDialog extends DialogFragment implements DialogInterface.OnClickListener {

	public static interface OnCommitListener {
		public void onCommit(int index, String key);
        public void onCanceled(int index, String key);
	}

	private static final String BUNDLE_INDEX = "dialog_index";
	private static final String BUNDLE_VALUE = "dialog_value";

	private MealConstants constants;
	private OnCommitListener listener;
	private int index;

	private NumberPicker numberPicker;
	/**
	 * Starting key kept to compare with the final pick; it is null when no starting value was
	 * given.
	 */
	private String backupDefaultValue = null;

    public void setListener(OnCommitListener listener) {
		this.listener = listener;
	}

	public static InputAmountSelectorDialog newInstance(int index, String value) {
		InputAmountSelectorDialog dialog = new InputAmountSelectorDialog();
		Bundle args = new Bundle();
		args.putInt(BUNDLE_INDEX, index);
		args.putString(BUNDLE_VALUE, value);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        AndroidUiHelper.forceDefaultConfiguration(getActivity());
        index = getArguments().getInt(BUNDLE_INDEX);
        String defaultValue = getArguments().getString(BUNDLE_VALUE);

		backupDefaultValue = defaultValue;

		constants = new MealConstants(getResources());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_input_amount, null);
        builder.setView(view);
        setDefaultButtons(builder);

        numberPicker = (NumberPicker) view.findViewById(R.id.input_amount_select_picker);

        String[] items = constants.getAmount().getStrings();
        // Picker positions run from 0 to the label count minus 1, so each position maps directly
        // to an index for getKeyByIndex.
        numberPicker.setMaxValue(items.length - 1);
        numberPicker.setMinValue(0);
        numberPicker.setDisplayedValues(items);
		// With no starting key the picker keeps its default position; the picked key then cannot
		// equal null, so confirming always commits.
		if (defaultValue != null) {
			numberPicker.setValue(constants.getAmount().getIndexByKey(defaultValue));
		}
		return builder.create();
	}

	private void setDefaultButtons(AlertDialog.Builder builder) {
		builder.setPositiveButton(getResources().getString(R.string.answer), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// The key is read before the listener check, so a missing listener still requires the
			// picker and constants set up by onCreateDialog.
			String key = constants.getAmount().getKeyByIndex(numberPicker.getValue());
			if (listener != null) {
				// An unchanged selection reports only onCanceled; a changed one only onCommit.
				if (key.equals(backupDefaultValue)) {
                    listener.onCanceled(index, null);
				} else {
					listener.onCommit(index, key);
				}
			}
			break;
		default:
			if (listener != null) {
                listener.onCanceled(index, null);
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
            // Dismissal reports a null key, the same as every other cancel path here.
            listener.onCanceled(index, null);
		}
	}
}
