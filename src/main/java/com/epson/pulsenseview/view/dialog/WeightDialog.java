/*
 * Lets the user pick a body weight as a whole number plus one tenth, in kilograms or pounds
 * according to the saved unit system. newInstance scales the kilogram input by ten into the
 * arguments, and setValueSplit converts, clamps and splits that value across two pickers. The
 * positive button makes onClick recombine the pickers, clamp the result and convert pounds back to
 * kilograms. It then calls onCommit, or onCanceled when the result equals the value first passed
 * in.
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

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.UnitSystemType;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;

public class WeightDialog extends DialogFragment implements
		DialogInterface.OnClickListener {
	private static final String BUNDLE_VALUE = "dialog_value";
	private static final String BUNDLE_INDEX = "dialog_index";

	private OnCommitListener listener;
	private NumberPicker numberPickerFloat;
	private NumberPicker numberPickerLong;
	private View view;
	private AQuery aq;

	/**
	 * Static, so all instances share it; it holds the raw kilogram value from the latest
	 * newInstance call and is compared with the picked result in onClick.
	 */
	private static float backupDefaultValue;
	
	private String items[] = { ".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7",
			".8", ".9" };

	/**
	 * Limits for clamping the answer in onClick; setMaxValue and setMinValue change only the
	 * kilogram pair, while the picker ranges in setValueSplit are fixed numbers.
	 */
	private long maxValue = 180;
	private float maxValueLb = 397.3f;
	private long minValue = 30;
	private float minValueLb = 66.3f;

	private int index;

	UnitSystemType unit_system;

	public interface OnCommitListener {
		void onCommit(int index, float value);

		void onCanceled(int index, float value);
	}

	public void setListener(OnCommitListener listener) {
		this.listener = listener;
	}

	public void setMaxValue(long val) {
		maxValue = val;
	}

	public void setMinValue(long val) {
		minValue = val;
	}

	/**
	 * 渡される値はkg表記されているので、その値から計算する。
	 */
	public static WeightDialog newInstance(int index, float value) {
		LogUtils.d("weight check :newInstance value org = " + value);
		
		backupDefaultValue = value;
		LogUtils.d("newInstance() backupDefaultValue = " + backupDefaultValue);

		// 値の無い場合は0が入ってくる。
		if (value <= 0) {
			if (EnvironmentPreferenceHelper.getUnitSystem() == UnitSystemType.METRIC_SYSTEM) {
				value = 30*10; // kg
			} else {
				value = UnitConvertHelper.lb2kg(66.3f)*10;
			}
		} else {
			// Scaling by ten keeps one decimal as a whole digit, e.g. 72.5 kg becomes 725, which
			// setValueSplit splits into 72 and .5.
			value = value * 10; // kg
		}

		LogUtils.d("weight check :newInstance value calc = " + value);

		WeightDialog dialog = new WeightDialog();
		Bundle args = new Bundle();
		args.putInt(BUNDLE_INDEX, index);
		args.putFloat(BUNDLE_VALUE, value);
		dialog.setArguments(args);
		return dialog;
	}

	private void setValueSplit(float value) {

		String str = "";

		if (unit_system.equals(UnitSystemType.METRIC_SYSTEM)) {

			numberPickerLong = (NumberPicker) view
					.findViewById(R.id.numberPickerInt);
			numberPickerLong.setMinValue(30);
			numberPickerLong.setMaxValue(180);

			// The cast applies before the division, so 725.0 gives 725 / 10 = 72, and the
			// remainder below gives 5.
			numberPickerLong.setValue((int) value / 10);

			numberPickerFloat = (NumberPicker) view
					.findViewById(R.id.numberPickerFloat);
			numberPickerFloat.setMinValue(0);
			numberPickerFloat.setMaxValue(9);
			
			int i = (int) value % 10;
			str = "." + i;

			numberPickerFloat.setDisplayedValues(items);
			int flag = -1;
			for (int j = 0; j < items.length; j++) {
				if (items[j].equals(str)) {
					flag = j;
					break;
				}
			}
			if (flag >= 0) {
				numberPickerFloat.setValue(flag);
			}

			return;
		}

		LogUtils.d("weight check : value org = " + value);
		
		// Divides by ten to get kilograms, converts to pounds, then scales by ten and rounds so
		// one decimal survives as the last digit.
		value = Math.round(UnitConvertHelper.kg2lb(value / 10) * 10);
		
		// Clamping to 663–3973 keeps the value inside the pound picker's 66–397 range, e.g. a
		// converted 600 becomes 663, shown as 66 and .3.
		if (value < minValueLb * 10) {
			value = minValueLb * 10;
		}
		if (value > maxValueLb * 10) {
			value = maxValueLb * 10;
		}

		LogUtils.d("weight check : value calc = " + value);

		numberPickerLong = (NumberPicker) view
				.findViewById(R.id.numberPickerInt);
		numberPickerLong.setMinValue(66);
		numberPickerLong.setMaxValue(397);
		numberPickerLong.setValue((int) value / 10);

		numberPickerFloat = (NumberPicker) view
				.findViewById(R.id.numberPickerFloat);
		numberPickerFloat.setMinValue(0);
		numberPickerFloat.setMaxValue(9);

		int i = (int) value % 10;
		str = "." + i;

		numberPickerFloat.setDisplayedValues(items);
		int flag = -1;
		for (int j = 0; j < items.length; j++) {
			if (items[j].equals(str)) {
				flag = j;
				break;
			}
		}
		if (flag >= 0) {
			numberPickerFloat.setValue(flag);
		}

		return;
	}

	private float getValueSum() {

		Float answer = Float.valueOf(0);

		// The whole-number picker plus the tenth picker's index over ten, e.g. 72 and index 5 give
		// 72.5.
		answer += numberPickerLong.getValue();

		answer += numberPickerFloat.getValue() / (float) 10;

		LogUtils.d("answer = " + answer);

		return answer;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// とりあえず強制Default言語にする
		AndroidUiHelper.forceDefaultConfiguration(getActivity());

		unit_system = EnvironmentPreferenceHelper.getUnitSystem();
		index = getArguments().getInt(BUNDLE_INDEX);

		Float defaultValue = getArguments().getFloat(BUNDLE_VALUE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this
				.getActivity());

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_number_float, null);

		aq = new AQuery(this.getActivity(), view);

		if (unit_system.equals(UnitSystemType.METRIC_SYSTEM)) {
			aq.id(R.id.textViewUnit).text(
					getActivity().getString(R.string.unit_weight_metric));
		} else {
			aq.id(R.id.textViewUnit).text(
					getActivity().getString(R.string.unit_weight_imperial));
		}

		builder.setView(view);

		builder.setPositiveButton(
				getActivity().getString(R.string.dialog_commit), this);

		LogUtils.d("value = " + defaultValue);
		setValueSplit(defaultValue);

		AlertDialog dlg = builder.create();
		return dlg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// -1 is DialogInterface.BUTTON_POSITIVE; any other button reports a cancel with value 0.
		if (which != -1) {
			// キャンセル
			if (listener != null) {
				listener.onCanceled(index, 0);
			}
			return;
		}
		if (listener != null) {

			float answer = getValueSum();

			if (unit_system.equals(UnitSystemType.METRIC_SYSTEM)) {
				if (answer >= maxValue) {
					answer = maxValue;
				}
				if (answer < minValue) {
					answer = minValue;
				}

			} else {
				if (answer >= maxValueLb) {
					answer = maxValueLb;
				}
				if (answer < minValueLb) {
					answer = minValueLb;
				}
				// The pound answer is clamped to 66.3–397.3 and then converted, so onCommit
				// receives kilograms in both unit systems.
				answer = UnitConvertHelper.lb2kg(answer);
			}
			LogUtils.d("weight check : onClick value answer = " + answer);
			
			LogUtils.d("weight check : onClick backupDefaultValue= " + backupDefaultValue);
			// Only an exact float match counts; an unchanged weight is reported through onCanceled
			// with the answer instead of onCommit.
			if (answer == backupDefaultValue) {
				LogUtils.d("weight check : onClick value cancel");
				listener.onCanceled(index, answer);
				return;
			}
			

			listener.onCommit(index, answer);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A back press or outside touch reports a cancel with value 0, the same as the
		// non-positive buttons.
		super.onCancel(dialog);
		if (listener != null) {
			listener.onCanceled(index, 0);
		}
	}
}
