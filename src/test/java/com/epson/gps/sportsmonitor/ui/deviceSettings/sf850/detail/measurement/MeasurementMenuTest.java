package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;

import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.data.interval.FlagState;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.protocol.command.DuplexMode;
import com.epson.gps.protocol.command.GpsSettings;
import com.epson.gps.protocol.command.Rate;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;

import static org.robolectric.Shadows.shadowOf;

/** sf850 per-sport measurement page: a choice made on the page lands in the packet written to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MeasurementMenuTest {
    private DeviceSettings settings;

    @Before
    public void setUp() {
        settings = SettingsFixture.readA660();
    }

    private MeasurementSettingsFragment2 open(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMeasurement.class)
                .putExtra("KEY_DEVICE_EDIT_MENU", page);
        return SettingsFixture.open(ActivityMeasurement.class, intent);
    }

    @Test
    public void chosenTargetAndTimeAreEncodedInTheHead() {
        MeasurementSettingsFragment2 menu = open(0);
        assertNotNull(menu);
        CustomListDialogPreference target =
                (CustomListDialogPreference) menu.findPreferenceByResId(R.string.key_dev_measure_target);
        target.setValue(R.string.STR_GPS_SET_01_13_01);

        GpsSettings head = settings.groups.get(0).head;
        assertEquals(Rate.TIME, head.precision);
        byte[] packet = head.toBytes();
        assertNotNull(packet);
        // Byte 3 holds the target type: none, zone, interval, pace, time, distance.
        assertEquals(4, packet[3]);
    }

    @Test
    public void turningHeartRateOffDropsTheZoneTargetAndZoneSteps() {
        GpsSettings head = settings.groups.get(0).head;
        head.mode = DuplexMode.ON;
        head.precision = Rate.LEVEL;
        ConfigProfile intervals = SettingsDefaults.createItemGroup(Mode.METRIC);
        GpsConfig step = intervals.settings.get(0);
        step.firstState = FlagState.LEVEL;
        settings.groups.get(0).counters.put(0, intervals);

        MeasurementSettingsFragment2 menu = open(0);
        CustomPreference heartRate = menu.findPreferenceByResId(R.string.key_dev_measure_hr_setting);
        heartRate.performClick(null);

        assertEquals(DuplexMode.OFF, head.mode);
        assertEquals(Rate.NONE, head.precision);
        assertEquals(FlagState.DEFAULT, step.firstState);
    }

    @Test
    public void heartRateZoneEditedFromThePageIsStoredInTheProfile() {
        MeasurementSettingsFragment2 menu = open(0);
        menu.findPreferenceByResId(R.string.key_dev_measure_hrzone_list).clickListener.onPreferenceClick();
        shadowOf(Looper.getMainLooper()).idle();
        MeasurementSettingsFragment zones = (MeasurementSettingsFragment)
                menu.getFragmentManager().findFragmentById(R.id.fragment_container);
        CustomNumberRangePickerDialogPreference zone2 = (CustomNumberRangePickerDialogPreference)
                zones.findPreferenceByResId(R.string.key_dev_user_hrzone2);
        // The pickers show the zone's low and high bounds (defaults 109 and 126).
        assertEquals(109, zone2.getValues()[0]);
        assertEquals(126, zone2.getValues()[1]);

        zone2.setValues(new int[] {110, 130});
        assertEquals(110, settings.profile.getEntries().get(1).endValue);
        assertEquals(130, settings.profile.getEntries().get(1).startValue);
    }
}
