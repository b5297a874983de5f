package com.epson.pulsenseview.view.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.epson.pulsenseview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/**
 * Waiting for the band to restart after a firmware transfer: the dialog tells the user
 * how long to wait, and a shorter timeout from the band only ever shortens the countdown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FirmwareUpdateProgressDialogTest {

    @Test
    public void countdownStartsAt120AndOnlyShortens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FirmwareUpdateProgressDialog dialog = new FirmwareUpdateProgressDialog(activity);
        dialog.show();
        try {
            String message = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
            assertTrue(message, message.contains("120"));
            // the dialog's timer takes a second off on its own thread at any moment: bounds, not exact values
            int shortened = dialog.refreshCountDownTime(30);
            assertTrue(String.valueOf(shortened), shortened <= 30);
            int after = dialog.refreshCountDownTime(90);
            assertTrue(after + " after " + shortened, after <= shortened);
        } finally {
            dialog.dismiss();
        }
    }
}
