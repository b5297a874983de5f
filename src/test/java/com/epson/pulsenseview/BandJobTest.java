package com.epson.pulsenseview;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.service.notification.AlertNotificationService;
import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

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
    private final AtomicReference<Object> got = new AtomicReference<>();
    private BleBinder ble;

    @Rule
    public final JobFixture web = new JobFixture();

    @Before
    public void setUp() {
        band.attach();
        shadowOf(Looper.getMainLooper()).idle();   // the app's BLE service answers its bind
        ble = Global.getBle();
    }

    @After
    public void tearDown() {
        // The app's BLE work outlives the test on its shared HandlerThread: let it end the link (as unpairing does)
        // while this test's app still holds its receivers, or its later disconnect kills that thread for the next test.
        ble.releasePairingInfo();
        GattStandIn.await(() -> !band.isConnected(), 10_000);
    }

    /** As the pairing screen runs it: scan for heart-rate bands, connect the one found, keep it as paired. */
    private void pair() {
        ble.scanPeripherals(result -> got.compareAndSet(null, result.getPeripheral()));
        assertTrue(GattStandIn.await(() -> got.get() != null, 20_000));
        ble.stopScan();
        ble.connectPeripheral((Peripheral) got.getAndSet(null), result -> got.set(result.getLocalError()));
        assertTrue(GattStandIn.await(() -> got.get() != null, 40_000));
        assertEquals(LocalError.ERROR_NONE, got.getAndSet(null));
        ble.getBleService().savePairingInfo();
    }

    /** A signed-up user with the settings the platform keeps for them; the user's id. */
    private String user() {
        String uid = web.account();
        web.login();
        new WebPfUsers(Global.getContext()).loadData(false, true);   // the login's account load, kept in preferences
        return uid;
    }

    /**
     * Job 28 as the meter screen runs it: its start button starts a measurement of the paired band, which resets the
     * band's energy total, and the live meter shows the band's heart rate.
     */
    @Test
    public void liveHeartRateShowsOnTheMeterScreen() {
        user();
        pair();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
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

    /** Job 36: an incoming call reaches the paired band as a call alert (category 1) with the band's serial id. */
    @Test
    public void incomingCallAlertReachesTheBand() {
        pair();
        ServiceController<AlertNotificationService> alerts = Robolectric.buildService(AlertNotificationService.class).create();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        boolean sent = GattStandIn.await(() -> !band.alerts.isEmpty(), 20_000);
        GattStandIn.await(() -> false, 3_000);   // the app's side of the write completes
        alerts.destroy();
        assertTrue(sent);
        assertEquals(1, band.alerts.get(0)[2]);
        assertEquals("ABC", new String(band.alerts.get(0), 4, 3));
    }
}
