package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.alarmsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomMultiCheckBoxDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** sf850 alarm editor: ring mode and snooze land in the schedule packet sent to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AlarmEditorTest {

    private DeviceSettings settings;

    private AlarmSettingFragment open() {
        settings = SettingsFixture.readA660();
        AlarmSettingFragment editor = SettingsFixture.open(ActivityAlarmSetting.class, null);
        assertNotNull(editor);
        return editor;
    }

    @Test
    public void ringModeAndSnoozeAreEncoded() {
        AlarmSettingFragment editor = open();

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

    @Test
    public void alarmDaysAndSnoozeAreEncodedInItsSlot() {
        AlarmSettingFragment list = open();
        AlarmPreferenceFragment alarm = new AlarmPreferenceFragment();
        Bundle args = new Bundle();
        args.putInt("ARGUMENT_KEY_INDEX", 0);
        alarm.setArguments(args);
        list.pushFragment(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        // Entries run Monday to Sunday: Monday and Wednesday.
        ((CustomMultiCheckBoxDialogPreference) alarm.findPreferenceByResId(R.string.prefkey_alarmday))
                .setCheckedStates(new boolean[] {true, false, true, false, false, false, false});
        // The snooze picker steps in fives, so 3 is 15 minutes.
        ((CustomNumberPickerDialogPreference) alarm.findPreferenceByResId(R.string.prefkey_alarmsnooze))
                .setValue(3);

        byte[] packet = settings.goals.toBytes();
        // Slot 0 holds kind, day flags (Monday 0x40, Wednesday 0x10), hour, minute and snooze.
        assertEquals(0x50, packet[1]);
        assertEquals(15, packet[4]);
    }
}
