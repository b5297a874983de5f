/*
 * Lets the user choose a meal type from the list MealConstants provides, shown as labels on one
 * NumberPicker. newInstance stores a row index and the current type key in the arguments.
 * onCreateDialog maps that key to a picker position, and the confirm button maps the selected
 * position back to a key. The listener gets onCommit with the new key, or onCanceled when the key
 * is unchanged, the dialog is cancelled, or another button is clicked.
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
 * 入力画面でのTYPE選択ダイアログへの対応を行うクラス
 */
public class InputTypeSelectorDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String BUNDLE_INDEX = "dialog_index";
    private static final String BUNDLE_VALUE = "dialog_value";

    /**
     * Built in onCreateDialog from resources and used again in onClick, so onClick relies on
     * onCreateDialog having run first.
     */
    private MealConstants constants;
    private int index;
	private OnCommitListener listener;
    private NumberPicker numberPicker;

    /**
     * Type key the dialog opened with; compared with the key chosen on confirm.
     */
    private String backupDefaultValue = null;

    /**
     * 親クラスとの変更結果の疎通用のリスナーのセット
     * 変更が確定或いはキャンセルでもどれを実行するようにする
     * @param listener　設定対象のリスナー
     */
	public void setListener(OnCommitListener listener) {
		this.listener = listener;
	}

    /**
     * 親クラスとの変更結果の疎通用のリスナー
    */
    public interface OnCommitListener {
        void onCommit(int index, String value);
        void onCanceled(int index, String value);
    }

    public static InputTypeSelectorDialog newInstance(int index, String value) {
        InputTypeSelectorDialog f = new InputTypeSelectorDialog();

        // Add input to arguments
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putString(BUNDLE_VALUE, value);
        f.setArguments(bundle);

        return f;
    }

    /**
     * TYPEダイアログの表示作成を行う
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AndroidUiHelper.forceDefaultConfiguration(getActivity());

        Bundle bundle = getArguments();
        index = bundle.getInt(BUNDLE_INDEX);
        String defaultValue = bundle.getString(BUNDLE_VALUE);

        backupDefaultValue = defaultValue;

    	constants = new MealConstants(getResources());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_input_type_selector_dialog, null);

		builder.setView(view);
        setDefaultButtons(builder);
        numberPicker = (NumberPicker) view.findViewById(R.id.typeSelector);
        String[] strings = constants.getType().getStrings();
		// Picker values are indices 0..n-1 into the type label array, and each label is shown in
		// place of its index.
		numberPicker.setMaxValue(strings.length - 1);
		numberPicker.setMinValue(0);
		numberPicker.setDisplayedValues(strings);

		// With a null starting key, the picker keeps whatever position it starts at.
		if(defaultValue != null){
			numberPicker.setValue(constants.getType().getIndexByKey(defaultValue));
		}

		return builder.create();
    }

	private void setDefaultButtons(AlertDialog.Builder builder){
		String btnString = getResources().getString(R.string.all_set);
		builder.setPositiveButton(btnString, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which){
		case DialogInterface.BUTTON_POSITIVE:
			// The selected index is mapped back to a key, so onCommit receives a key, not a label.
			String newValue = constants.getType().getKeyByIndex(numberPicker.getValue());
			if (listener != null) {
				// An unchanged key is reported as onCanceled with a null value.
				if (newValue.equals(backupDefaultValue)) {
					listener.onCanceled(index,null);
				} else {
					listener.onCommit(index, newValue);
				}
			}
			break;

		default: // Cancel
			if (listener != null) {
				listener.onCanceled(index,null);
			}
			break;
		}
	}

    @Override
    public void onCancel(DialogInterface dialog){
        // Back or outside cancellation notifies the listener in the same way as an unchanged
        // confirm.
        super.onCancel(dialog);

        if (listener != null) {
        	listener.onCanceled(index,null);
        }
    }

}
