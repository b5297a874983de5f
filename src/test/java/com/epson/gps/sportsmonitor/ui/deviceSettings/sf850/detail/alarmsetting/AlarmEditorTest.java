package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.alarmsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.SettingsNormalizer2;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** sf850 alarm editor: ring mode and snooze land in the schedule packet sent to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AlarmEditorTest {

    @Test
    public void ringModeAndSnoozeAreEncoded() {
        DeviceSettings settings = SettingsDefaults.createSettings("000000000011612E", "1.05");
        SettingsNormalizer2.normalizeSettings(settings);
        AppGlobals.gpsState = settings;
        Activity activity = Robolectric.buildActivity(ActivityAlarmSetting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlarmSettingFragment editor = (AlarmSettingFragment) activity.getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertNotNull(editor);

        ((CustomListDialogPreference) editor.findPreferenceByResId(R.string.key_dev_alarm_device))
                .setValue(R.string.schedule_mode_smart);
        // The snooze list holds short, medium and long; index 2 is the long snooze.
        ((CustomListDialogPreference) editor.findPreferenceByResId(R.string.key_dev_alarm_notice_time))
                .setValue(2);

        byte[] packet = settings.goals.toBytes();
        assertNotNull(packet);
        // Smart ring mode is code 1 at byte 29; the snooze minutes are byte 30.
        assertEquals(1, packet[29]);
        assertEquals(60, packet[30]);
    }
}
