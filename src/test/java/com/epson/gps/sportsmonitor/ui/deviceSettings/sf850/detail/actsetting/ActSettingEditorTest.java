package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.actsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.epson.gps.clock.format.ClockFormat;
import com.epson.gps.clock.format.Source;
import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomAmPmTimePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** sf850 activity-tracker editor: edits land in the display settings packet sent to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ActSettingEditorTest {

    private DeviceSettings settings;
    private Activity activity;

    private ActSettingFragment open() {
        settings = SettingsFixture.readA660();
        ActSettingFragment editor = SettingsFixture.open(ActivityActSetting.class, null);
        assertNotNull(editor);
        activity = editor.getActivity();
        return editor;
    }

    @Test
    public void sourceAndDisplayTimeAreEncoded() {
        ActSettingFragment editor = open();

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

    @Test
    public void dailyTargetIsEncodedInHundreds() {
        ActSettingFragment editor = open();
        ((CustomNumberRangePickerDialogPreference) editor.findPreferenceByResId(R.string.activity_setting_target))
                .setValues(new int[] {120, 0});

        byte[] packet = settings.status.toBytes();
        // The target, 120 hundreds, is a 4-byte little-endian value at byte 8 of the status record.
        assertEquals(12000, (packet[8] & 0xff) | (packet[9] & 0xff) << 8);
    }

    @Test
    public void activityWindowIsEncoded() {
        ActSettingFragment editor = open();
        settings.alarms.hourFormat = ClockFormat.HOUR24;
        editor.findPreferenceByResId(R.string.set_sensor_reset).clickListener.onPreferenceClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivitySettingFragment window = (ActivitySettingFragment) activity.getFragmentManager()
                .findFragmentById(R.id.fragment_container);

        ((CustomAmPmTimePickerDialogPreference) window.findPreferenceByResId(R.string.prefkey_activitybegintime))
                .setValues(new int[] {0, 19, 30});

        // Start hour and minute are bytes 0 and 1 of the time setting packet.
        byte[] packet = settings.sensors.toBytes();
        assertEquals(19, packet[0]);
        assertEquals(30, packet[1]);
    }
}
