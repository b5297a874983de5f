package com.epson.pulsenseview;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.ble.service.BleService;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.appmessage.MeterGraphMessage;
import com.epson.pulsenseview.entity.sqlite.SaveMeasureDataRecordEntity;
import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.SaveMeasureDataRecordsModel;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.service.notification.AlertNotificationService;
import com.epson.pulsenseview.service.upload.UploadService;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.devices.BandStandIn;
import stubs.devices.GattStandIn;
import stubs.web.WebStandIn;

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

    @Before
    public void setUp() {
        band.attach();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BleService> bleService = Robolectric.buildService(BleService.class);
        ServiceController<UploadService> uploadService = Robolectric.buildService(UploadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BleService.class),
                new ComponentName(app, BleService.class), bleService.get().onBind(new Intent()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UploadService.class),
                new ComponentName(app, UploadService.class), uploadService.get().onBind(new Intent()));
        for (int i = 0; i < 5; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (NullPointerException e) {
                // Robolectric answered the binds Global made at start, before the services above were known, with null.
            }
        }
        bleService.create();
        uploadService.create();
        Global.getBle().startBleService();   // the app's own binds (Global, MainActivity), now answered with the services built here
        UploadService.srart(app);
        shadowOf(Looper.getMainLooper()).idle();
        ble = Global.getBle();
    }

    @After
    public void tearDown() {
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

    /** Job 24 (pairing; the activation that follows needs the web platform and is not run here). */
    @Test
    public void pairsTheBandFoundByScan() {
        pair();
        assertTrue(ble.isPairing());
        assertEquals("00:11:22:33:44:66", PreferencesUtils.getString("pairing_device_uuid"));
        assertEquals("PS-500 ABC", PreferencesUtils.getString("pairing_device_name"));
    }

    /** Job 28: a measurement resets the band's energy total and shows the band's heart rate on the meter. */
    @Test
    public void heartRateOfThePairedBandReachesTheMeter() {
        pair();
        ble.enableHeartRate();
        ServiceController<DeviceDataManagerService> controller =
                Robolectric.buildService(DeviceDataManagerService.class).create().startCommand(0, 1);
        DeviceDataManagerService service = controller.get();
        band.energy = 12;
        service.startRtHeartrate();
        boolean shown = GattStandIn.await(() -> {
            band.heartRate(75);
            return service.getRtHeartrateMeter() != null && Long.valueOf(75).equals(service.getRtHeartrateMeter().getRtHeartrate());
        }, 20_000);
        controller.destroy();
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
        WebStandIn server = new WebStandIn(0);
        System.setProperty("sportsmonitor.server", server.url());
        try {
            String uid = server.addAccount("demo", "demo1234", "demo@example.com");   // a signed-up user with an activated band
            server.store(uid, "account", "{\"language\":\"en\",\"country\":\"US\",\"sex\":\"1\",\"date_of_birth\":\"1980-01-01\"}");
            server.store(uid, "basic_info", "{\"height\":\"170.0\",\"physical_activity_level\":2}");
            server.store(uid, "goal", "{\"start_date\":\"2014-05-03\",\"end_date\":\"2014-06-02\",\"weight\":\"59.5\",\"activity_goal\":{\"step\":8000}}");
            server.store(uid, "body_weights", "{\"date\":\"2014-05-01\",\"value\":\"62.0\"}");
            server.store(uid, "device_setting", "{\"led_flag\":\"1\",\"vibration_flag\":\"1\",\"information_zone\":\"0\"}");
            WebRequestEntity login = new WebRequestEntity();
            login.setEpsonWebRequestCode(EpsonWebRequestCode.GET_REFRESH_TOKEN);
            Map<String, String> form = new HashMap<>();
            form.put("grant_type", "password");
            form.put("username", "demo");
            form.put("password", "demo1234");
            login.setPostParams(form);
            Oauth2AuthToken token = GsonHelper.fromJson(WebRequestAgent.sendRequestThread(Global.getContext(), login, false), Oauth2AuthToken.class);
            UserDefault.setAccessToken(token.getAccess_token(), Calendar.getInstance(), token.getExpires_in());
            UserDefault.setUserId(token.getSubject_id());
            new WebPfUsers(Global.getContext()).loadData(false, true);   // the login's account load, kept in preferences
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
            assertEquals(2, server.lists.get(uid + "/pulses").size());
            assertEquals(128 + 700, server.lists.get(uid + "/pulses").get(1).get("data_size").getAsInt());
            assertEquals(0, band.entry(0x5100, 0).flag);
            assertEquals(0, band.entry(0x5100, 1).flag);
            assertTrue(SaveMeasureDataRecordsModel.select(Database.open(false), null).isEmpty());
        } finally {
            System.clearProperty("sportsmonitor.server");
            server.stop();
        }
    }
}
