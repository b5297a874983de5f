package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.data.SettingKey;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.preset.PresetBundle;
import com.epson.gps.sportsmonitor.preset.PresetManager;
import com.epson.gps.sportsmonitor.preset.PresetRecord;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;

import java.lang.ref.WeakReference;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;

/** Job 17: menu › preset list › a stored preset › send: the preset reaches the A660. */
@RunWith(RobolectricTestRunner.class)
public class PresetApplyTest {
    private static final String A660 = "X12345  FA11612E";
    private final WatchStandIn watch = new WatchStandIn("00:11:22:33:44:55", "WAT-1");

    @Before
    public void setUp() throws Exception {
        SettingsFixture.attach(watch);
        SettingsFixture.holdA660(watch, A660);

        // A preset whose target weight is 70.00 kg.
        AppContext.applicationRef = new WeakReference<>(RuntimeEnvironment.getApplication());
        DeviceSettings preset = SettingsDefaults.createSettings(A660, "01.05");
        preset.status.setValue(SettingKey.METRIC, 7000);
        PresetBundle bundle = new PresetBundle();
        bundle.record = new PresetRecord();
        bundle.record.presetName = "Race";
        bundle.record.serial = A660;
        bundle.record.firmwareVersion = "01.05";
        bundle.record.dataFile = "";
        bundle.device = preset;
        PresetManager.save(RuntimeEnvironment.getApplication(), bundle);
    }

    @After
    public void tearDown() {
        SettingsFixture.detach();
    }

    @Test
    public void aChosenPresetIsWrittenToTheWatch() {
        ActivityDeviceSettingMenu menu = Robolectric.buildActivity(ActivityDeviceSettingMenu.class).setup().get();
        ((ListView) menu.findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
        assertTrue(GattStandIn.await(() -> shadowOf(menu).peekNextStartedActivity() != null, 60_000));
        ActivityDeviceSettingPresetList list = Robolectric.buildActivity(ActivityDeviceSettingPresetList.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.preset_list_items);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ((PopupMenu.OnMenuItemClickListener) list.popupMenu).onMenuItemClick(list.popupMenu.getMenu().findItem(R.id.menuDeleteAllPresets));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the 300 ms click block ends
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 70.00 kg, little-endian, at the start of the status record.
        assertTrue(GattStandIn.await(() -> watch.entry(24896, 0).body[0] == 0x58 && watch.entry(24896, 0).body[1] == 0x1B, 60_000));
    }
}
