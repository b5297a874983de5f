package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.a.d.packet.SettingMode;
import com.epson.gps.a.d.packet.State;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.data.SettingKey;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** Target pace editor (sf810 family): a named pace is stored in the settings written to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TargetPaceEditorTest {
    private static final String A410 = "000000001011302E";

    @Before
    public void setUp() throws Exception {
        SettingsFixture.useAppContext();
        SettingsFixture.readSf810(A410);
    }

    @Test
    public void confirmedPaceIsStoredUnderItsIndexAndEncodes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTargetPaceSetting.class)
                .putExtra("target_pace_index", 1);
        ActivityTargetPaceSetting setting = Robolectric.buildActivity(ActivityTargetPaceSetting.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A new pace starts without a name, so it cannot be confirmed yet.
        assertFalse(setting.findViewById(R.id.button_confirm).isEnabled());

        ((EditText) setting.findViewById(R.id.edit_name)).setText("EASY");
        // A target time of 1 h 30 min.
        TargetPaceSettingFragment list = setting.getListFragment();
        list.findPreferenceByResId(R.string.key_dev_targetpace_detail_menu_range).performClick(list.preferenceManager.preferenceScreen);
        ((CustomNumberRangePickerDialogPreference) list.findPreferenceByResId(R.string.key_dev_targetpace_detail_menu_range_value))
                .setValues(new int[]{1, 30});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        setting.findViewById(R.id.button_confirm).performClick();

        assertTrue(setting.isFinishing());
        DeviceProfile stored = AppGlobals.settings.sensorData.get(1);
        assertNotNull(stored);
        assertEquals("EASY", stored.name);
        byte[] packet = stored.toBytes();
        assertNotNull(packet);
        assertEquals('E', packet[0]);
        // The edited pace is marked as set (byte 37) and keeps its one default entry (5:00 /km).
        assertEquals(1, packet[37]);
        assertEquals(5, stored.entries.get(0).rate);
        assertEquals(90, packet[38]);
    }

    @Test
    public void aNameUsedByAnotherPaceIsRefused() {
        DeviceProfile other = IntervalFactory.createWorkoutSettings(AppGlobals.manager, AppGlobals.settings.stepData.displayFormat);
        other.setName("EASY");
        AppGlobals.settings.sensorData.put(0, other);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTargetPaceSetting.class)
                .putExtra("target_pace_index", 1);
        ActivityTargetPaceSetting setting = Robolectric.buildActivity(ActivityTargetPaceSetting.class, intent).setup().get();

        ((EditText) setting.findViewById(R.id.edit_name)).setText("EASY");
        assertFalse(setting.findViewById(R.id.button_confirm).isEnabled());
        ((EditText) setting.findViewById(R.id.edit_name)).setText("HARD");
        assertTrue(setting.findViewById(R.id.button_confirm).isEnabled());
    }

    @Test
    public void paceDetailStoresThePickedValueForTheChosenType() {
        DeviceProfile pace = IntervalFactory.createWorkoutSettings(AppGlobals.manager, Mode.METRIC);
        pace.state = State.ONE;
        AppGlobals.sessionStore = pace;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTargetPaceDetailSetting.class)
                .putExtra("target_pace_item_index", 0);
        ActivityTargetPaceDetailSetting detail = Robolectric.buildActivity(ActivityTargetPaceDetailSetting.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A new entry is a pace of 5:00 per km.
        assertArrayEquals(new int[]{5, 0}, detail.minutePref.getValues());

        detail.paceTypePref.setValue(R.string.target_pace_type_time);
        assertEquals(SettingMode.ONE, pace.entries.get(0).mode);
        detail.minutePref.setValues(new int[]{12, 3});
        assertEquals(12300, pace.entries.get(0).getOffset(SettingKey.METRIC));

        // The interval per km may reach 15:00 but not go past it.
        assertTrue(ActivityTargetPaceDetailSetting.isIntervalValueValid(detail, 15, 0));
        assertFalse(ActivityTargetPaceDetailSetting.isIntervalValueValid(detail, 15, 1));
    }
}
