package com.epson.gps.sportsmonitor.ui.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.ble.BleController;
import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ScreenFixture;
import com.epson.gps.sportsmonitor.support.DeviceModels;

import java.lang.reflect.Field;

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

/** Jobs 5 and 6: pair a watch from the pairing status screen; the status then leaves the licence gate closed; unpairing forgets the watch. */
@RunWith(RobolectricTestRunner.class)
public class PairingJobTest {

    @Rule
    public final ScreenFixture fixture = new ScreenFixture();

    @Before
    public void setUp() {
        // location is on and allowed, as the scan needs
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        if (BleScanner.gattManager != null) BleScanner.disconnect();
    }

    private static AlertDialogFragment dialog(Activity activity, String tag) {
        Fragment pairing = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        GattStandIn.await(() -> pairing.getChildFragmentManager().findFragmentByTag(tag) != null, 40_000);
        return (AlertDialogFragment) pairing.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static void ok(AlertDialogFragment dialog) {
        GattStandIn.await(() -> false, 400);   // a tap blocks input for a moment
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aWatchFoundByScanIsPairedAndStored() throws Exception {
        for (int i = 1; i <= 3; i++) new WatchStandIn("00:11:22:33:44:5" + i, "WAT-" + i).attach();
        // the app made its watch link at start, before the stand-ins switched Bluetooth LE on: made again, as on a phone that has it
        Field link = BleController.class.getDeclaredField("instance");
        link.setAccessible(true);
        link.set(null, null);
        ((ApplicationMain) RuntimeEnvironment.getApplication()).resources = DeviceCommunicator.getInstance();
        ActivityPairingManagement activity = Robolectric.setupActivity(ActivityPairingManagement.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.pairButton).isShown());
        assertFalse(activity.findViewById(R.id.unpairButton).isShown());

        activity.findViewById(R.id.pairButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent enable = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null);   // Bluetooth is on
        ok(dialog(activity, "FragmentPairing:NOTIFY_START_COMMUNICATION"));

        // the scan stops at the third watch; the first is picked
        ListView list = (ListView) activity.findViewById(R.id.list_devices);
        assertTrue(GattStandIn.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3, 40_000));
        GattStandIn.await(() -> false, 400);
        String picked = ((DiscoveredDevice) list.getAdapter().getItem(0)).device.device.getAddress();
        list.performItemClick(list.getChildAt(0), 0, 0);
        ok(dialog(activity, "FragmentPairing:NOTIFY_SUCCESS_PAIRING"));

        assertEquals(picked, PreferenceHelper.getDefaultStringPreference(R.string.prefkey_pair_device));
        assertNotNull(DeviceModels.loadDeviceRecord());
        assertFalse(DeviceModels.hasStoredLicence());
    }

    @Test
    public void confirmedUnpairForgetsTheWatchAndOpensBluetoothSettings() {
        Context context = RuntimeEnvironment.getApplication();
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.prefkey_pair_device), "00:11:22:33:44:51").commit();   // as pairing stores it
        ActivityPairingManagement activity = Robolectric.setupActivity(ActivityPairingManagement.class);
        shadowOf(Looper.getMainLooper()).idle();
        // the button shows only behind the licence gate, which stays closed: its listener is run as a tap runs it
        activity.findViewById(R.id.unpairButton).performClick();
        ok(dialog(activity, "CONFIRM_UNREGISTER_PAIRING"));

        assertTrue(GattStandIn.await(() -> !PreferenceHelper.hasPreference(R.string.prefkey_pair_device), 20_000));
        assertEquals(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.findViewById(R.id.pairButton).isShown());
    }
}
