package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.controller.MainActivity;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;
import stubs.web.WebStandIn;

/**
 * Opened as Home opens it (behind its licence gate), after the wristband login and with the watch
 * paired: the A660's pulse records of two days and its sleep record are read, uploaded to the wristband
 * platform and marked uploaded, then the wristband screens open.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDataJobTest {
    @Rule
    public final JobFixture band = new JobFixture();
    private final WatchStandIn watch = new WatchStandIn("00:11:22:33:44:55", "WAT-1");
    private final Application app = RuntimeEnvironment.getApplication();
    private String uid;
    private ActivityActivityData screen;
    private Intent started;

    @Before
    public void setUp() throws Exception {
        uid = band.account();
        band.logIn();   // the wristband login, typed on its login screen
        watch.put(4864, 0, Arrays.copyOf("\1\0X12345  FA11612E".getBytes(), 32));   // an A660
        byte[] pulses = new byte[300];
        Arrays.fill(pulses, (byte) 0x48);
        for (int day = 1; day <= 2; day++) {
            byte[] summary = new byte[128];   // 2024-05-01 (then 05-02) 07:00 to 08:00
            summary[20] = summary[30] = (byte) 0xE8;
            summary[21] = summary[31] = 0x07;
            summary[22] = summary[32] = 5;
            summary[23] = summary[33] = (byte) day;
            summary[24] = 7;
            summary[34] = 8;
            watch.put(24849, day, summary);
            watch.put(24833, day, pulses);
        }
        byte[] sleep = new byte[64];   // 2024-04-30 23:00 to 2024-05-01 06:30
        sleep[4] = sleep[16] = (byte) 0xE8;
        sleep[5] = sleep[17] = 0x07;
        sleep[6] = 4;
        sleep[7] = 30;
        sleep[8] = 23;
        sleep[18] = 5;
        sleep[19] = 1;
        sleep[20] = 6;
        sleep[21] = 30;
        watch.put(24880, 1, sleep);
        shadowOf(SettingsFixture.attach(watch)).clearNextStartedActivities();   // the pairing screen's way home
    }

    @After
    public void tearDown() {
        SettingsFixture.detach();
    }

    /** Opens the screen as Home does and runs it, with the platform requests run as the web service runs them, until done. */
    private void run(BooleanSupplier done) {
        screen = Robolectric.buildActivity(ActivityActivityData.class,
                new Intent(app, ActivityActivityData.class).putExtra("Common:DISPLAY_CODE", "1101")).setup().get();
        assertTrue(GattStandIn.await(() -> {
            if (started == null) started = shadowOf(screen).getNextStartedActivity();
            return done.getAsBoolean();
        }, 60_000));
    }

    @Test
    public void watchDataReachesThePlatformAndTheWristbandScreensOpen() {
        run(() -> started != null);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        JsonObject pulses = band.server.lists.get(uid + "/pulses").get(0);
        assertEquals(128 + 300, pulses.get("data_size").getAsInt());   // the summary and its data, as one part
        assertEquals("X12345  FA11612E", pulses.getAsJsonObject("product").get("serial").getAsString());
        JsonObject sleep = band.server.lists.get(uid + "/sleeps").get(0);
        assertEquals("2024-04-30 23:00:00", sleep.get("start_date").getAsString() + " " + sleep.get("start_time").getAsString());
        assertEquals(2, band.server.lists.get(uid + "/pulses").size());   // both days' records, each marked uploaded on the watch
        assertEquals(0, watch.entry(24833, 1).flag);
        assertEquals(0, watch.entry(24833, 2).flag);
        assertEquals(0, watch.entry(24880, 1).flag);
        assertEquals(2, band.server.lists.get(uid + "/login_history").size());   // the login screen's, then this screen's
    }

    @Test
    public void aLoginThePlatformRefusesIsShownAndNothingIsSent() throws Exception {
        WebStandIn known = band.server;   // the platform, restarted, knows none of the app's sessions
        band.server = new WebStandIn(0);
        System.setProperty("sportsmonitor.server", band.server.url());
        known.stop();
        run(() -> screen.getFragmentManager().findFragmentById(R.id.container).getChildFragmentManager()
                .findFragmentByTag("FragmentActivityData:ERROR_WEB_PULSENSE") != null);
        assertEquals(1, watch.entry(24833, 1).flag);
    }
}
