/*
 * Lets the user pick a calorie value of up to four digits, with one NumberPicker for each decimal
 * place, and reports the result to an OnCommitListener. newInstance stores a row index and a
 * starting value in the arguments. onCreateDialog reads them back, builds the view, and splits the
 * value across the digit pickers. The confirm button sums the digits, clamps the total to
 * minValue..maxValue, and calls onCommit, or onCanceled when the total is unchanged. setMaxValue
 * and setShowUnit are read while the dialog is created, so they must be called before it is shown.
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
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;

/**
 * 入力画面でのKcal選択ダイアログへの対応を行うクラス
 */
public class InputCarolieSelectorDialog extends DialogFragment implements DialogInterface.OnClickListener, NumberPicker.OnValueChangeListener {

    private static final String BUNDLE_INDEX = "dialog_index";
    private static final String BUNDLE_VALUE = "dialog_value";

    /**
     * Row index supplied by the caller through the arguments; it is handed back unchanged in every
     * listener call.
     */
    private int index;
    private OnCommitListener listener;
    /**
     * Inflated dialog layout, set in onCreateDialog. setValueSplit and getValueSum both search it
     * for the digit pickers, so it must be non-null before either runs.
     */
    private View view;
    private NumberPicker numberPicker;

    /**
     * Upper bound used twice: as the range of the thousands picker (maxValue / 1000) and to clamp
     * the confirmed total in onClick.
     */
    private long maxValue = 4000;
    private long minValue = 0;
    private boolean isShowUnit = false;
    /**
     * Value the dialog opened with; a confirmed total equal to it is reported through onCanceled
     * instead of onCommit.
     */
    private long backupDefaultValue = 0;

    /**
     * 各種リソースIDへの対応
     * １ケタ目（kal101-}
     * １０ケタ目（kal102-}
     * １００ケタ目（kal103-}
     * １０００ケタ目（kal104-}
     */
    private static int[] numberPickerResIds = {R.id.kal101, R.id.kal102, R.id.kal103, R.id.kal104};

    /**
     * 最大値のセット
     * @param value 最大値
     */
    public void setMaxValue(long value){
        maxValue = value;
    }

    /**
     * 最小値のセット
     * @param value 最小値
     */
    public void setMinValue(long value){
        minValue = value;
    }

    /**
     * ダイアログにKcalユニットを表示するか
     * @param isShowUnit 表示/非表示（true/false）
     */
    public void setShowUnit(boolean isShowUnit){
        this.isShowUnit = isShowUnit;
    }

    /**
     * 親クラスとの変更結果の疎通用のリスナーのセット
     * 変更が確定或いはキャンセルでもどれを実行するようにする
     * @param listener　設定対象のリスナー
     */
    public void setListener(OnCommitListener listener) {
        this.listener = listener;

    }

    /**
     *  親クラスとの変更結果の疎通用のリスナー
     */
    public interface OnCommitListener {
        void onCommit(int index, long value);
        void onCanceled(int index, String value);
    }

    /**
     * The index and value go into the fragment arguments, so they are available again when
     * onCreateDialog runs after the fragment is re-created.
     */
    public static InputCarolieSelectorDialog newInstance(int index, long value) {
        InputCarolieSelectorDialog f = new InputCarolieSelectorDialog();

        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putLong(BUNDLE_VALUE, value);
        f.setArguments(bundle);

        return f;
    }

    /**
     * 各ケタの値をセットするメッソッド
     * 各ケタ毎でNumberPiclerを選択し、値を選択
     * @param value セット対象
     */
    private void setValueSplit(long value){
        // Array position i is the 10^i place, so a value of 2350 sets the pickers, ones first, to
        // 0, 5, 3 and 2.
        for (int intI = 0; intI < numberPickerResIds.length; intI++) {
            /* NUMBER PICKER */
            this.numberPicker = (NumberPicker) view.findViewById(numberPickerResIds[intI]);
            this.numberPicker.setMinValue(0);
            // Only the thousands picker is bounded by maxValue: with the default 4000 it runs 0..4
            // and the others 0..9, so a total such as 4999 can still be picked and is clamped on
            // confirm.
            this.numberPicker.setMaxValue(numberPickerResIds[intI] == R.id.kal104 ? (int)(maxValue / 1000) : 9);
            this.numberPicker.setOnValueChangedListener(this);
            // Math.pow makes this double arithmetic that the int cast truncates: for the hundreds,
            // 2350 / 100 = 23.5, 23.5 % 10 = 3.5, and the cast gives 3.
            this.numberPicker.setValue((int) ((value / Math.pow(10, intI)) % 10));
        }
    }
    /**
     * Kcalの合算を行うメッソッド
     * １ケタ目、１０ケタ目、１００ケタ目、１０００ケタ目のNumberPickerより値を取得
     * @return 合算結果
     */
    private long getValueSum(){
        long total = 0;
        for (int intI = 0; intI < numberPickerResIds.length; intI++) {
            //合計を計算する
            this.numberPicker = (NumberPicker) view.findViewById(numberPickerResIds[intI]);
            // The compound assignment narrows the double product back to long; digits 0, 5, 3, 2
            // give 0 + 50 + 300 + 2000 = 2350.
            total += this.numberPicker.getValue() * Math.pow(10, intI);
        }
        return total;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AndroidUiHelper.forceDefaultConfiguration(getActivity());

        Bundle bundle = getArguments();
        index = bundle.getInt(BUNDLE_INDEX);

        long defaultValue = bundle.getLong(BUNDLE_VALUE);
        backupDefaultValue = defaultValue;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.layout_input_kalorie_selector_dialog, null);

        TextView kalUnit = (TextView) view.findViewById(R.id.kal105);
        // The label text follows the app's unit system, while its visibility comes from
        // isShowUnit, which is read only here.
        if (EnvironmentPreferenceHelper.getUnitSystem() == EnvironmentPreferenceHelper.UnitSystemType.IMPERIAL_UNITS) {
            kalUnit.setText(getString(R.string.input_kal_unit_imperial));
        } else {
            kalUnit.setText(getString(R.string.input_A4));
        }
        kalUnit.setVisibility(isShowUnit ? View.VISIBLE : View.GONE);

        builder.setView(view);
        // Only a positive button is added; cancelling the dialog is reported through onCancel
        // instead.
        setDefaultButtons(builder);

        //値のセット
        setValueSplit(defaultValue);

        return builder.create();
    }

    private void setDefaultButtons(AlertDialog.Builder builder) {
        String btnString;

        btnString = getResources().getString(R.string.all_set);
        builder.setPositiveButton(btnString, this);
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which){
            case DialogInterface.BUTTON_POSITIVE: {
                // Digits are read from the pickers only at confirm time; onValueChange does
                // nothing, so no running total is kept.
                long newValue = getValueSum();

                //最大値/最小値範囲内補正
                newValue = (newValue >= maxValue) ? maxValue : newValue; //最大値以上補正
                // With minValue 100, a picked 0050 (total 50) becomes 100; a picked 4999 with
                // maxValue 4000 was already cut to 4000 on the line above.
                newValue = (newValue < minValue) ? minValue : newValue;   //最小値未満補正

                if (listener != null) {
                    // An unchanged value is reported as onCanceled, with a null value, like every
                    // cancel path of this dialog.
                    if (newValue == backupDefaultValue) {
                        listener.onCanceled(index,null);
                    } else {
                        listener.onCommit(index, newValue);
                    }
                }
                break;
            }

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

    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i2) {
    }
}
