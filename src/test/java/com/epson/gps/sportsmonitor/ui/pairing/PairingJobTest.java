/*
 * Pairs a watch while others are also in range, and unpairs it. SettingsFixture.attach runs the
 * pairing from the pairing status screen and returns that screen; the first test then checks what
 * was stored and that Home is started next. The second test opens a new pairing screen, confirms
 * the unregister dialog, and waits for the stored pairing to be removed. The teardown disconnects
 * any BLE link left open.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ScreenFixture;
import com.epson.gps.sportsmonitor.support.DeviceModels;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.home.ActivityHome;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;

/** Pair a watch from the pairing status screen (SettingsFixture.pair), among others in range; Home follows; the licence gate stays closed; unpairing forgets the watch. */
@RunWith(RobolectricTestRunner.class)
public class PairingJobTest {

    /**
     * Rule-managed fixture giving each test the screen setup it needs.
     */
    @Rule
    public final ScreenFixture fixture = new ScreenFixture();

    @After
    public void tearDown() {
        // Disconnects only when a GATT manager exists, so tests that never connected skip it.
        if (BleScanner.gattManager != null) BleScanner.disconnect();
    }

    @Test
    public void aWatchFoundByScanIsPairedAndStored() {
        // Loop runs for i = 2 and 3, attaching WAT-2 at …:52 and WAT-3 at …:53 as other watches in
        // range.
        for (int i = 2; i <= 3; i++) new WatchStandIn("00:11:22:33:44:5" + i, "WAT-" + i).attach();
        ActivityPairingManagement activity = SettingsFixture.attach(new WatchStandIn("00:11:22:33:44:51", "WAT-1"));

        // The stored address must be WAT-1's (…:51), not one of the other watches found by the
        // scan.
        assertEquals("00:11:22:33:44:51", PreferenceHelper.getDefaultStringPreference(R.string.prefkey_pair_device));
        assertNotNull(DeviceModels.loadDeviceRecord());
        // Pairing alone stores no licence, so the licence gate stays closed.
        assertFalse(DeviceModels.hasStoredLicence());
        // After pairing, the pairing screen starts Home.
        assertEquals(ActivityHome.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmedUnpairForgetsTheWatchAndOpensBluetoothSettings() {
        SettingsFixture.attach(new WatchStandIn("00:11:22:33:44:51", "WAT-1"));
        // A fresh pairing screen, opened after the pairing, shows the paired state.
        ActivityPairingManagement activity = Robolectric.setupActivity(ActivityPairingManagement.class);
        shadowOf(Looper.getMainLooper()).idle();
        // the button shows only behind the licence gate, which stays closed: its listener is run as a tap runs it
        activity.findViewById(R.id.unpairButton).performClick();
        SettingsFixture.ok(SettingsFixture.dialog(activity, "CONFIRM_UNREGISTER_PAIRING"));

        // Polls for up to 20 s until the pairing preference is gone.
        assertTrue(GattStandIn.await(() -> !PreferenceHelper.hasPreference(R.string.prefkey_pair_device), 20_000));
        assertEquals(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The pair button is shown again once the watch is forgotten.
        assertTrue(activity.findViewById(R.id.pairButton).isShown());
    }
}
