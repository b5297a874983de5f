/*
 * Shows a number picker over the labels "00" to "60" in steps of five and reports the chosen
 * label. newInstance stores the starting label in the arguments. onCreateDialog inflates the
 * layout into view and then calls setValueSplit to preselect that label. The OK button reads the
 * picker back through getValue and passes it to onCommit, while back or an outside touch goes to
 * onCanceled.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * ウインドウ時間設定ダイアログ
 */
public class AddWindowTimeDialog extends DialogFragment implements DialogInterface.OnClickListener
{

	private int index;
	/**
	 * Labels shown by the picker; a picker position is an index into this array, so position 3
	 * means "15".
	 */
	private String[] strings  = {"00","05","10","15","20","25","30","35","40","45","50","55","60"};
	private NumberPicker numberPicker1;
	private OnCommitListener listener;

	/**
	 * コールバックの設定
	 * @param listener
	 */
	public void setListener(OnCommitListener listener)
	{
		this.listener = listener;
	}

	/**
	 * リストの現在値のポインタを設定する。
	 * @param value
	 */
	private void setValueSplit(String value)
	{
		int i;
		// view must already hold the inflated layout, so this runs only after onCreateDialog has
		// assigned it.
		numberPicker1 = (NumberPicker)view.findViewById(R.id.numberPicker1);

		//数値設定
		LogUtils.d("setValueSplit():value = "+value);
		numberPicker1.setMaxValue(strings.length - 1);
		numberPicker1.setMinValue(0);
		numberPicker1.setDisplayedValues(strings);
		// Linear search for an exact match: "15" stops the loop at i = 3. A null value or a label
		// not in the list, such as "5" or "07", runs i to 13, so the picker position is left
		// unchanged.
		for(i = 0; i < strings.length; i++)
		{
			if(strings[i].equals(value))
			{
				break;
			}
		}
		if(i < strings.length){
			numberPicker1.setValue(i);
		}
	}

	/**
	 * 現在選択されているリストを返す。
	 */
	private String getValue()
	{
		// The picker is looked up again from view, so this only needs the layout to be inflated.
		numberPicker1 = (NumberPicker)view.findViewById(R.id.numberPicker1);

		// Maps the picker position back to its label; for example, position 12 gives "60".
		return strings[numberPicker1.getValue()];
	}

	private View view;

	/**
	 * インスタンスの生成
	 * @param value
	 * @return
	 */
	public static AddWindowTimeDialog newInstance(String value)
	{
		LogUtils.d("value = "+value);
		AddWindowTimeDialog dialog = new AddWindowTimeDialog();

		//引数設定
		Bundle args = new Bundle();
		args.putString(BUNDLE_VALUE, value);
		dialog.setArguments(args);

		return dialog;
	}

	private static final String BUNDLE_VALUE = "dialog_value";

	/**
	 * ダイアログの生成
	 * @param savedInstanceState
	 * @return
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AndroidUiHelper.forceDefaultConfiguration(this.getActivity());

		//引数の取得
		String value = getArguments().getString(BUNDLE_VALUE);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

		// view must be set before setValueSplit below, which finds the picker inside it.
		view = inflater.inflate(R.layout.dialog_numberpicker, null);
		// Only a positive button is added, so leaving by back or an outside touch reaches onCancel
		// rather than onClick.
		builder.setPositiveButton(getActivity().getString(R.string.BTN_OK), this);
		builder.setView(view);
		setValueSplit(value);

		return builder.create();

	}

	/**
	 * キャンセル時の処理
	 * @param dialog
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);

		if(listener != null)
		{
			// Cancellation reports 0.0F whatever the picker currently shows.
			listener.onCanceled(index,0.0F);
		}
	}

	/**
	 * ボタン押下時の処理
	 * @param dialog
	 * @param which
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
		case AlertDialog.BUTTON_POSITIVE:
			//okボタン
			if(listener != null){
				// The picker is read at click time, so the label sent is whatever the user last
				// scrolled to.
				listener.onCommit(index,getValue());
			}
			break;
		default:
			//キャンセルボタン
			if(listener != null){
				listener.onCanceled(index,0.0F);
			}
			break;
		}
	}

	/**
	 * 値確定ダイアログのイベントリスナ
	 */
	public interface OnCommitListener
	{
		/**
		 * Value選択時の処理。
		 * @param index
		 * @param value
		 */
		void onCommit(int index, String value);

		/**
		 * ダイアログキャンセル時の処理。
		 * @param index
		 * @param defaultValue
		 */
		void onCanceled(int index, float defaultValue);

	}
}
