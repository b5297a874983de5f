package com.epson.pulsenseview;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.controller.PairingActivity;
import com.epson.pulsenseview.entity.appmessage.MeterGraphMessage;
import com.epson.pulsenseview.entity.sqlite.SaveMeasureDataRecordEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.SaveMeasureDataRecordsModel;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.service.notification.AlertNotificationService;
import com.epson.pulsenseview.service.upload.UploadService;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.pairing.PairingSuccessFragment;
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
        JobFixture.bindServices();
        shadowOf(Looper.getMainLooper()).idle();
        ble = Global.getBle();
    }

    @After
    public void tearDown() {
        // The app's BLE work outlives the test on its shared HandlerThread: let it end the link (as unpairing does)
        // while this test's app still holds its receivers, or its later disconnect kills that thread for the next test.
        ble.releasePairingInfo();
        GattStandIn.await(() -> !band.isConnected(), 10_000);
        // Robolectric ends the app with onTerminate, which stops the location service the app starts while in use.
        Global.setLocationServiceIntent(new Intent(RuntimeEnvironment.getApplication(), LocationService.class));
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
        String uid = web.login();
        web.server.store(uid, "account", "{\"language\":\"en\",\"country\":\"US\",\"sex\":\"1\",\"date_of_birth\":\"1980-01-01\"}");
        web.server.store(uid, "basic_info", "{\"height\":\"170.0\",\"physical_activity_level\":2}");
        web.server.store(uid, "goal", "{\"start_date\":\"2014-05-03\",\"end_date\":\"2014-06-02\",\"weight\":\"59.5\",\"activity_goal\":{\"step\":8000}}");
        web.server.store(uid, "body_weights", "{\"date\":\"2014-05-01\",\"value\":\"62.0\"}");
        web.server.store(uid, "device_setting", "{\"led_flag\":\"1\",\"vibration_flag\":\"1\",\"information_zone\":\"0\"}");
        StringBuilder alarms = new StringBuilder("{");
        for (int i = 1; i <= 5; i++) alarms.append(i > 1 ? "," : "").append("\"alarm").append(i)
                .append("\":{\"alarm_time\":\"07:00:00\",\"check_window\":\"0\",\"delete_flag\":\"1\",\"enable_flag\":\"0\",\"move_day\":\"0000000\"}");
        web.server.store(uid, "alarm_setting", alarms.append("}").toString());
        web.server.store(uid, "manual_sleep_setting", "{\"enable_flag\":\"0\",\"start_time\":\"23:00:00\",\"end_time\":\"07:00:00\"}");
        web.server.store(uid, "physical_fitness", "{\"hr_base\":60,\"hr_rest\":60,\"hr_max\":180,\"enable_flag\":\"1\"}");
        new WebPfUsers(Global.getContext()).loadData(false, true);   // the login's account load, kept in preferences
        return uid;
    }

    /**
     * Job 24 as the pairing screen runs it: PS-500 chosen and its guide pages passed, the band the scan lists is
     * connected and activated with the user's settings from the platform: the user's id is written to the band, the
     * band is registered with the platform and kept as paired.
     */
    @Test
    public void pairingScreenPairsAndActivatesTheBand() {
        String uid = user();
        PairingActivity activity = Robolectric.buildActivity(PairingActivity.class).setup().get();
        for (int id : new int[]{R.id.select_device_ps500xseries_id, R.id.next_to_ps500x2of3, R.id.next_to_ps500x3of3, R.id.next_to_ps500xSearch}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            activity.findViewById(id).performClick();
        }
        assertTrue(GattStandIn.await(() -> activity.findViewById(R.id.btnPairing) != null, 20_000));
        activity.findViewById(R.id.btnPairing).performClick();
        Fragment search = activity.getSupportFragmentManager().findFragmentById(R.id.containar);
        assertTrue(GattStandIn.await(() -> {
            for (Intent next; (next = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {   // the services it starts
                if (next.getComponent().getClassName().equals(ActivationWebService.class.getName()))
                    Robolectric.buildService(ActivationWebService.class).create().get().onHandleIntent(next);
                else if (next.getComponent().getClassName().equals(DeviceInfoWebService.class.getName()))
                    Robolectric.buildService(DeviceInfoWebService.class).create().get().onHandleIntent(next);
            }
            return search.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PairingSuccessFragment);
        }, 60_000));
        assertTrue(ble.isPairing());
        assertEquals("00:11:22:33:44:66", PreferencesUtils.getString("pairing_device_uuid"));
        assertTrue(new String(band.entry(0x1100, 0).body).contains(uid));
        assertEquals(1, web.server.lists.get(uid + "/device_info").size());
    }

    /**
     * Job 28 as the meter screen runs it: its start button starts a measurement of the paired band, which resets the
     * band's energy total, and the live meter shows the band's heart rate.
     */
    @Test
    public void liveHeartRateShowsOnTheMeterScreen() {
        pair();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<DeviceDataManagerService> data = Robolectric.buildService(DeviceDataManagerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DeviceDataManagerService.class),
                new ComponentName(app, DeviceDataManagerService.class), data.get().onBind(new Intent()));
        data.create().startCommand(0, 1);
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
        data.destroy();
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

    /**
     * Job 26: a user upload first resends the record an earlier run left in the cache database
     * (to the platform, then its upload flag to the band), then runs the band/platform exchange to
     * a successful end.
     */
    @Test
    public void uploadResendsTheSavedRecordAndCompletes() throws Exception {
        String uid = user();   // a signed-up user with an activated band
        pair();
        band.put(0x5100, 0, new byte[64]);
        band.put(0x5110, 1, new byte[128]).put(0x5100, 1, new byte[700]);   // a new measurement: summary and its log
        SaveMeasureDataRecordEntity saved = new SaveMeasureDataRecordEntity();
        saved.setDataIndex(0L);
        saved.setSummaryAndLog(new byte[128 + 64]);
        SaveMeasureDataRecordsModel.insertOne(Database.open(false), saved);

        UploadService.getUploadService().uploadRequest("test");
        assertTrue(GattStandIn.await(() -> {
            for (MeterGraphMessage m : Global.getMessageQueue().pollAll(MeterGraphMessage.class))
                if (m.getMeterData() == MeterData.UPLOAD_COMPLETE) got.set(m);
            return got.get() != null;
        }, 60_000));
        assertEquals(MeterStatus.SUCCESS, ((MeterGraphMessage) got.get()).getMeterStatus());
        assertEquals(2, web.server.lists.get(uid + "/pulses").size());
        assertEquals(128 + 700, web.server.lists.get(uid + "/pulses").get(1).get("data_size").getAsInt());
        assertEquals(0, band.entry(0x5100, 0).flag);
        assertEquals(0, band.entry(0x5100, 1).flag);
        assertTrue(SaveMeasureDataRecordsModel.select(Database.open(false), null).isEmpty());
    }
}
