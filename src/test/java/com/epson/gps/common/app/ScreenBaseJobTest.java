/*
 * Checks two rules of the screens' shared base, using the information screen under Robolectric. A
 * tap on the licence entry starts the web page. A second tap at once starts nothing, and a tap
 * after 300 ms of main-looper time starts it again. Creating the screen with a saved-state bundle
 * makes it finish and start the splash. The ScreenFixture rule sets the app up for each test.
 */
package com.epson.gps.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.epson.gps.sportsmonitor.ActivitySplash;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ScreenFixture;
import com.epson.gps.sportsmonitor.ui.information.ActivityInformation;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens' common base: a tap blocks the UI until it is handled and for 300 ms after; a screen rebuilt from saved state restarts the app at the splash. */
@RunWith(RobolectricTestRunner.class)
public class ScreenBaseJobTest {

    @Rule
    public final ScreenFixture fixture = new ScreenFixture();

    @Test
    public void aSecondTapWithinTheBlockIsDropped() {
        Activity info = Robolectric.setupActivity(ActivityInformation.class);
        info.findViewById(R.id.top_palette).performClick();
        info.findViewById(R.id.top_palette).performClick();
        assertEquals(ActivityWebView.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity takes the intent off the queue. So null here proves the second
        // click started no activity.
        assertNull(shadowOf(info).getNextStartedActivity());

        // Advancing the paused main looper by 300 ms lets the base's delayed unblock run. Without
        // it, the third click would be dropped as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        info.findViewById(R.id.top_palette).performClick();
        assertEquals(ActivityWebView.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScreenRebuiltFromSavedStateRestartsAtTheSplash() {
        // create(new Bundle()) hands onCreate a non-null saved state. setupActivity would hand it
        // null and the screen would stay open.
        Activity info = Robolectric.buildActivity(ActivityInformation.class).create(new Bundle()).get();
        assertTrue(info.isFinishing());
        assertEquals(ActivitySplash.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
