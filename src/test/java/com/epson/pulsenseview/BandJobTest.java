package com.epson.pulsenseview;

import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.service.notification.AlertNotificationService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.devices.BandStandIn;
import stubs.devices.GattStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wristband jobs through the app's BLE service, against the band stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class BandJobTest {

    private final BandStandIn band = new BandStandIn("00:11:22:33:44:66", "PS-500 ABC");

    @Rule
    public final JobFixture web = new JobFixture();

    @After
    public void tearDown() {
        // The app's BLE work outlives the test on its shared HandlerThread: let it end the link (as unpairing does)
        // while this test's app still holds its receivers, or its later disconnect kills that thread for the next test.
        Global.getBle().releasePairingInfo();
        GattStandIn.await(() -> !band.isConnected(), 10_000);
    }

    /** A signed-up user with the settings the platform keeps for them logs in and pairs the band; the main screen. */
    private MainActivity paired() throws Exception {
        band.attach();
        web.account();
        return web.pair(web.logIn());
    }

    /**
     * Measuring as the meter screen does it: its start button starts a measurement of the paired band, which resets the
     * band's energy total, and the live meter shows the band's heart rate.
     */
    @Test
    public void liveHeartRateShowsOnTheMeterScreen() throws Exception {
        MainActivity activity = paired();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        band.energy = 12;
        activity.findViewById(R.id.stop_watch_button).performClick();
        TextView average = activity.findViewById(R.id.rt_hr_avg);
        boolean shown = GattStandIn.await(() -> {
            band.heartRate(75);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "75".contentEquals(average.getText());
        }, 20_000);
        assertTrue(shown);
        assertEquals(0, band.energy);
    }

    /** A reading the band gives above 240 bpm is not counted as the user's heart rate. */
    @Test
    public void implausibleHeartRateStaysOutOfTheAverage() throws Exception {
        MainActivity activity = paired();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.stop_watch_button).performClick();
        TextView average = activity.findViewById(R.id.rt_hr_avg);
        assertTrue(GattStandIn.await(() -> {
            band.heartRate(75);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "75".contentEquals(average.getText());
        }, 20_000));
        GattStandIn.await(() -> {
            band.heartRate(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !"75".contentEquals(average.getText());
        }, 12_000);
        assertEquals("75", average.getText().toString());
    }

    /** An incoming call reaches the paired band as a call alert (category 1) with the band's serial id. */
    @Test
    public void incomingCallAlertReachesTheBand() throws Exception {
        paired();
        // the phone runs the app's notification listener once the user grants it notification access
        ServiceController<AlertNotificationService> alerts = Robolectric.buildService(AlertNotificationService.class).create();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        boolean sent = GattStandIn.await(() -> !band.alerts.isEmpty(), 20_000);
        GattStandIn.await(() -> false, 3_000);   // the app's side of the write completes
        alerts.destroy();
        assertTrue(sent);
        assertEquals(1, band.alerts.get(0)[2]);
        assertEquals("ABC", new String(band.alerts.get(0), 4, 3));
    }

    /** A signed-up user who has entered no height pairs the band: the band is given a height in its 100-240 cm range. */
    @Test
    public void pairingWithNoHeightEnteredGivesTheBandAHeightInItsRange() throws Exception {
        band.attach();
        String uid = web.server.addAccount("demo", "demo1234", "demo@example.com");
        web.server.store(uid, "account", "{\"language\":\"en\",\"country\":\"US\",\"sex\":\"1\",\"date_of_birth\":\"1980-01-01\"}");
        web.server.store(uid, "basic_info", "{\"physical_activity_level\":2}");
        web.server.store(uid, "goal", "{\"start_date\":\"2014-05-03\",\"end_date\":\"2014-06-02\",\"weight\":\"59.5\",\"activity_goal\":{\"step\":8000}}");
        web.server.store(uid, "body_weights", "{\"date\":\"2014-05-01\",\"value\":\"62.0\"}");
        web.server.store(uid, "physical_fitness", "{\"hr_base\":60,\"hr_rest\":60,\"hr_max\":180,\"enable_flag\":\"1\"}");
        web.pair(web.logIn());
        byte[] bio = band.entry(0x2020, 0).body;
        int height = (bio[5] & 0xFF) | (bio[6] & 0xFF) << 8;
        assertTrue("height " + height, 10000 <= height && height <= 24000);
    }
}
