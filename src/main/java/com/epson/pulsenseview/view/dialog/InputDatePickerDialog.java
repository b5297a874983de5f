/*
 * Shows a year, month and day picker for a date string, bounded between minDate and maxDate, which
 * default to 1900-01-01 and today when unset. The three NumberPickers follow the letter order of
 * the date_format resource. onCreateDialog reads the index and starting date from the arguments,
 * computes the bounds in setMinMaxVariable, and maps the on-screen pickers to year, month and day
 * slots. It then fills the pickers with resetYearView, resetMonthView and resetDayView, in that
 * order. Change listeners re-run the month and day resets so every picker stays within the bounds.
 * Confirm builds a database date string and calls onCommit, or onCanceled if the string equals the
 * starting value.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 入力[日付入力]画面内カレンダ画面ダイアログへの対応を行うクラス
 */
public class InputDatePickerDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String BUNDLE_INDEX = "dialog_index";
    private static final String BUNDLE_VALUE = "dialog_value";

    private int index;
	private OnCommitListener listener;
    private DatePicker datePicker;

	// 設定で使用する値
	private Date maxDate = null;
    /**
     * Bound parts split out of minDate and maxDate by setMinMaxVariable; months here are 1-based.
     */
    private int maxYear = 0;
    private int maxMonth = 0;
    private int maxDay = 0;
    private Date minDate = null;
    private int minYear = 0;
    private int minMonth = 0;
    private int minDay = 0;
    /**
     * Slots are fixed by meaning, not by screen position: [0] is year, [1] is month, [2] is day.
     */
    NumberPicker[] numPickers = null;
    /**
     * Twelve month labels, where index month - 1 holds that month's label; built by
     * createMonthStrings.
     */
    private String[] monthStrings = null;

    /**
     * Date string the dialog opened with; the confirmed string is compared against it.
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

    public interface OnCommitListener {
        void onCommit(int index, String value);
        void onCanceled(int index, String value);
    }

    /**
     * The index and starting date string go into the fragment arguments, which onCreateDialog
     * reads back.
     */
    public static InputDatePickerDialog newInstance(int index, String value) {
        InputDatePickerDialog f = new InputDatePickerDialog();

        // Add input to arguments
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putString(BUNDLE_VALUE, value);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	AndroidUiHelper.forceDefaultConfiguration(getActivity());

        // When the dialog is restored from saved state, a bare dialog is returned with no view,
        // pickers or buttons.
        if (savedInstanceState != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog dialog = builder.create();

            return dialog;
        }

        Bundle bundle = getArguments();
        index = bundle.getInt(BUNDLE_INDEX);
        backupDefaultValue = bundle.getString(BUNDLE_VALUE);

        String defaultValue = backupDefaultValue;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_input_date_picker_dialog, null);

        builder.setView(view);
        setDefaultButtons(builder);

        // Holds the letters y, M and d in the order date_format lists them, for example "yMd".
        char[] st = getFormatChar();
        for (int i=0; i<3; i++)
        {
          	LogUtils.d("formatChar[" + i + "] = " + st[i]);
            LogUtils.d("  --> String      = " +String.valueOf(st[i]));
        }

        // Must run before the reset calls below, because they read minYear through maxDay.
        setMinMaxVariable();

        ((NumberPicker)view.findViewById(R.id.pickerLeft)).setTag(String.valueOf(st[0]));
        ((NumberPicker)view.findViewById(R.id.pickerCenter)).setTag(String.valueOf(st[1]));
        ((NumberPicker)view.findViewById(R.id.pickerRight)).setTag(String.valueOf(st[2]));

        // Slot i takes the screen picker whose tag equals dateFormat[i]. With format letters
        // "dMy", the right-hand picker becomes numPickers[0], the year.
        int[] resPickerIds = {R.id.pickerLeft, R.id.pickerCenter, R.id.pickerRight};
        String[] dateFormat = {"y","M","d"};

        numPickers = new NumberPicker[3];
        for (int i = 0; i < numPickers.length; i++) {
            for (int j = 0; j < resPickerIds.length; j++) {
                NumberPicker np = (NumberPicker)view.findViewById(resPickerIds[j]);
                if (dateFormat[i].equals((String)np.getTag())) {
                    numPickers[i] = np;
                    break;
                }
            }
        }

        // 年数値変化イベント
        numPickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Month is re-clamped before day, because the day bounds read the month picker's
                // value.
                resetMonthView(numPickers[1].getValue());
                resetDayView(numPickers[2].getValue());
            }
        });

        // 月数値変化イベント
        numPickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Day bounds depend on the month; for example, moving to February caps a day of 31
                // at 28 or 29.
                resetDayView(numPickers[2].getValue());
            }
        });

        // Must come before resetMonthView, which indexes monthStrings.
        createMonthStrings();

        if (numPickers[1] == null) {
        	LogUtils.d("numPickers[1] is NULL!");
        }

        int year, month, day;

        Calendar cal = DateTimeConvertHelper.getCalendar(defaultValue);
        year = cal.get(Calendar.YEAR);
        // Calendar months are 0-based, hence the +1 to match the 1-based month picker.
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DATE);

        // Order matters: year first, then month, then day, since each later range depends on the
        // values of the earlier pickers.
        resetYearView(year);
        resetMonthView(month);  // 月の再設定
        resetDayView(day); // 日の再設定

        return builder.create();
    }

	private void setDefaultButtons(AlertDialog.Builder builder){
		String btnString = getResources().getString(R.string.all_set);
		builder.setPositiveButton(btnString, this);
	}

	/**
	 * 設定可能な最大日付を設定する。
	 * @param maxDate 最大値
	 */
    public void setMaxDate(Date maxDate) {
    	// The stored date is read only when setMinMaxVariable runs in onCreateDialog, so it must
    	// be set before the dialog is shown.
    	this.maxDate = maxDate;
    	if (datePicker == null) {
    		return;
    	}
    	if (maxDate != null) {
    	}
    }

	/**
	 * 設定可能な最小日付を設定する。
	 * @param minDate 最小値
	 */
	public void setMinDate(Date minDate) {
    	// Like maxDate, this is read only in onCreateDialog, so it must be set before the dialog
    	// is shown.
    	this.minDate = minDate;
    	if (datePicker == null) {
    		return;
    	}
    	if (minDate != null) {
    	}
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	switch (which){
		case DialogInterface.BUTTON_POSITIVE:
			// Values are taken by slot, not by screen position: year, 1-based month, then day.
			String newDate = DateTimeConvertHelper.getDbDateString(
					numPickers[0].getValue(),
			numPickers[1].getValue(),
			numPickers[2].getValue());

			if (listener != null) {
				// An unchanged date is reported as onCanceled with a null value and returns before
				// onCommit.
				if (newDate.equals(backupDefaultValue)) {
					listener.onCanceled(index,null);
					return;
				}
				listener.onCommit(index, newDate);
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
        // Cancellation is reported to the listener in the same way as an unchanged confirm.
        super.onCancel(dialog);

        if (listener != null) {
        	listener.onCanceled(index,null);
        }
    }

    /***
     * 年のビューの再設定
     * @param year 年
     */
    private void resetYearView(int year) {
    	NumberPicker picker = numPickers[0];

    	picker.setMinValue(minYear);
    	picker.setMaxValue(maxYear);
    	picker.setValue(year);
    }

    /***
     * 月のビューの再設定
     * @param value 月
     */
    final void resetMonthView(int value) {
    	LogUtils.d("value = " + String.valueOf(value));


    	NumberPicker picker = numPickers[1];
        // The range narrows only in a boundary year. With minDate in April 2014 and 2014 selected,
        // months run 4..12; in the max year they run 1..maxMonth; otherwise 1..12.
        int displayMinValue = 0;
        int displayMaxValue = 0;

        // 状況に応じた上下限値の設定
        displayMinValue = (numPickers[0].getValue() == minYear) ? minMonth : 1;
        displayMaxValue = (numPickers[0].getValue() == maxYear) ? maxMonth : 12;

        List<String> displayList = new ArrayList();
        // The labels are the slice monthStrings[displayMin-1 .. displayMax-1], so picker value v
        // shows monthStrings[v-1].
        for (int i=displayMinValue-1; i<=displayMaxValue-1; i++) {
        	displayList.add(monthStrings[i]);
        	LogUtils.d("str = " + monthStrings[i]);
        }

        LogUtils.d("minMonth = " + String.valueOf(minMonth) + " (" + monthStrings[minMonth-1] + ")");
        LogUtils.d("maxMonth = " + String.valueOf(maxMonth) + " (" + monthStrings[maxMonth-1] + ")");
        LogUtils.d("min = " + String.valueOf(displayMinValue) + " (" + monthStrings[displayMinValue-1] + ")");
        LogUtils.d("max = " + String.valueOf(displayMaxValue) + " (" + monthStrings[displayMaxValue-1] + ")");

        // 値の補正
        if (value < displayMinValue) {
        	// A month out of range snaps to the nearest bound; month 2 with range 4..12 becomes 4.
        	value = displayMinValue;
        }
        if (value > displayMaxValue) {
        	value = displayMaxValue;
        }
        LogUtils.d("validated value = " + String.valueOf(value));

    	// The full 12-label array is set first, and it is at least as long as any range set in
    	// between. After min and max change, it is replaced by the slice, whose length is exactly
    	// displayMax - displayMin + 1.
    	picker.setDisplayedValues(monthStrings);
        picker.setMinValue(displayMinValue);
        picker.setMaxValue(displayMaxValue);
        picker.setDisplayedValues(displayList.toArray(new String[0]));

  		// The picker value stays the real month number; only the text shown for it comes from the
  		// slice.
  		picker.setValue(value);
    }

    /***
     * 日のビューの再設定
     * @param day 日
     */
    final void resetDayView(int day) {
   		NumberPicker picker = numPickers[2];
        int dayMinValue = 1;
        int dayMaxValue = 1;

        // Reads the pickers' current year and month, so the month picker must already be reset
        // before this runs.
        int year = numPickers[0].getValue();
        int month = numPickers[1].getValue();

        // 状況に応じた上下限値の設定
        if ((year == minYear) && (month == minMonth)) {
        	dayMinValue = minDay;
        } else {
        	dayMinValue = 1;
        }

        // maxDay applies only in the max year and month together; otherwise the calendar length
        // from getDayMax is used.
        if ((year == maxYear) && (month == maxMonth)) {
        	dayMaxValue = maxDay;
        } else {
        	dayMaxValue = getDayMax(year, month);
        }

        // 値の補正
        if (day < dayMinValue) {
        	// Out-of-range days snap to a bound; for example, day 31 in April becomes 30.
        	day = dayMinValue;
        }
        if (day > dayMaxValue) {
        	day = dayMaxValue;
        }

        // 日のメインビューを作成
        picker.setMinValue(dayMinValue);
        picker.setMaxValue(dayMaxValue);
        picker.setValue(day);
    }

    private int getDayMax(int year, int month) {
    	// GregorianCalendar months are 0-based, hence month - 1; for year 2016, month 2,
    	// getActualMaximum returns 29.
    	GregorianCalendar gc = new GregorianCalendar(year, (month-1), 1);
    	return gc.getActualMaximum(Calendar.DATE);
    }

    private void setMinMaxVariable() {
        // One default-zone Calendar is reused, and setTime is called again before each field is
        // read.
        Calendar cal = Calendar.getInstance();

     	// 最大値最小値がNULLの場合はとりあえず設定
        int minYearValue = 1900;
        // Without minDate the lower bound stays 1900-01-01; without maxDate the upper bound
        // becomes the current date.
        int maxYearValue = 0;
        int minMonthValue = 1;
        int maxMonthValue = 1;
        int minDayValue = 1;
        int maxDayValue = 1;

        if (minDate != null) {
        	cal.setTime(minDate);
        	minYearValue = cal.get(Calendar.YEAR);
        }
        if (maxDate != null) {
        	cal.setTime(maxDate);
        	maxYearValue = cal.get(Calendar.YEAR);
        } else {
        	cal.setTime(new Date());
        	maxYearValue = cal.get(Calendar.YEAR);
        }

        this.minYear = minYearValue;
        this.maxYear = maxYearValue;

        // 最大月最小月セット
        if (minDate != null) {
        	cal.setTime(minDate);
        	minMonthValue = cal.get(Calendar.MONTH) + 1;
        }
        if (maxDate != null) {
        	cal.setTime(maxDate);
        	maxMonthValue = cal.get(Calendar.MONTH) + 1;
        } else {
        	cal.setTime(new Date());
        	maxMonthValue = cal.get(Calendar.MONTH) + 1;
        }
        minMonth = minMonthValue;
        maxMonth = maxMonthValue;

        if (minDate != null) {
            cal.setTime(minDate);
            minDayValue = cal.get(Calendar.DATE);
        }

        if (maxDate != null) {
        	cal.setTime(maxDate);
        	maxDayValue = cal.get(Calendar.DATE);
        } else {
        	cal.setTime(new Date());
        	maxDayValue = cal.get(Calendar.DATE);
        }

        minDay = minDayValue;
        maxDay = maxDayValue;
    }

    private char[] getFormatChar() {

        String formatString = getResources().getString(R.string.date_format);

        String strChar = "";
        StringBuilder formatCharBuf = new StringBuilder();

        for (int i=0; i<formatString.length(); ) {
       		// A character is taken only when it differs from the previous one, and only y, M or d
       		// are kept. So "yyyy/MM/dd" gives "yMd" and "dd.MM.yyyy" gives "dMy".
       		if (!strChar.equals(formatString.substring(i,i+1))) {
        		strChar = formatString.substring(i,i+1);
        		if (strChar.equals("y") || strChar.equals("M") || strChar.equals("d")) {
        			formatCharBuf.append(strChar);
        		}
        	}
       	    i++;
        }

        return formatCharBuf.toString().toCharArray();
    }

    /**
     * ダイアログよる月リストのセットアップ
     */
    private void createMonthStrings() {
    	Resources res = getResources();
    	// Labels run January to December, so index month - 1 gives that month's label.
    	String[] labels = new String[] {
    		getResString(R.string.jan),
    		getResString(R.string.feb),
    		getResString(R.string.mar),
    		getResString(R.string.apr),
    		getResString(R.string.may),
    		getResString(R.string.jun),
    		getResString(R.string.jul),
    		getResString(R.string.aug),
    		getResString(R.string.sep),
    		getResString(R.string.oct),
    		getResString(R.string.nov),
    		getResString(R.string.dec),
    	};

    	monthStrings = labels;
    }

    private String getResString(int id) {
    	Resources res = getResources();
    	// Removes every 月 character from the resource string before it becomes a picker label.
    	return res.getString(id).replace("月", "");
    }
}
