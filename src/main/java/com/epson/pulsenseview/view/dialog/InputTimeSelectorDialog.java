/*
 * Dialog fragment that shows a TimePicker and reports the result through OnCommitListener.
 * newInstance stores a row index and the starting value in the arguments. onCreateDialog reads
 * them back, presets the picker and builds an AlertDialog with a positive button. Pressing that
 * button sends the picked time with the index. Cancelling sends the starting value back unchanged.
 * Nothing is reported unless setListener has been called.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import com.epson.pulsenseview.R;

import java.util.Locale;

/**
 * Time selection dialog. The value goes in and comes back as "HH:mm:ss" (seconds 00); an
 * "HH:mm" value is accepted too.
 */
public class InputTimeSelectorDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String BUNDLE_INDEX = "dialog_index";
    private static final String BUNDLE_VALUE = "dialog_value";

    private int index;
    private String backupDefaultValue;
    private OnCommitListener listener;
    private TimePicker timePicker;

    public interface OnCommitListener {
        void onCommit(int index, String value);

        void onCanceled(int index, String value);
    }

    public void setListener(OnCommitListener listener) {
        this.listener = listener;
    }

    public static InputTimeSelectorDialog newInstance(int index, String value) {
        InputTimeSelectorDialog f = new InputTimeSelectorDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putString(BUNDLE_VALUE, value);
        // Arguments survive fragment recreation while fields do not, which is why onCreateDialog
        // reads index and value from them.
        f.setArguments(bundle);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        index = bundle.getInt(BUNDLE_INDEX);
        backupDefaultValue = bundle.getString(BUNDLE_VALUE);

        View view = View.inflate(getActivity(), R.layout.layout_input_time_selector_dialog, null);
        timePicker = (TimePicker) view.findViewById(R.id.timeSelector);
        // Only the display follows the device 12- or 24-hour setting; getCurrentHour still gives 0
        // to 23, so the result is always 24-hour.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        if (backupDefaultValue != null) {
            // Only the first two parts are used, so "07:30:00" and "07:30" both set 7:30 and any
            // seconds are dropped.
            String[] hm = backupDefaultValue.split(":");
            timePicker.setCurrentHour(Integer.valueOf(hm[0]));
            timePicker.setCurrentMinute(Integer.valueOf(hm[1]));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.all_set), this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a listener the click is ignored, though the dialog still closes.
        if (listener == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Seconds are always written as 00, and Locale.US keeps the digits ASCII, so picking
            // 7:05 gives "07:05:00".
            listener.onCommit(index, String.format(Locale.US, "%02d:%02d:00", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
        } else {
            listener.onCanceled(index, backupDefaultValue);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example with the back key, reports the untouched starting value rather
        // than the picker's current time.
        if (listener != null) {
            listener.onCanceled(index, backupDefaultValue);
        }
    }
}
