/*
 * Lets the user pick a height with NumberPickers and reports it through OnCommitListener. The
 * value passed in is in tenths of a centimetre. In metric mode two pickers show whole centimetres
 * and one decimal digit. In imperial mode a single picker shows whole inches between 40 and 94.
 * The positive button sums the pickers, clamps the sum to the range, converts inches back to
 * centimetres and calls onCommit. Any other button, or a cancel, calls onCanceled with 0.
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

public class HeightDialog extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * onCommit receives the height in centimetres, whichever unit the user picked in.
	 */
	public static interface OnCommitListener {
		public void onCommit(int index, float value);
        public void onCanceled(int index, float value);
	}

	private static final String BUNDLE_INDEX = "dialog_index";
	private static final String BUNDLE_VALUE = "dialog_value";

    private View view;

	private NumberPicker numberPickerLong;
	private NumberPicker numberPickerFloat;
	/**
	 * Labels for the decimal picker, whose position i stands for i tenths of a centimetre.
	 */
	private String items[] = { ".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7",
			".8", ".9" };
	private UnitSystemType unitSystem;

	private OnCommitListener listener;
	private int index;
	/**
	 * Metric bounds are whole centimetres (100 to 240) and can be changed by the setters; the inch
	 * bounds (40 to 94) are fixed.
	 */
	private long maxValue = 240;
	private int maxValueIn = 94;
	private long minValue = 100;
	private int minValueIn = 40;

    private AQuery aq;

    public void setListener(OnCommitListener listener) {
		this.listener = listener;
	}

    public void setMaxValue(long value) {
        maxValue = value;
    }

    public void setMinValue(long value) {
        minValue = value;
    }

	public static HeightDialog newInstance(int index, float value) {
        LogUtils.d("newInstance() value = " + value);

		HeightDialog dialog = new HeightDialog();
		Bundle args = new Bundle();
		args.putInt(BUNDLE_INDEX, index);
		args.putFloat(BUNDLE_VALUE, value);
		dialog.setArguments(args);
		return dialog;
	}

    /**
     * Reads the unitSystem field and the inflated view, so it must run after both are set in
     * onCreateDialog.
     */
    private void setValueSplit(float value) {
        int valueIn;
        if(unitSystem.equals(UnitSystemType.METRIC_SYSTEM)) {
            numberPickerLong = (NumberPicker) view.findViewById(R.id.height_picker1);
            numberPickerLong.setMinValue((int)minValue);
            numberPickerLong.setMaxValue((int)maxValue);
            // The cast applies before the division: 1705.0 becomes 1705, so the whole-centimetre
            // picker shows 170.
            numberPickerLong.setValue((int) value / 10);
            numberPickerFloat = (NumberPicker) view.findViewById(R.id.height_picker2);
            numberPickerFloat.setMinValue(0);
            numberPickerFloat.setMaxValue(9);
            // Takes the last digit of the tenths value: 1705 gives ".5", which matches item 5.
            String input = "." + (int) value % 10;
            numberPickerFloat.setDisplayedValues(items);
            int index = -1;
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals(input)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                numberPickerFloat.setValue(index);
            }
        } else {

            LogUtils.d("height check : value org = " + value);
            // Tenths are turned into centimetres first, then passed to UnitConvertHelper.cm2in and
            // truncated to a whole inch before clamping to 40–94.
            valueIn = (int)UnitConvertHelper.cm2in(value / 10f);
            if(valueIn < minValueIn) {
                valueIn = minValueIn;
            }
            if(valueIn > maxValueIn) {
                valueIn = maxValueIn;
            }
            LogUtils.d("height check : value calc = " + valueIn);

            numberPickerLong = (NumberPicker) view.findViewById(R.id.height_picker1);
            numberPickerLong.setMinValue(minValueIn);
            numberPickerLong.setMaxValue(maxValueIn);
            numberPickerLong.setValue(valueIn);
            numberPickerFloat = (NumberPicker) view.findViewById(R.id.height_picker2);
            //非表示にする
            numberPickerFloat.setVisibility(View.GONE);
        }
    }

	/**
	 * Metric result is whole plus tenth, for example 170 and 5 giving 170.5 cm; imperial returns
	 * the whole inches unchanged.
	 */
	private float getValueSum() {
		float answer = 0;
		if (unitSystem.equals(UnitSystemType.METRIC_SYSTEM)) {
			answer += numberPickerLong.getValue();
			answer += (float) numberPickerFloat.getValue() / 10;
		} else {
			answer += numberPickerLong.getValue();
		}
        LogUtils.d("answer = " + answer);
		return answer;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        AndroidUiHelper.forceDefaultConfiguration(getActivity());
        // The unit system is read once per dialog creation; every later branch depends on this
        // value.
        unitSystem = EnvironmentPreferenceHelper.getUnitSystem();
        index = getArguments().getInt(BUNDLE_INDEX);
		float defaultValue = getArguments().getFloat(BUNDLE_VALUE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_height, null);
        aq = new AQuery(getActivity(), view);
		if (unitSystem.equals(UnitSystemType.METRIC_SYSTEM)) {
            // The unit label beside the picker follows the unit system.
            aq.id(R.id.height_cm).text(getActivity().getString(R.string.height_cm));
		} else {
            aq.id(R.id.height_cm).text(getActivity().getString(R.string.height_feet));
		}
		builder.setView(view);
        builder.setPositiveButton(getActivity().getString(R.string.answer), this);

        LogUtils.d("value = " + defaultValue);
        setValueSplit(defaultValue);

		return builder.create();
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            if (listener != null) {
                float value = getValueSum();
                if(unitSystem.equals(UnitSystemType.METRIC_SYSTEM)) {
                    // Clamped to the range: a pick of 240.7 becomes 240, and anything below
                    // minValue becomes minValue.
                    if (value >= maxValue) {
                        value = maxValue;
                    }
                    if(value < minValue) {
                        value = minValue;
                    }
                } else {
                    if (value >= maxValueIn) {
                        value = maxValueIn;
                    }
                    if(value < minValueIn) {
                        value = minValueIn;
                    }
                    //入力された単位はインチなので、cmに変換する。
                    value = UnitConvertHelper.in2cm(value);
                }
                listener.onCommit(index, value);
            }
            break;
        default:
            if (listener != null) {
                // Cancellation always reports 0 as the value, not the starting height.
                listener.onCanceled(index, 0);
            }
        }
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
            listener.onCanceled(index, 0);
		}
	}

}
