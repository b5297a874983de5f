/*
 * Builds the time dialog for row 3 with the stored time "07:30:00" and shows it as a fragment. It
 * checks that the picker opens on 7:30, then sets 22:05 and presses the positive button. The
 * listener must then receive the row index together with the chosen time, written as "HH:mm:ss"
 * text.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.TimePicker;

import com.epson.pulsenseview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/**
 * Entering a time for a meal, a sleep or an alarm: the dialog opens on the stored
 * time and hands back the chosen one with the row's index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputTimeSelectorDialogTest {

    @Test
    public void chosenTimeComesBackAsDatabaseTime() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InputTimeSelectorDialog dialog = InputTimeSelectorDialog.newInstance(3, "07:30:00");
        // Slot 0 records onCommit and slot 1 records onCanceled, each as the index and the value
        // joined by a space, so one string comparison checks both.
        final String[] result = new String[2];
        dialog.setListener(new InputTimeSelectorDialog.OnCommitListener() {
            @Override
            public void onCommit(int index, String value) {
                result[0] = index + " " + value;
            }

            @Override
            public void onCanceled(int index, String value) {
                result[1] = index + " " + value;
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "time");
        // Runs the queued main-thread work so that the fragment's dialog and its views exist
        // before they are looked up.
        ShadowLooper.idleMainLooper();

        AlertDialog alert = (AlertDialog) dialog.getDialog();
        TimePicker picker = (TimePicker) alert.findViewById(R.id.timeSelector);
        assertEquals(7, (int) picker.getCurrentHour());
        assertEquals(30, (int) picker.getCurrentMinute());
        picker.setCurrentHour(22);
        picker.setCurrentMinute(5);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The index 3 passed to newInstance comes back unchanged, and 22 and 5 come back
        // zero-padded with seconds added.
        assertEquals("3 22:05:00", result[0]);
    }
}
