package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.preset.PresetBundle;
import com.epson.gps.sportsmonitor.preset.PresetManager;
import com.epson.gps.sportsmonitor.preset.PresetRecord;
import com.epson.gps.sportsmonitor.sync.StringPair;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.IntervalFactory;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;

/** The sf810 editor against the watch stand-in: settings read, edited and written back; presets saved, applied, capped at 30 and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingEditorTest {
    private static final String SERIAL = "X12345  FA11302E";   // an A430
    private final WatchStandIn watch = new WatchStandIn("00:11:22:33:44:55", "WAT-1");

    @Before
    public void setUp() {
        SettingsFixture.attach(watch);
        // Firmware 1.40 and the settings blocks an A430 holds.
        watch.put(4352, 0, Arrays.copyOf(String.format("%-20s1.40en  US%18s12345", "WAT-1", "").getBytes(), 64));
        watch.put(28944, 0, new byte[2080]);
        SyncData onWatch = IntervalFactory.create(SERIAL, "1.40");
        onWatch.stepData.setContrast(5);
        for (DcWriteData item : onWatch.collectItems()) {
            watch.put(item.classId, item.index, item.rawData);
        }
    }

    @After
    public void tearDown() {
        SettingsFixture.detach();
    }

    @Test
    public void readsTheSettingsAndWritesAChangeBack() {
        ActivityDeviceSettingMenu menu = Robolectric.buildActivity(ActivityDeviceSettingMenu.class).setup().get();
        ListView rows = menu.findViewById(R.id.settingMenuList);
        rows.performItemClick(null, 1, 1);
        assertTrue(GattStandIn.await(() -> shadowOf(menu).peekNextStartedActivity() != null, 60_000));
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActivityDeviceSettingEdit.class.getName(), next.getComponent().getClassName());
        SyncData read = AppGlobals.settings;
        assertEquals(5, read.stepData.contrast);

        ActivityDeviceSettingEdit edit = Robolectric.buildActivity(ActivityDeviceSettingEdit.class, next).setup().get();
        read.stepData.setContrast(6);
        edit.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // "Write the settings to the watch?" - yes
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int block = read.stepData.size;
        assertTrue(GattStandIn.await(() -> watch.entry(block, 0).body[11] == 6, 60_000));

        // "Written" - OK; then a new preset from the settings now on the watch.
        assertTrue(GattStandIn.await(() -> edit.state == 0, 60_000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(edit).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityDeviceSettingPresetMenu presets = Robolectric.buildActivity(ActivityDeviceSettingPresetMenu.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDeviceSettingPresetMenu.class)
                        .putExtra("DEVICE_IDENTIFY", new StringPair(SERIAL, "1.40"))).setup().get();
        ((ListView) presets.findViewById(R.id.presetMenuList)).performItemClick(null, 0, 0);
        assertTrue(GattStandIn.await(() -> shadowOf(presets).peekNextStartedActivity() != null, 60_000));
        assertEquals(ActivityDeviceSettingEditPreset.class.getName(), shadowOf(presets).getNextStartedActivity().getComponent().getClassName());
        assertNotSame(read, AppGlobals.settings);
        assertEquals(6, AppGlobals.settings.stepData.contrast);
    }

    @Test
    public void savesAPresetFromDefaultsAndAppliesItToTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringPair identity = new StringPair(SERIAL, "1.40");
        ActivityDeviceSettingPresetMenu menu = Robolectric.buildActivity(ActivityDeviceSettingPresetMenu.class,
                new Intent(app, ActivityDeviceSettingPresetMenu.class).putExtra("DEVICE_IDENTIFY", identity)).setup().get();
        ((ListView) menu.findViewById(R.id.presetMenuList)).performItemClick(null, 1, 1);
        Intent editIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActivityDeviceSettingEditPreset.class.getName(), editIntent.getComponent().getClassName());
        AppGlobals.settings.stepData.setContrast(7);

        ActivityDeviceSettingEditPreset edit = Robolectric.buildActivity(ActivityDeviceSettingEditPreset.class, editIntent).setup().get();
        edit.nameInput.setText("RACE");
        edit.saveButton.performClick();
        List<PresetRecord> saved = PresetManager.getDatabase(app).getAll();
        assertEquals(1, saved.size());
        assertEquals("RACE", saved.get(0).presetName);
        assertEquals(saved.get(0).recordId, shadowOf(edit).getNextStartedActivity().getLongExtra("Common:PRESET_ID", -1));

        ActivityDeviceSettingPresetList list = Robolectric.buildActivity(ActivityDeviceSettingPresetList.class,
                new Intent(app, ActivityDeviceSettingPresetList.class).putExtra("DEVICE_IDENTIFY", identity)).setup().get();
        assertEquals("1", list.countView.getText().toString());
        // Row -> popup "Apply to the watch" -> confirm -> (watch not yet connected) notice -> write.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView rows = list.findViewById(R.id.presetList);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        list.popupMenu.getMenu().performIdentifierAction(R.id.presetListMoreSettingsMenu, 0);
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(GattStandIn.await(() -> watch.entry(10240, 0).body[11] == 7, 60_000));

        // Row -> popup "Edit": the preset is renamed in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        list.popupMenu.getMenu().performIdentifierAction(R.id.presetListEditPresetMenu, 0);
        ActivityDeviceSettingEditPreset rename = Robolectric.buildActivity(ActivityDeviceSettingEditPreset.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("RACE", rename.nameInput.getText().toString());
        rename.nameInput.setText("TEMPO");
        rename.saveButton.performClick();
        assertEquals(ActivityDeviceSettingPresetList.class.getName(), shadowOf(rename).getNextStartedActivity().getComponent().getClassName());
        saved = PresetManager.getDatabase(app).getAll();
        assertEquals(1, saved.size());
        assertEquals("TEMPO", saved.get(0).presetName);

        // The list holds at most 30 presets: a 31st is refused until one is deleted.
        for (int i = 2; i <= 30; i++) {
            PresetBundle bundle = new PresetBundle();
            bundle.device = IntervalFactory.create(SERIAL, "1.40");
            bundle.record = new PresetRecord();
            bundle.record.presetName = "P" + i;
            bundle.record.serial = SERIAL;
            bundle.record.firmwareVersion = "1.40";
            PresetManager.save(app, bundle);
        }
        list = Robolectric.buildActivity(ActivityDeviceSettingPresetList.class,
                new Intent(app, ActivityDeviceSettingPresetList.class).putExtra("DEVICE_IDENTIFY", identity)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewById(R.id.buttonAdd).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        list.selectedIndex = 0;
        new DeletePresetListener(list).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("29", list.countView.getText().toString());
        assertEquals(29, PresetManager.getDatabase(app).getAll().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewById(R.id.buttonAdd).performClick();
        assertEquals(ActivityDeviceSettingPresetMenu.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
