package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.data.interval.ConfigFrame36;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.protocol.command.DuplexMode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement.ActivityMeasurement;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** sf850 interval step editor: the edits land in the 36-byte interval frame sent to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class IntervalEditorTest {
    private DeviceSettings settings;
    private ConfigFrame36 frame;

    @Before
    public void setUp() {
        settings = SettingsFixture.readA660();
        frame = (ConfigFrame36) SettingsDefaults.createHeaderItem(Mode.METRIC);
        AppGlobals.dataStore = frame;
    }

    private IntervalSettingFragment open() {
        Bundle args = new Bundle();
        args.putInt("ARGUMENT_KEY_INDEX", 0);
        args.putIntArray("interval_intent_key_interval_repeat_times", new int[] {1, 1});
        return SettingsFixture.show(new IntervalSettingFragment(), args);
    }

    @Test
    public void distanceStepIsEncodedInMetres() {
        IntervalSettingFragment editor = open();
        ((CustomListDialogPreference) editor.findPreferenceByResId(
                R.string.key_dev_interval_detail_menu_sprint_separate_way))
                .setValue(R.string.interval_type_distance_option);
        ((CustomNumberRangePickerDialogPreference) editor.findPreferenceByResId(
                R.string.key_dev_interval_detail_menu_sprint_value)).setValues(new int[] {2, 5});

        byte[] packet = frame.toBytes();
        assertNotNull(packet);
        // Byte 0 is 1 for a distance step; the distance is stored in 1/256 m.
        assertEquals(1, packet[0]);
        assertEquals(2500 << 8, frame.getPrimaryValue(com.epson.gps.data.SettingKey.RAW));
    }

    @Test
    public void heartRateZoneTargetTurnsHeartRateOnAndKeepsTheZone() {
        settings.groups.get(0).head.mode = DuplexMode.OFF;
        IntervalSettingFragment editor = open();
        ((CustomListDialogPreference) editor.findPreferenceByResId(
                R.string.key_dev_interval_detail_menu_sprint_target)).setValue(R.string.state_walking);
        CustomListDialogPreference zone = (CustomListDialogPreference) editor.findPreferenceByResId(
                R.string.key_dev_interval_detail_menu_sprint_hrzone);
        assertTrue(zone.isEnabled());
        zone.setValue(R.string.fianl_start_duration2);

        assertEquals(DuplexMode.ON, settings.groups.get(0).head.mode);
        byte[] packet = frame.toBytes();
        assertEquals(1, packet[16]);
        assertEquals(3, packet[20]);
        // The pace row stays disabled while the zone is the target.
        assertFalse(editor.findPreferenceByResId(R.string.key_dev_interval_detail_menu_sprint_pace).isEnabled());
    }

    @Test
    public void namedIntervalProgramIsSavedToTheSportPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMeasurement.class);
        Activity activity = Robolectric.buildActivity(ActivityMeasurement.class, intent).setup().get();
        MeasurementFragment list = new MeasurementFragment();
        Bundle args = new Bundle();
        args.putInt("ARGUMENT_KEY_MEASUREMENT_TYPE", 0);
        list.setArguments(args);
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment_container, list).commit();
        shadowOf(Looper.getMainLooper()).idle();
        list.listView.performItemClick(list.listView, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        IntervalSettingsFragment program =
                (IntervalSettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        ((EditText) program.getView().findViewById(R.id.editText_field)).setText("RUN1");
        program.getView().findViewById(R.id.button_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ConfigProfile saved = settings.groups.get(0).counters.get(1);
        assertNotNull(saved);
        assertEquals("RUN1", saved.name);
        byte[] packet = saved.toBytes();
        assertNotNull(packet);
        assertEquals('R', packet[0]);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof MeasurementFragment);
    }
}
