package com.epson.gps.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.epson.gps.sportsmonitor.ActivitySplash;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.information.ActivityInformation;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.service.upload.UploadService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: the screens' common base: a tap blocks the UI until it is handled and for 300 ms after; a screen rebuilt from saved state restarts the app at the splash. */
@RunWith(RobolectricTestRunner.class)
public class ScreenBaseJobTest {

    @Before
    public void setUp() {
        for (int i = 0; i < 5; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (NullPointerException e) {
                // Robolectric answers the app's binds of its own BLE service (Global.onCreate) with no binder.
            }
        }
    }

    @After
    public void tearDown() {
        // Robolectric ends the app with onTerminate, which stops the wristband services the app starts while in use.
        UploadService.srart(RuntimeEnvironment.getApplication());
        Global.setLocationServiceIntent(new Intent(RuntimeEnvironment.getApplication(), LocationService.class));
    }

    @Test
    public void aSecondTapWithinTheBlockIsDropped() {
        Activity info = Robolectric.setupActivity(ActivityInformation.class);
        info.findViewById(R.id.top_palette).performClick();
        info.findViewById(R.id.top_palette).performClick();
        assertEquals(ActivityWebView.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(info).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        info.findViewById(R.id.top_palette).performClick();
        assertEquals(ActivityWebView.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScreenRebuiltFromSavedStateRestartsAtTheSplash() {
        Activity info = Robolectric.buildActivity(ActivityInformation.class).create(new Bundle()).get();
        assertTrue(info.isFinishing());
        assertEquals(ActivitySplash.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
