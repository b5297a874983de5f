package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.epson.gps.data.SettingKey;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;

/** Job 16: read an A660's settings from the menu, change one in the editor and write it back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingEditorTest {
    private static final String A660 = "X12345  FA11612E";
    private final WatchStandIn watch = new WatchStandIn("00:11:22:33:44:55", "WAT-1");

    @Before
    public void setUp() {
        SettingsFixture.attach(watch);
        SettingsFixture.holdA660(watch, A660);
    }

    @After
    public void tearDown() {
        SettingsFixture.detach();
    }

    @Test
    public void readsTheSettingsAndWritesAChangeBack() {
        ActivityDeviceSettingMenu menu = Robolectric.buildActivity(ActivityDeviceSettingMenu.class).setup().get();
        ((ListView) menu.findViewById(R.id.menu_list)).performItemClick(null, 1, 1);
        assertTrue(GattStandIn.await(() -> shadowOf(menu).peekNextStartedActivity() != null, 60_000));
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActivityDeviceSettingEdit.class.getName(), next.getComponent().getClassName());
        assertEquals(6000, AppGlobals.gpsState.status.getValue(SettingKey.METRIC));

        ActivityDeviceSettingEdit edit = Robolectric.buildActivity(ActivityDeviceSettingEdit.class, next).setup().get();
        AppGlobals.gpsState.status.setValue(SettingKey.METRIC, 7000);
        edit.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the 300 ms click block ends
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 70.00 kg, little-endian, at the start of the status record.
        assertTrue(GattStandIn.await(() -> watch.entry(24896, 0).body[0] == 0x58 && watch.entry(24896, 0).body[1] == 0x1B, 60_000));
    }
}
