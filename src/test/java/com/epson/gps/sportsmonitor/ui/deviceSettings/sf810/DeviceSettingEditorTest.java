/*
 * Drives the sf810 settings editor and its preset screens against a WatchStandIn that is paired
 * through SettingsFixture before each test and let go after. SettingsFixture.menu taps a row of
 * ActivityDeviceSettingMenu (0 presets, 1 read settings) and opens the screen it starts. next
 * opens the next started screen, and back hands a returning intent to an open preset list. Edits
 * go through preference dialogs that the fixture taps, picks and presses, with one-second idles to
 * wait out each tap's input block. answer waits for the watch's reply dialog. Values written or
 * applied are then checked by reading the settings back from the watch.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;

/** The sf810 editor against an A430: settings read, edited in their dialogs and written back; presets made, applied, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingEditorTest {
    /**
     * A new watch for each test instance; pairing finds its search row by this name.
     */
    private final WatchStandIn watch = new WatchStandIn("00:11:22:33:44:55", "WAT-1");

    @Before
    public void setUp() {
        // Brings the watch in range, bonds and pairs it before every test.
        SettingsFixture.attach(watch);
    }

    @After
    public void tearDown() {
        // Lets the watch go after every test, as each setUp pairs again.
        SettingsFixture.detach();
    }

    @Test
    public void readsEditsAndWritesTheSettings() {
        ActivityDeviceSettingEdit edit = SettingsFixture.menu(ActivityDeviceSettingMenu.class, R.id.settingMenuList, 1, ActivityDeviceSettingEdit.class);
        CustomPreferenceFragment page = SettingsFixture.page(edit, R.id.preferenceCustomLayout);
        // 60 is the weight the watch reported when read, before any edit.
        assertEquals(60, page.findPreferenceByResId(R.string.key_dev_user_weight).getValue());   // the watch's
        // Weight: Cancel leaves it, OK stores it.
        SettingsFixture.press(SettingsFixture.tap(page, R.string.key_dev_user_weight), DialogInterface.BUTTON_NEGATIVE);
        // Cancel kept 60.
        assertEquals(60, page.findPreferenceByResId(R.string.key_dev_user_weight).getValue());
        // pick returns true only when the dialog closed, so OK accepted 70.
        assertTrue(SettingsFixture.pick(SettingsFixture.tap(page, R.string.key_dev_user_weight), 70));
        assertEquals(70, page.findPreferenceByResId(R.string.key_dev_user_weight).getValue());
        // A heart-rate zone whose bounds cross is refused: the dialog stays.
        AlertDialog zone = SettingsFixture.tap(page, R.string.key_dev_user_hrzone1);
        // Equal bounds 120 and 120 count as crossing, so the dialog stays and pick returns false;
        // 110 to 120 is then accepted on the same dialog.
        assertFalse(SettingsFixture.pick(zone, 120, 120));
        assertTrue(SettingsFixture.pick(zone, 110, 120));

        // Save, "write to the watch?" yes, "written" OK.
        SettingsFixture.press(SettingsFixture.click(edit.saveButton), DialogInterface.BUTTON_POSITIVE);
        // answer waits up to 60 s for the result dialog that shows once no progress dialog is on
        // top.
        SettingsFixture.press(SettingsFixture.answer(), DialogInterface.BUTTON_POSITIVE);

        // A preset from the watch: the menu's presets, Add, "from the watch" reads what was written.
        ActivityDeviceSettingPresetList list = SettingsFixture.menu(ActivityDeviceSettingMenu.class, R.id.settingMenuList, 0, ActivityDeviceSettingPresetList.class);
        list.findViewById(R.id.buttonAdd).performClick();
        ActivityDeviceSettingPresetMenu presetMenu = SettingsFixture.next(ActivityDeviceSettingPresetMenu.class);
        ((ListView) presetMenu.findViewById(R.id.presetMenuList)).performItemClick(null, 0, 0);
        // Row 0 reads the watch, so the wait covers that exchange before the editor is started.
        GattStandIn.await(() -> shadowOf(presetMenu).peekNextStartedActivity() != null, 60_000);
        ActivityDeviceSettingEditPreset preset = SettingsFixture.next(ActivityDeviceSettingEditPreset.class);
        // 70 here shows the earlier save reached the watch, since this preset was read from it.
        assertEquals(70, SettingsFixture.page(preset, R.id.preferenceCustomLayout).findPreferenceByResId(R.string.key_dev_user_weight).getValue());
    }

    @Test
    public void makesAppliesRenamesAndDeletesAPreset() {
        // Presets, Add, "from the defaults": weight 70, named RACE, saved.
        ActivityDeviceSettingPresetList list = SettingsFixture.menu(ActivityDeviceSettingMenu.class, R.id.settingMenuList, 0, ActivityDeviceSettingPresetList.class);
        // click waits out any earlier tap's block before tapping Add.
        SettingsFixture.click(list.findViewById(R.id.buttonAdd));
        ActivityDeviceSettingPresetMenu presetMenu = SettingsFixture.next(ActivityDeviceSettingPresetMenu.class);
        ((ListView) presetMenu.findViewById(R.id.presetMenuList)).performItemClick(null, 1, 1);
        // Row 1 builds the preset from defaults with no wait for the watch, so next can open it at
        // once.
        ActivityDeviceSettingEditPreset preset = SettingsFixture.next(ActivityDeviceSettingEditPreset.class);
        SettingsFixture.pick(SettingsFixture.tap(SettingsFixture.page(preset, R.id.preferenceCustomLayout), R.string.key_dev_user_weight), 70);
        preset.nameInput.setText("RACE");
        SettingsFixture.click(preset.saveButton);
        // Saving returns to the open list through a new intent; back delivers it, and the count
        // then reads 1.
        SettingsFixture.back(list);
        assertEquals("1", list.countView.getText().toString());

        // Its row: "apply to the watch", yes, notice OK, "applied" OK; the watch then holds weight 70.
        popup(list, R.id.presetListMoreSettingsMenu);
        // The apply item raises two dialogs in turn, the yes and the notice, each taken as the
        // latest shown.
        SettingsFixture.press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        SettingsFixture.press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        SettingsFixture.press(SettingsFixture.answer(), DialogInterface.BUTTON_POSITIVE);
        // The settings are read again from the watch to see the applied weight.
        ActivityDeviceSettingEdit read = SettingsFixture.menu(ActivityDeviceSettingMenu.class, R.id.settingMenuList, 1, ActivityDeviceSettingEdit.class);
        assertEquals(70, SettingsFixture.page(read, R.id.preferenceCustomLayout).findPreferenceByResId(R.string.key_dev_user_weight).getValue());

        // "Edit": renamed in place; "delete", yes: the list is empty.
        popup(list, R.id.presetListEditPresetMenu);
        // The edit item opens the editor on the same preset with its name filled in.
        ActivityDeviceSettingEditPreset rename = SettingsFixture.next(ActivityDeviceSettingEditPreset.class);
        assertEquals("RACE", rename.nameInput.getText().toString());
        rename.nameInput.setText("TEMPO");
        SettingsFixture.click(rename.saveButton);
        SettingsFixture.back(list);
        // The rename keeps the single preset in place rather than adding one.
        assertEquals("TEMPO", list.presets.get(0).presetName);
        // The delete step here uses presetListRegisterPresetMenu; after its confirmation the count
        // reads 0.
        popup(list, R.id.presetListRegisterPresetMenu);
        SettingsFixture.press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", list.countView.getText().toString());
    }

    @Test
    public void aPresetFromTheDefaultsAfterTheWatchReadFailedWithBluetoothOff() {
        ActivityDeviceSettingPresetList list = SettingsFixture.menu(ActivityDeviceSettingMenu.class, R.id.settingMenuList, 0, ActivityDeviceSettingPresetList.class);
        SettingsFixture.click(list.findViewById(R.id.buttonAdd));
        ActivityDeviceSettingPresetMenu presetMenu = SettingsFixture.next(ActivityDeviceSettingPresetMenu.class);
        // Bluetooth switched off, then "from the watch": the notice OK, "communication error" OK.
        shadowOf(((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(false);
        // Bluetooth is off before row 0 is tapped, so the read from the watch fails and leaves two
        // dialogs to dismiss.
        ListView rows = presetMenu.findViewById(R.id.presetMenuList);
        rows.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SettingsFixture.press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        SettingsFixture.press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // "From the defaults" still opens the editor.
        rows.performItemClick(null, 1, 1);
        // next asserts that the started screen is the preset editor, so the failed read does not
        // block the route from the defaults.
        SettingsFixture.next(ActivityDeviceSettingEditPreset.class);
    }

    /** Taps the list's first preset and chooses an item of the menu it pops up. */
    private static void popup(ActivityDeviceSettingPresetList list, int item) {
        ListView rows = list.findViewById(R.id.presetList);
        // Unlike the other item clicks here, a real row view from the adapter is passed, and the
        // listener leaves its popup menu in popupMenu.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // The item is fired by its id without showing the popup; the idle lets its dialog or
        // screen start.
        list.popupMenu.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
