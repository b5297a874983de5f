package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ListView;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.actsetting.ActivityActSetting;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.profile.ActivityProfile;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;

/** On an A660: settings read, changed in their dialog and written back; presets made from defaults and from the watch, sent, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingEditorTest {
    private final WatchStandIn watch = new WatchStandIn("00:11:22:33:44:55", "WAT-1", "X12345  FA11612E");

    @Before
    public void setUp() {
        SettingsFixture.attach(watch);
    }

    @After
    public void tearDown() {
        SettingsFixture.detach();
    }

    /** The profile page of an editor (its fourth row). */
    private static CustomPreferenceFragment profile(Activity editor) {
        return detail(editor, 3, ActivityProfile.class);
    }

    /** The page a row of an editor opens. */
    private static CustomPreferenceFragment detail(Activity editor, int row, Class<? extends Activity> screen) {
        SettingsFixture.tapRow(SettingsFixture.page(editor, R.id.fragment_container), row);
        return SettingsFixture.page(SettingsFixture.next(screen), R.id.fragment_container);
    }

    /** Whether the switch a row of a page shows is on. */
    private static boolean on(CustomPreferenceFragment page, int row) {
        ListView rows = page.getView().findViewById(R.id.list);
        return ((Checkable) rows.getChildAt(row).findViewById(R.id.checkbox)).isChecked();
    }

    /** Reads the watch's settings again: its upper heart-rate limit. */
    private static Object upperLimitOnTheWatch() {
        return profile(SettingsFixture.menu(ActivityDeviceSettingMenu.class, R.id.menu_list, 1, ActivityDeviceSettingEdit.class))
                .findPreferenceByResId(R.string.key_profile_upper_limit).getValue();
    }

    @Test
    public void readsEditsAndWritesTheSettings() {
        watch.entry(10242, 0).body[13] = 3;   // the activity tracker's heart-rate and speed/pace lines on
        ActivityDeviceSettingEdit edit = SettingsFixture.menu(ActivityDeviceSettingMenu.class, R.id.menu_list, 1, ActivityDeviceSettingEdit.class);
        CustomPreferenceFragment profile = profile(edit);
        Object onWatch = profile.findPreferenceByResId(R.string.key_profile_upper_limit).getValue();
        SettingsFixture.press(SettingsFixture.tap(profile, R.string.key_profile_upper_limit), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(onWatch, profile.findPreferenceByResId(R.string.key_profile_upper_limit).getValue());
        assertTrue(SettingsFixture.pick(SettingsFixture.tap(profile, R.string.key_profile_upper_limit), 190));
        assertEquals(190, profile.findPreferenceByResId(R.string.key_profile_upper_limit).getValue());
        // The activity tracker's two line switches show on; the heart-rate line switched off.
        CustomPreferenceFragment tracker = detail(edit, 1, ActivityActSetting.class);
        assertTrue(on(tracker, 0) && on(tracker, 1));
        SettingsFixture.tap(tracker, R.string.act_set_hr_line);

        // Save, "write to the watch?" yes, "written" OK.
        SettingsFixture.press(SettingsFixture.click(edit.saveButton), DialogInterface.BUTTON_POSITIVE);
        SettingsFixture.press(SettingsFixture.answer(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(190, upperLimitOnTheWatch());
        tracker = detail(SettingsFixture.menu(ActivityDeviceSettingMenu.class, R.id.menu_list, 1, ActivityDeviceSettingEdit.class), 1, ActivityActSetting.class);
        assertTrue(!on(tracker, 0) && on(tracker, 1));
    }

    @Test
    public void makesSendsRenamesAndDeletesPresets() {
        // Presets, Add, "from the defaults": upper limit 190, named Run, saved.
        ActivityDeviceSettingPresetList list = SettingsFixture.menu(ActivityDeviceSettingMenu.class, R.id.menu_list, 0, ActivityDeviceSettingPresetList.class);
        SettingsFixture.click(list.findViewById(R.id.preset_list_add));
        ((ListView) SettingsFixture.next(ActivityDeviceSettingPresetMenu.class).findViewById(R.id.preset_menu_items)).performItemClick(null, 1, 1);
        ActivityDeviceSettingEditPreset preset = SettingsFixture.next(ActivityDeviceSettingEditPreset.class);
        SettingsFixture.pick(SettingsFixture.tap(profile(preset), R.string.key_profile_upper_limit), 190);
        preset.nameEdit.setText("Run");
        SettingsFixture.click(preset.saveButton);
        SettingsFixture.back(list);
        assertEquals("1", list.countText.getText().toString());

        // Its row: "send to the watch", yes, "sent" OK: the watch holds 190.
        popup(list, R.id.menuDeleteAllPresets);
        SettingsFixture.press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        SettingsFixture.press(SettingsFixture.answer(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(190, upperLimitOnTheWatch());

        // "Edit": renamed in place; "delete", yes: gone.
        popup(list, R.id.menuEditPreset);
        ActivityDeviceSettingEditPreset rename = SettingsFixture.next(ActivityDeviceSettingEditPreset.class);
        assertEquals("Run", rename.nameEdit.getText().toString());
        rename.nameEdit.setText("Tempo");
        SettingsFixture.click(rename.saveButton);
        SettingsFixture.back(list);
        assertEquals("Tempo", list.presets.get(0).presetName);
        popup(list, R.id.menuDeleteThisPreset);
        SettingsFixture.press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", list.countText.getText().toString());

        // Add, "from the watch": the editor shows what the watch holds.
        SettingsFixture.click(list.findViewById(R.id.preset_list_add));
        ActivityDeviceSettingPresetMenu presetMenu = SettingsFixture.next(ActivityDeviceSettingPresetMenu.class);
        ((ListView) presetMenu.findViewById(R.id.preset_menu_items)).performItemClick(null, 0, 0);
        GattStandIn.await(() -> shadowOf(presetMenu).peekNextStartedActivity() != null, 60_000);
        assertEquals(190, profile(SettingsFixture.next(ActivityDeviceSettingEditPreset.class))
                .findPreferenceByResId(R.string.key_profile_upper_limit).getValue());

        // The guide menu opens the preset help page.
        shadowOf(list).clickMenuItem(R.id.action_web_guide);
        Activity page = SettingsFixture.next(ActivityWebView.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_res/raw/preset_guide.html",
                ((WebView) page.getFragmentManager().findFragmentByTag("WEB_VIEW").getView()).getUrl());
    }

    /** Taps the list's first preset and chooses an item of the menu it pops up. */
    private static void popup(ActivityDeviceSettingPresetList list, int item) {
        ListView rows = list.findViewById(R.id.preset_list_items);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        list.popupMenu.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
