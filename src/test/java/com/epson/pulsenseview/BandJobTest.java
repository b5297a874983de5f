package com.epson.pulsenseview;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.ble.service.BleService;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.service.gps.LocationService;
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
}
