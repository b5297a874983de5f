/*
 * Checks the AGPS screen's update: after its retry button is tapped and Bluetooth is reported on,
 * it ends in the success dialog and leaves a 2294-byte entry in the watch. Before each test the
 * watch is signed in through the fixture. The wait polls the update fragment's child dialogs for
 * the success or the error tag for up to 60 seconds.
 */
package com.epson.gps.sportsmonitor.ui.agps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ScreenFixture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;

/** Opened directly, as the screen is gated: the AGPS screen reads the watch, logs in, downloads the block and writes it to the watch. */
@RunWith(RobolectricTestRunner.class)
public class AgpsJobTest {
    @Rule
    public final ScreenFixture fixture = new ScreenFixture();
    private final WatchStandIn watch = new WatchStandIn("00:11:22:33:44:55", "WAT-1");

    @Before
    public void setUp() throws Exception {
        fixture.signIn(watch);
    }

    @Test
    public void theDownloadedBlockIsWrittenToTheWatch() {
        ActivityAGPS activity = Robolectric.setupActivity(ActivityAGPS.class);
        Fragment update = activity.getFragmentManager().findFragmentById(R.id.container);
        update.getView().findViewById(R.id.retry_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);   // Bluetooth is on

        // Either tag ends the wait, so an error dialog surfaces at once as the next assertion
        // failing, not as a full 60 s timeout.
        assertTrue(GattStandIn.await(() -> update.getChildFragmentManager().findFragmentByTag("NOTIFY_SUCCESS_AGPS") != null
                || update.getChildFragmentManager().findFragmentByTag("ERROR_AGPS") != null, 60_000));
        assertTrue(update.getChildFragmentManager().findFragmentByTag("NOTIFY_SUCCESS_AGPS") != null);
        // The watch's entry 0x7200 at index 0 must hold all 2294 bytes written.
        assertEquals(2294, watch.entry(0x7200, 0).body.length);
    }
}
