package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.os.Looper;

import com.epson.gps.clock.format.Interval;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.data.SettingKey;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.LaunchParameters;
import com.epson.gps.sportsmonitor.sync.StringPair;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.ActivityDeviceSettingEdit;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomCheckBoxPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sf810 detail editor: a choice made on a row reaches the settings block written to the watch. */
@RunWith(RobolectricTestRunner.class)
public class DetailEditorTest {
    private static final String A410 = "000000001011302E";
    private ActivityDeviceSettingEdit editor;

    @Before
    public void setUp() {
        SettingsFixture.startServices();   // as the app does at login, so that the application's stop at the end of the run finds them
        SettingsFixture.idleWhileBinding();
        SettingsFixture.readSf810(A410);
        AppGlobals.settings.heartRateData.setLowLimit(SettingKey.KEY_ALTITUDE_BAROMETER, 170);
        AppGlobals.sessionKey = "1.40";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDeviceSettingEdit.class)
                .putExtra("DEVICE_SETTINGS_LAUNCH_PARAMETERS",
                        new LaunchParameters(new StringPair(A410, "1.40"), 0, -1L));
        editor = Robolectric.buildActivity(ActivityDeviceSettingEdit.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CustomPreference row(int key) {
        for (CustomPreference p : ((DeviceSettingsActivity) editor).preferences2) {
            if (p.keyResId == key) {
                return p;
            }
        }
        throw new AssertionError("no row " + key);
    }

    @Test
    public void aChosenContrastIsEncodedForTheWatch() {
        CustomListDialogPreference contrast = (CustomListDialogPreference) row(R.string.key_dev_system_contrast);
        assertEquals(R.string.STR_11_01_04_01_03, contrast.getValue());
        contrast.setValue(R.string.STR_11_01_04_01_05);
        assertEquals(6, AppGlobals.settings.stepData.contrast);
        assertEquals(6, AppGlobals.settings.stepData.toBytes()[11]);
    }

    @Test
    public void switchingToMilesShowsTheHeightInInches() {
        ((CustomListDialogPreference) row(R.string.key_dev_system_dist_unit)).setValue(R.string.STR_00_03_01_01);
        assertEquals(Mode.IMPERIAL, AppGlobals.settings.stepData.displayFormat);
        assertEquals(66, AppGlobals.settings.heartRateData.getLowLimit(SettingKey.KEY_ALTITUDE_GPS));
        assertEquals(66, ((CustomNumberPickerDialogPreference) row(R.string.key_dev_user_height)).getDefaultValue());
    }

    @Test
    public void summerTimeAtLordHoweIsHalfAnHour() {
        ((CustomListDialogPreference) row(R.string.key_dev_system_timezone_time)).setValue(R.string.time_zone_utc_p1030);
        assertEquals(630, AppGlobals.settings.stepData.timeZoneOffset);
        CustomCheckBoxPreference summer = (CustomCheckBoxPreference) row(R.string.key_dev_system_summertime);
        DetailPreferenceFragment fragment = (DetailPreferenceFragment) editor.getFragmentManager().findFragmentById(R.id.preferenceCustomLayout);
        summer.performClick(fragment.preferenceManager.preferenceScreen);
        assertEquals(Interval.CODE_30, AppGlobals.settings.stepData.updateInterval);
        assertEquals(30, AppGlobals.settings.stepData.toBytes()[2]);
    }
}
