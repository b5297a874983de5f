package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.epson.gps.clock.format.Interval;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.core.device.hrm.HrmMonitorMode;
import com.epson.gps.core.model.config.ScreenItem;
import com.epson.gps.data.SettingKey;
import com.epson.gps.device.option.PrimaryMode;
import com.epson.gps.device.option.QuaternaryMode;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.data.interval.RepeatMode;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.setting.LapUnitType;
import com.epson.gps.setting.Parameter;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.ActivityDeviceSettingEdit;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.ActivityDeviceSettingMenu;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.devices.WatchStandIn;

/** The sf810 editor's pages, reached from the settings read from an A430: what is chosen in their rows and dialogs lands in the blocks written to the watch. */
@RunWith(RobolectricTestRunner.class)
public class DetailEditorTest {
    private final WatchStandIn watch = new WatchStandIn("00:11:22:33:44:55", "WAT-1");
    private CustomPreferenceFragment editor;

    @Before
    public void setUp() {
        SettingsFixture.attach(watch);
        // Row 1 of the settings menu list opens the editor activity; the class argument tells the
        // fixture which started activity to expect.
        ActivityDeviceSettingEdit edit = SettingsFixture.menu(ActivityDeviceSettingMenu.class, R.id.settingMenuList, 1, ActivityDeviceSettingEdit.class);
        // Every test starts from this page and taps its rows by preference key.
        editor = SettingsFixture.page(edit, R.id.preferenceCustomLayout);
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so attach in setUp is always paired with this
        // detach.
        SettingsFixture.detach();
    }

    @Test
    public void systemChoicesAreEncodedForTheWatch() {
        SettingsFixture.choose(editor, R.string.key_dev_system_contrast, R.string.STR_11_01_04_01_05);
        // The chosen contrast row is written as 6 into byte 11 of the watch-settings block.
        assertEquals(6, AppGlobals.settings.watchSettings.toBytes()[11]);
        // Miles: the watch's 170 cm is shown as 66 inches.
        assertEquals(170, editor.findPreferenceByResId(R.string.key_dev_user_height).getValue());
        // Choosing this distance-unit row switches the display format to imperial, and the height
        // row is then shown in inches rather than centimetres.
        SettingsFixture.choose(editor, R.string.key_dev_system_dist_unit, R.string.STR_00_03_01_01);
        assertEquals(Mode.IMPERIAL, AppGlobals.settings.watchSettings.displayFormat);
        assertEquals(66, editor.findPreferenceByResId(R.string.key_dev_user_height).getValue());
        // Summer time at Lord Howe (UTC+10:30), set by hand, is half an hour.
        SettingsFixture.tap(editor, R.string.key_dev_system_timezone_way);
        // The tap on the time-zone way row comes first, so the zone can be picked from a list. The
        // offset is kept in minutes: UTC+10:30 gives 10 × 60 + 30 = 630.
        SettingsFixture.choose(editor, R.string.key_dev_system_timezone_time, R.string.time_zone_utc_p1030);
        assertEquals(630, AppGlobals.settings.watchSettings.timeZoneOffset);
        // One tap turns summer time on, and the half-hour shift is stored both as Interval.CODE_30
        // and as 30 in byte 2 of the encoded block.
        SettingsFixture.tap(editor, R.string.key_dev_system_summertime);
        assertEquals(Interval.CODE_30, AppGlobals.settings.watchSettings.updateInterval);
        assertEquals(30, AppGlobals.settings.watchSettings.toBytes()[2]);
    }

    @Test
    public void aLapMadeInTheLapListIsStoredAndChosenForASport() {
        // The path to a new lap runs auto-lap top page, then lap list, then its first row, then
        // the lap setting screen. Each next() call fetches the screen the previous tap started.
        SettingsFixture.tap(editor, R.string.key_dev_measure_atlap);
        ActivityATLapTop top = SettingsFixture.next(ActivityATLapTop.class);
        SettingsFixture.tap(SettingsFixture.page(top, R.id.preferences_container), R.string.key_dev_atlap_settings_list);
        ActivityATLapList list = SettingsFixture.next(ActivityATLapList.class);
        list.listView.performItemClick(null, 0, 0);
        ActivityATLapSetting setting = SettingsFixture.next(ActivityATLapSetting.class);
        ((EditText) setting.findViewById(R.id.name_value)).setText("LAP");

        // Its first lap: by distance, 2.5 km; 0.0 km is refused.
        setting.lapGroup.getPreference(0).rightButtonClickListener.onClick(null);
        // The right-hand button on the first lap row opens that lap's detail screen.
        ActivityATLapDetailSetting detail = SettingsFixture.next(ActivityATLapDetailSetting.class);
        CustomPreferenceFragment page = SettingsFixture.page(detail, R.id.pace_fragment_container);
        SettingsFixture.choose(page, R.string.key_dev_atlap_detail_menu_separate_way, R.string.STR_14_03_01_01_00);
        AlertDialog range = SettingsFixture.tap(page, R.string.key_dev_atlap_detail_menu_separate_value);
        // pick reports whether the dialog took the value, so false here means nothing was stored
        // for 0.0 km.
        assertFalse(SettingsFixture.pick(range, 0, 0));
        // The two wheels give whole and tenth kilometres, so 2 and 5 give 2.5 km, which the next
        // lines read back as 2500 m.
        assertTrue(SettingsFixture.pick(range, 2, 5));
        // The lap being edited is read from the logger's first entry, before the list is saved.
        Parameter lap = AppGlobals.logger.entries.get(0);
        assertEquals(LapUnitType.DISTANCE, lap.unit);
        assertEquals(2500, lap.getThreshold(SettingKey.CHANNEL));
        detail.onBackPressed();
        SettingsFixture.back(setting);
        // The named list reaches autoLapRecords only through this save; the name typed earlier is
        // checked in it.
        SettingsFixture.click(setting.saveButton);
        assertEquals("LAP", AppGlobals.settings.autoLapRecords.get(0).name);

        // Chosen for running on the auto-lap screen.
        SettingsFixture.tap(editor, R.string.key_dev_measure_atlap);
        // The auto-lap top page is opened again so that the saved list can be chosen by name for
        // running.
        top = SettingsFixture.next(ActivityATLapTop.class);
        SettingsFixture.choose(SettingsFixture.page(top, R.id.preferences_container), R.string.key_dev_atlap_activity_run, "LAP");
        // Running is workout entry 0. Choosing LAP sets its primary mode, and its first value is
        // 0, the same position at which LAP was saved.
        assertEquals(PrimaryMode.VALUE_1, AppGlobals.settings.workoutData.get(0).primaryMode);
        assertEquals(0, AppGlobals.settings.workoutData.get(0).firstValue);
    }

    @Test
    public void aScreenRowAndTheHeartRateMonitorSwitchAreStored() {
        SettingsFixture.tap(editor, R.string.key_dev_measure_screen_setting);
        ActivityScreenSetting screens = SettingsFixture.next(ActivityScreenSetting.class);
        ListView rows = screens.findViewById(R.id.screen_setting_list);
        // Rows are matched by item id, not position. If no row carries the quick-view key, nothing
        // is clicked and the next() below has no screen to return.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemIdAtPosition(i) == R.string.pref_key_screen_quick_view_type) {
                rows.performItemClick(null, i, R.string.pref_key_screen_quick_view_type);
            }
        }
        ActivityScreenDetail detail = SettingsFixture.next(ActivityScreenDetail.class);
        SettingsFixture.tap(SettingsFixture.page(detail, R.id.container), R.string.key_dev_screen_nomal_detail_select_lap);
        // Tapping the lap row on the quick-view detail page puts ScreenItem.EIGHTH into slot 1 of
        // the screen settings.
        assertEquals(ScreenItem.EIGHTH, AppGlobals.settings.screenSettings.slots.get(1).type);

        SettingsFixture.tap(editor, R.string.key_dev_measure_hrmonitor);
        ActivityHRMoniterTop monitor = SettingsFixture.next(ActivityHRMoniterTop.class);
        // The tap flips the enable switch. The monitor mode read back is DISABLED, so the switch
        // started out on in the settings read from the watch.
        SettingsFixture.tap(SettingsFixture.page(monitor, R.id.preferences_container), R.string.key_dev_hrmonitor_enable);
        assertEquals(HrmMonitorMode.DISABLED, AppGlobals.settings.gpsData.format);
    }

    @Test
    public void anIntervalProgrammeIsStoredWithItsDistanceStep() {
        SettingsFixture.tap(editor, R.string.key_dev_measure_interval);
        // Row 0 of the interval list opens the programme setting screen for a new programme.
        SettingsFixture.next(ActivityIntervalList.class).listView.performItemClick(null, 0, 0);
        ActivityIntervalSetting setting = SettingsFixture.next(ActivityIntervalSetting.class);
        ((EditText) setting.findViewById(R.id.interval_name)).setText("RUN");

        // Its step: by distance, 2.5 km; 0.0 km is refused.
        setting.group.getPreference(0).rightButtonClickListener.onClick(null);
        ActivityIntervalDetailSetting detail = SettingsFixture.next(ActivityIntervalDetailSetting.class);
        CustomPreferenceFragment page = SettingsFixture.page(detail, R.id.content);
        // Choosing the distance type for the step makes the range dialog below take kilometres.
        SettingsFixture.choose(page, R.string.title_interval_settings_1, R.string.interval_type_distance);
        AlertDialog range = SettingsFixture.tap(page, R.string.title_time_interval_1);
        assertFalse(SettingsFixture.pick(range, 0, 0));
        assertTrue(SettingsFixture.pick(range, 2, 5));
        detail.onBackPressed();
        SettingsFixture.back(setting);
        // The programme is added to intervalProfiles only when this save button is clicked, after
        // both pages have been closed.
        SettingsFixture.click(setting.findViewById(R.id.deviceSettingSaveButton));

        ConfigProfile saved = AppGlobals.settings.intervalProfiles.get(0);
        assertEquals("RUN", saved.name);
        assertEquals(RepeatMode.SECOND, saved.settings.get(0).mode);
        assertEquals(2500, saved.settings.get(0).getPrimaryValue(SettingKey.SHIFTED));
    }

    @Test
    public void aTargetPaceIsStoredAndItsNameIsNotTakenTwice() {
        SettingsFixture.tap(editor, R.string.key_dev_measure_targetpace);
        ActivityTargetPaceTop top = SettingsFixture.next(ActivityTargetPaceTop.class);
        SettingsFixture.tap(SettingsFixture.page(top, R.id.frame_content), R.string.activity_target_pace_list);
        ActivityTargetPaceList list = SettingsFixture.next(ActivityTargetPaceList.class);
        list.paceListView.performItemClick(null, 0, 0);
        ActivityTargetPaceSetting setting = SettingsFixture.next(ActivityTargetPaceSetting.class);
        // The confirm button stays disabled until a name is entered.
        assertFalse(setting.findViewById(R.id.button_confirm).isEnabled());   // no name yet
        ((EditText) setting.findViewById(R.id.edit_name)).setText("EASY");
        // A target time of 1 h 30 min.
        CustomPreferenceFragment page = setting.getListFragment();
        SettingsFixture.tap(page, R.string.key_dev_targetpace_detail_menu_range);
        // Hours and minutes: 1 h 30 min is stored as 90 minutes in byte 38 of the encoded profile.
        SettingsFixture.pick(SettingsFixture.tap(page, R.string.key_dev_targetpace_detail_menu_range_value), 1, 30);
        SettingsFixture.click(setting.findViewById(R.id.button_confirm));
        DeviceProfile stored = AppGlobals.settings.targetPaces.get(0);
        assertEquals("EASY", stored.name);
        assertEquals(90, stored.toBytes()[38]);

        // A second list row is opened and given the saved name again. Confirm stays disabled, so
        // two target paces cannot share a name.
        list.paceListView.performItemClick(null, 1, 1);
        setting = SettingsFixture.next(ActivityTargetPaceSetting.class);
        ((EditText) setting.findViewById(R.id.edit_name)).setText("EASY");
        assertFalse(setting.findViewById(R.id.button_confirm).isEnabled());
    }

    @Test
    public void aWaypointPlacedOnTheMapIsStoredAndChosenForAKey() {
        SettingsFixture.tap(editor, R.string.key_dev_measure_waypoint);
        ActivityWaypointTop top = SettingsFixture.next(ActivityWaypointTop.class);
        SettingsFixture.tap(SettingsFixture.page(top, R.id.preferenceCustomLayout), R.string.waypoints);
        ActivityWaypointList list = SettingsFixture.next(ActivityWaypointList.class);
        // Row 1 is tapped to open a new waypoint's setting screen.
        list.listView.performItemClick(null, 1, 1);
        ActivityWaypointSetting setting = SettingsFixture.next(ActivityWaypointSetting.class);
        ((EditText) setting.findViewById(R.id.lapNameText)).setText("PARK");
        assertFalse(setting.saveButton.isEnabled());   // not placed yet
        // A long press on the map places the point, and only then is save enabled.
        setting.mapFragment.getView().performLongClick();
        SettingsFixture.click(setting.saveButton);
        assertEquals("PARK", AppGlobals.settings.waypoints.get(0).name);

        SettingsFixture.tap(editor, R.string.key_dev_measure_waypoint);
        top = SettingsFixture.next(ActivityWaypointTop.class);
        // Cycling is workout entry 2. Choosing PARK sets its fourth mode and value, with the value
        // 0 matching PARK's position in the waypoint list.
        SettingsFixture.choose(SettingsFixture.page(top, R.id.preferenceCustomLayout), R.string.key_dev_waypoint_activity_bike, "PARK");
        assertEquals(QuaternaryMode.VALUE_1, AppGlobals.settings.workoutData.get(2).quaternaryMode);
        assertEquals(0, AppGlobals.settings.workoutData.get(2).fourthValue);
    }
}
