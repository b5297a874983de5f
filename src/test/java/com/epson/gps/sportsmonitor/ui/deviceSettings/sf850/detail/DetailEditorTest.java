package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.app.Fragment;
import android.app.FragmentManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.a.d.packet.SettingMode;
import com.epson.gps.data.SettingKey;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.protocol.command.SettingValue;
import com.epson.gps.setting.LapUnitType;
import com.epson.gps.setting.Record;
import com.epson.gps.setting.RecordKind;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceGroup;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceScreen;

import com.epson.gps.clock.format.Source;
import com.epson.gps.common.app.BaseFragment2;
import com.epson.gps.protocol.command.DuplexMode;
import com.epson.gps.protocol.command.GpsSettings;
import com.epson.gps.protocol.command.Rate;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.ActivityDeviceSettingEdit;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.ActivityDeviceSettingMenu;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.actsetting.ActivityActSetting;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.alarmsetting.ActivityAlarmSetting;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement.ActivityMeasurement;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.system.ActivitySystemSetting;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceFragment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;

/** The sf850 editor's pages, reached from the settings read from an A660: what is chosen in their rows and dialogs lands in the packets written to the watch. */
@RunWith(RobolectricTestRunner.class)
public class DetailEditorTest {
    private final WatchStandIn watch = new WatchStandIn("00:11:22:33:44:55", "WAT-1", "X12345  FA11612E");
    private CustomPreferenceFragment editor;
    private DeviceSettings settings;

    @Before
    public void setUp() {
        SettingsFixture.attach(watch);
        editor = SettingsFixture.page(SettingsFixture.menu(ActivityDeviceSettingMenu.class, R.id.menu_list, 1, ActivityDeviceSettingEdit.class), R.id.fragment_container);
        // This is taken after the editor has opened. Every assertion reads this same object, so it
        // sees only changes the editor makes to it in place.
        settings = AppGlobals.gpsState;
    }

    @After
    public void tearDown() {
        SettingsFixture.detach();
    }

    /** Taps the editor's row that opens this screen: the page it shows. */
    private <T extends Activity> CustomPreferenceFragment open(int row, Class<T> screen) {
        SettingsFixture.tapRow(editor, row);
        // The started screen shows its page in fragment_container, the same container id the
        // editor uses.
        return SettingsFixture.page(SettingsFixture.next(screen), R.id.fragment_container);
    }

    /** The page a row of this page pushed over it. */
    private static CustomPreferenceFragment pushed(CustomPreferenceFragment page) {
        // This returns whatever fragment currently fills the container, so it gives the page just
        // pushed only when called before back pops it.
        return SettingsFixture.page(page.getActivity(), R.id.fragment_container);
    }

    @Test
    public void measurementTargetAndHeartRateZoneAreStored() {
        CustomPreferenceFragment page = open(0, ActivityMeasurement.class);
        // The head of group 0 is fetched once; the assertions below rely on the editor updating
        // this object rather than replacing it.
        GpsSettings head = settings.groups.get(0).head;
        // A zone target turns heart rate on; its zones then open.
        SettingsFixture.choose(page, R.string.key_dev_measure_target, R.string.STR_GPS_SET_01_10_01);
        // A zone target sets two things at once: precision LEVEL, and the heart-rate mode switched
        // ON.
        assertEquals(Rate.LEVEL, head.precision);
        assertEquals(DuplexMode.ON, head.mode);
        SettingsFixture.tap(page, R.string.key_dev_measure_hrzone_list);
        AlertDialog zone2 = SettingsFixture.tap(pushed(page), R.string.key_dev_user_hrzone2);
        // A lower bound above the upper one is refused, so pick returns false and nothing is
        // stored.
        assertFalse(SettingsFixture.pick(zone2, 130, 110));
        assertTrue(SettingsFixture.pick(zone2, 110, 130));
        assertEquals(110, settings.profile.getEntries().get(1).endValue);
        assertEquals(130, settings.profile.getEntries().get(1).startValue);
        // The zone page is popped so that the measurement page's rows can be tapped again.
        back(page);

        // Heart rate off drops the zone target; a time target is byte 3's code 4.
        SettingsFixture.tap(page, R.string.key_dev_measure_hr_setting);
        // Switching heart rate off resets the mode and also clears the precision that the zone
        // target had set.
        assertEquals(DuplexMode.OFF, head.mode);
        assertEquals(Rate.NONE, head.precision);
        SettingsFixture.choose(page, R.string.key_dev_measure_target, R.string.STR_GPS_SET_01_13_01);
        assertEquals(4, head.toBytes()[3]);
    }

    @Test
    public void activityTrackerChoicesAreEncoded() {
        CustomPreferenceFragment page = open(1, ActivityActSetting.class);
        SettingsFixture.choose(page, R.string.act_set_activity, R.string.activity_setting_hr);
        // The single wheel gives the display time, 7, which is written to byte 16.
        SettingsFixture.pick(SettingsFixture.tap(page, R.string.act_setting_display_time), 7);
        // A daily target of 120 hundreds is 12000.
        SettingsFixture.pick(SettingsFixture.tap(page, R.string.activity_setting_target), 120, 0);
        assertEquals(Source.HR, settings.alarms.alertMode);
        // Alert mode HR is code 1 at byte 15, the display time byte 16; the daily target (hundreds) is at byte 8 of the status record.
        assertEquals(1, settings.alarms.toBytes()[15]);
        assertEquals(7, settings.alarms.toBytes()[16]);
        byte[] status = settings.status.toBytes();
        // The target is two bytes, low byte first: 12000 = 0x2EE0, so byte 8 holds 0xE0 and byte 9
        // holds 0x2E. The & 0xff is needed because Java bytes are signed, and 0xE0 would otherwise
        // read as −32.
        assertEquals(12000, (status[8] & 0xff) | (status[9] & 0xff) << 8);

        // The activity window, switched on, starts at 7:30 pm: hour and minute are bytes 0 and 1 of the time packet.
        SettingsFixture.tap(page, R.string.set_sensor_reset);
        CustomPreferenceFragment window = pushed(page);
        // Tapping the default-mode row switches the activity window on, which is needed before its
        // start time is set.
        SettingsFixture.tap(window, R.string.prefkey_activitydefaultmode);
        // The third wheel picks pm, so 7:30 pm is stored in 24-hour form as 19 and 30.
        SettingsFixture.pick(SettingsFixture.tap(window, R.string.prefkey_activitybegintime), 7, 30, 1);
        assertEquals(19, settings.sensors.toBytes()[0]);
        assertEquals(30, settings.sensors.toBytes()[1]);
    }

    @Test
    public void alarmChoicesAreEncoded() {
        CustomPreferenceFragment page = open(2, ActivityAlarmSetting.class);
        SettingsFixture.choose(page, R.string.key_dev_alarm_device, R.string.schedule_mode_smart);
        // The notice-time row is matched by its displayed text, built from the two strings joined
        // just as the page shows them.
        SettingsFixture.choose(page, R.string.key_dev_alarm_notice_time, page.getString(R.string.duration_long) + page.getString(R.string.time_unit_minute));
        // Smart ring mode is code 1 at byte 29; the snooze minutes are byte 30.
        assertEquals(1, settings.goals.toBytes()[29]);
        assertEquals(60, settings.goals.toBytes()[30]);

        // The first alarm: Monday and Wednesday taken off its days (all by default), a 15-minute snooze (the picker steps in fives).
        SettingsFixture.tap(page, R.string.key_dev_alarm_list);
        // Row 0 of the alarm list opens the first alarm's page.
        row(page, R.id.alarm_list, 0);
        CustomPreferenceFragment alarm = pushed(page);
        AlertDialog days = SettingsFixture.tap(alarm, R.string.prefkey_alarmday);
        // Each check toggles one day. Because all days start checked, these two clear Monday and
        // Wednesday.
        SettingsFixture.check(days, page.getString(R.string.prefkey_alarm_mon));
        SettingsFixture.check(days, page.getString(R.string.prefkey_alarm_wed));
        SettingsFixture.press(days, DialogInterface.BUTTON_POSITIVE);
        // Index 3 on a wheel that steps in fives gives 3 × 5 = 15 minutes.
        SettingsFixture.pick(SettingsFixture.tap(alarm, R.string.prefkey_alarmsnooze), 3);
        // Slot 0 holds kind, day flags (Monday 0x40 ... Sunday 0x01), hour, minute and snooze.
        assertEquals(0x2F, settings.goals.toBytes()[1]);
        // After kind, days, hour and minute, byte 4 holds the snooze value.
        assertEquals(15, settings.goals.toBytes()[4]);
    }

    @Test
    public void systemChoicesAreEncoded() {
        CustomPreferenceFragment page = open(4, ActivitySystemSetting.class);
        SettingsFixture.choose(page, R.string.im_device_setting_detail_system_item_units, R.string.im_device_setting_detail_system_item_units_miles_and_mph);
        SettingsFixture.choose(page, R.string.im_device_setting_detail_system_item_display_contrast, R.string.im_device_setting_detail_system_item_display_contrast_light);
        // Imperial units are code 1 at byte 0; contrast light is 3 at byte 9.
        assertEquals(1, settings.alarms.toBytes()[0]);
        assertEquals(3, settings.alarms.toBytes()[9]);
    }

    @Test
    public void anIntervalProgrammeIsStoredWithItsDistanceStep() {
        CustomPreferenceFragment page = open(0, ActivityMeasurement.class);
        // This target is chosen before the interval list row is tapped; openFirstStep repeats the
        // same steps.
        SettingsFixture.choose(page, R.string.key_dev_measure_target, R.string.STR_GPS_SET_01_16_01);
        SettingsFixture.tap(page, R.string.key_dev_measure_interval_list);
        row(page, R.id.waypoint_list, 0);
        CustomPreferenceFragment programme = pushed(page);
        ((EditText) programme.getView().findViewById(R.id.editText_field)).setText("RUN1");

        // Its first step: by distance, 2.5 km; 0.0 km is refused.
        ((CustomPreferenceGroup) programme.findPreferenceByResId(R.string.custom01_items)).getPreference(0).rightButtonClickListener.onClick(null);
        // The step editor is pushed onto the same activity, so pushed(page) returns it, not the
        // programme page.
        CustomPreferenceFragment step = pushed(page);
        SettingsFixture.choose(step, R.string.key_dev_interval_detail_menu_sprint_separate_way, R.string.interval_type_distance_option);
        AlertDialog range = SettingsFixture.tap(step, R.string.key_dev_interval_detail_menu_sprint_value);
        assertFalse(SettingsFixture.pick(range, 0, 0));
        assertTrue(SettingsFixture.pick(range, 2, 5));
        back(page);
        // button_left adds the programme to counters of group 0; the name typed above is checked
        // there.
        SettingsFixture.click(programme.getView().findViewById(R.id.button_left));

        ConfigProfile saved = settings.groups.get(0).counters.get(0);
        assertEquals("RUN1", saved.name);
        // Byte 0 is 1 for a distance step; the distance is kept in 1/256 m.
        assertEquals(1, saved.settings.get(0).toBytes()[0]);
        // 1/256 m means 2.5 km is 2500 × 256 = 640000 in the RAW value.
        assertEquals(2500 << 8, saved.settings.get(0).getPrimaryValue(SettingKey.RAW));
    }

    @Test
    public void aProgrammeWithATimedStepShowsItsTimeAfterTurningThePhone() {
        CustomPreferenceFragment page = open(0, ActivityMeasurement.class);
        CustomPreferenceFragment programme = openFirstStep(page);
        // The step gets a running target, so its row has a time to show.
        SettingsFixture.choose(pushed(page), R.string.key_dev_interval_detail_menu_sprint_target, R.string.state_running);
        back(page);
        // Its step's row (under the name and the group's header) shows the step's time.
        ListView rows = programme.getView().findViewById(R.id.list);
        // Passing null builds a fresh row view from the adapter; its time text is captured before
        // the rotation.
        TextView time = rows.getAdapter().getView(2, null, rows).findViewById(R.id.bottom_ltext2);
        String shown = time.getText().toString();

        turnThePhone(programme);
        // After turning, the same view must still show the text it had.
        assertEquals(shown, time.getText().toString());
    }

    @Test
    public void anIntervalStepShowsBothItsPartsAfterTurningThePhone() {
        CustomPreferenceFragment page = open(0, ActivityMeasurement.class);
        openFirstStep(page);
        CustomPreferenceFragment step = pushed(page);
        // Its first part by distance, 2.5 km; the second part as it was.
        SettingsFixture.choose(step, R.string.key_dev_interval_detail_menu_sprint_separate_way, R.string.interval_type_distance_option);
        assertTrue(SettingsFixture.pick(SettingsFixture.tap(step, R.string.key_dev_interval_detail_menu_sprint_value), 2, 5));
        // Both summaries are read before turning. summary rebuilds each row from the adapter, so
        // the reads after turning reflect the page's state at that point.
        String first = summary(step, R.string.key_dev_interval_detail_menu_sprint_value);
        String second = summary(step, R.string.key_dev_interval_detail_menu_rest_value);

        turnThePhone(step);
        assertEquals(first, summary(step, R.string.key_dev_interval_detail_menu_sprint_value));
        assertEquals(second, summary(step, R.string.key_dev_interval_detail_menu_rest_value));
    }

    @Test
    public void aLapListIsStoredWithItsDistance() {
        CustomPreferenceFragment page = open(0, ActivityMeasurement.class);
        SettingsFixture.tap(page, R.string.key_dev_measure_atlap_list);
        // Row 0 of the lap list opens a new lap list for editing.
        row(page, R.id.fs_lap_list, 0);
        CustomPreferenceFragment laps = pushed(page);
        ((EditText) laps.getView().findViewById(R.id.preference_name)).setText("TEMPO");

        // Its first lap: by distance, 2.5 km; 0.0 km is refused.
        ((CustomPreferenceGroup) laps.findPreferenceByResId(R.string.key_pref_group)).getPreference(0).rightButtonClickListener.onClick(null);
        CustomPreferenceFragment lap = pushed(page);
        // Choosing distance for the lap makes the range dialog below take kilometres.
        SettingsFixture.choose(lap, R.string.KEY_LAP_LIST, R.string.DTID_DISTANCE);
        AlertDialog range = SettingsFixture.tap(lap, R.string.KEY_LAP_RANGE);
        assertFalse(SettingsFixture.pick(range, 0, 0));
        assertTrue(SettingsFixture.pick(range, 2, 5));
        back(page);
        // This button adds the list to flags of group 0, which the next lines read.
        SettingsFixture.click(laps.getView().findViewById(R.id.control_layout_preference_save));

        Record stored = settings.groups.get(0).flags.get(0);
        assertEquals("TEMPO", stored.name);
        // A list saved with a name is stored as kind NAMED, and its first lap as DISTANCE with
        // 2500 m.
        assertEquals(RecordKind.NAMED, stored.kind);
        assertEquals(LapUnitType.DISTANCE, stored.entries.get(0).unit);
        assertEquals(2500, stored.entries.get(0).getThreshold(SettingKey.CHANNEL));
    }

    @Test
    public void aTargetPaceIsStoredWithItsRate() {
        CustomPreferenceFragment page = open(0, ActivityMeasurement.class);
        // This target is chosen before the target pace list row is tapped.
        SettingsFixture.choose(page, R.string.key_dev_measure_target, R.string.STR_GPS_SET_01_12_01);
        SettingsFixture.tap(page, R.string.key_dev_measure_target_pace_list);
        row(page, R.id.list_view, 0);
        CustomPreferenceFragment pace = pushed(page);
        ((EditText) pace.getView().findViewById(R.id.edit_pace_name)).setText("TEMPO");

        // Its first entry: a rate of 12.
        ((CustomPreferenceGroup) pace.findPreferenceByResId(R.string.key_dev_targetpace_detail_menu_group)).getPreference(0).rightButtonClickListener.onClick(null);
        CustomPreferenceFragment entry = pushed(page);
        SettingsFixture.choose(entry, R.string.key_dev_targetpace_detail_menu_separate_way, R.string.STR_PACE_04_02_03);
        // A rate of 12 with 0 on the second wheel is stored as the entry's rate, with mode RATE.
        SettingsFixture.pick(SettingsFixture.tap(entry, R.string.key_dev_targetpace_detail_menu_interval_value), 12, 0);
        back(page);
        SettingsFixture.click(pace.getView().findViewById(R.id.btn_save_pace));

        DeviceProfile stored = settings.groups.get(0).thresholds.get(0);
        assertEquals("TEMPO", stored.name);
        assertEquals(SettingMode.RATE, stored.entries.get(0).mode);
        assertEquals(12, stored.entries.get(0).rate);
    }

    @Test
    public void anItemChosenForADisplayLineIsStored() {
        CustomPreferenceFragment page = open(0, ActivityMeasurement.class);
        SettingsFixture.tap(page, R.string.key_dev_measure_screen_setting);
        ListView screens = page.getActivity().findViewById(R.id.dsd_lst);
        // The screen row is found by item id, not position, and clicked with that id.
        for (int i = 0; i < screens.getCount(); i++) {
            if (screens.getItemIdAtPosition(i) == R.string.key_dev_screeen_nomal1) {
                screens.performItemClick(null, i, screens.getItemIdAtPosition(i));
            }
        }
        // Its second location's page (a row keyed by view id).
        CustomPreferenceScreen display = pushed(page).preferenceManager.preferenceScreen;
        // Preferences are matched by keyResId; for this row that key is a view id, not a string
        // key.
        for (int i = 0; i < display.getPreferenceCount(); i++) {
            if (display.getPreference(i).keyResId == R.id.d0ss_est02d02_pref3) {
                display.getPreference(i).rightButtonClickListener.onClick(null);
            }
        }
        SettingsFixture.choose(pushed(page), R.string.key_dev_screen_detail_line_1st, R.string.watch_item_name_05);
        assertEquals(SettingValue.ITEM_5, settings.groups.get(0).head.blocks.get(0).getFirstSetting());
    }

    @Test
    public void aWaypointPlacedOnTheMapIsListedByName() {
        CustomPreferenceFragment page = open(0, ActivityMeasurement.class);
        SettingsFixture.tap(page, R.string.key_dev_measure_waypoint_list);
        row(page, R.id.waypoint_list, 1);   // under the header
        // The waypoint editor is a plain Fragment in the container, so it is fetched through the
        // fragment manager rather than through pushed.
        Fragment edit = page.getActivity().getFragmentManager().findFragmentById(R.id.fragment_container);
        ((EditText) edit.getView().findViewById(R.id.name)).setText("HOME");
        // The map is a child fragment of the editor; a long press on its view places the point,
        // and only then can it be saved.
        edit.getChildFragmentManager().findFragmentById(R.id.map).getView().performLongClick();
        SettingsFixture.click(edit.getView().findViewById(R.id.button_save));

        assertEquals("HOME", settings.waypoints.get(0).name);
        ListView list = page.getActivity().findViewById(R.id.waypoint_list);
        // Row 1 of the list, under the header, shows the saved name in its header text.
        assertEquals("HOME", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.header_text)).getText().toString());
    }

    @Test
    @Config(shadows = OneLineGeocoder.class)
    public void aWaypointsRowShowsTheAddressOfItsPlace() {
        CustomPreferenceFragment page = open(0, ActivityMeasurement.class);
        SettingsFixture.tap(page, R.string.key_dev_measure_waypoint_list);
        row(page, R.id.waypoint_list, 1);
        Fragment edit = page.getActivity().getFragmentManager().findFragmentById(R.id.fragment_container);
        ((EditText) edit.getView().findViewById(R.id.name)).setText("HOME");
        edit.getChildFragmentManager().findFragmentById(R.id.map).getView().performLongClick();
        SettingsFixture.click(edit.getView().findViewById(R.id.button_save));

        ListView list = page.getActivity().findViewById(R.id.waypoint_list);
        list.getAdapter().getView(1, null, list);   // its first showing looks the address up
        // The lookup finishes later, so fresh row views are polled for up to 10 s until the
        // address field is no longer empty.
        GattStandIn.await(() -> ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.header_divider)).length() > 0, 10_000);
        assertEquals("1 Harbour Street", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.header_divider)).getText().toString());
    }

    /** The phone's geocoder, which finds a one-line address for any place. */
    @Implements(Geocoder.class)
    public static class OneLineGeocoder {
        /**
         * This replaces the platform lookup. It ignores the coordinates and maxResults and always
         * returns one address whose first line is fixed.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "1 Harbour Street");
            return Collections.singletonList(address);
        }
    }

    /** Opens the first interval programme of a timed measurement, and the editor of its first step; returns the programme's page. */
    private static CustomPreferenceFragment openFirstStep(CustomPreferenceFragment page) {
        SettingsFixture.choose(page, R.string.key_dev_measure_target, R.string.STR_GPS_SET_01_16_01);
        SettingsFixture.tap(page, R.string.key_dev_measure_interval_list);
        row(page, R.id.waypoint_list, 0);
        // The programme page is returned; the step editor opened next is reached with
        // pushed(page).
        CustomPreferenceFragment programme = pushed(page);
        ((CustomPreferenceGroup) programme.findPreferenceByResId(R.string.custom01_items)).getPreference(0).rightButtonClickListener.onClick(null);
        return programme;
    }

    /** Turns the phone to landscape; the manifest has the activity handle the change itself. */
    private static void turnThePhone(Fragment page) {
        // The copy keeps every other setting of the current configuration, so only the orientation
        // differs.
        Configuration landscape = new Configuration(page.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Calling the handler directly means the activity is not recreated; the page and its views
        // stay the same objects across the turn.
        page.getActivity().onConfigurationChanged(landscape);
    }

    /** The summary line of this key's row, as the page draws it. */
    private static String summary(CustomPreferenceFragment page, int key) {
        ListView rows = page.getView().findViewById(R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The comparison is by identity against the page's own preference. If no row holds it,
            // the method returns null.
            if (rows.getAdapter().getItem(i) == page.findPreferenceByResId(key)) {
                return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.summary)).getText().toString();
            }
        }
        return null;
    }

    /** Taps a row of the list a page pushed, and shows what it opens. */
    private static void row(CustomPreferenceFragment page, int list, int position) {
        ((ListView) page.getActivity().findViewById(list)).performItemClick(null, position, position);
        // The click posts its fragment work, and idling runs it so that the pushed page is in the
        // container before it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The back key: the page pushed last returns to the one under it (the app's check, then the platform's pop, which Robolectric's onBackPressed leaves out). */
    private static void back(CustomPreferenceFragment page) {
        FragmentManager pages = page.getActivity().getFragmentManager();
        // The top fragment must be a BaseFragment2. If it blocks dismissal, nothing is popped and
        // the page stays where it is.
        if (!((BaseFragment2) pages.findFragmentById(R.id.fragment_container)).isDismissBlocked()) {
            // The pop runs immediately, not queued, so the lower page is back in the container
            // when this returns.
            pages.popBackStackImmediate();
        }
        // Idling for a second lets work posted with a delay during the return run before the
        // caller's next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
