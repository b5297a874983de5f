package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.actsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.epson.gps.clock.format.Source;
import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.SettingsNormalizer2;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** sf850 activity-tracker editor: edits land in the display settings packet sent to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ActSettingEditorTest {

    @Test
    public void sourceAndDisplayTimeAreEncoded() {
        DeviceSettings settings = SettingsDefaults.createSettings("000000000011612E", "1.05");
        SettingsNormalizer2.normalizeSettings(settings);
        AppGlobals.gpsState = settings;
        Activity activity = Robolectric.buildActivity(ActivityActSetting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ActSettingFragment editor = (ActSettingFragment) activity.getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertNotNull(editor);

        ((CustomListDialogPreference) editor.findPreferenceByResId(R.string.act_set_activity))
                .setValue(R.string.activity_setting_hr);
        ((CustomNumberPickerDialogPreference) editor.findPreferenceByResId(R.string.act_setting_display_time))
                .setValue(7);

        assertEquals(Source.HR, settings.alarms.alertMode);
        byte[] packet = settings.alarms.toBytes();
        assertNotNull(packet);
        // Alert mode HR is code 1 at byte 15; the display time is byte 16.
        assertEquals(1, packet[15]);
        assertEquals(7, packet[16]);
    }
}
