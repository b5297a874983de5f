package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.epson.gps.device.option.OptionSetting;
import com.epson.gps.device.option.PrimaryMode;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Auto-lap top: the lap setting picked for an activity slot is stored as that slot's record key. */
@RunWith(RobolectricTestRunner.class)
public class LapSlotEditorTest {
    private static final String A410 = "000000001011302E";

    @Test
    public void aPickedLapSettingIsStoredForItsSlot() {
        SettingsFixture.startServices();   // as the app does at login, so that the application's stop at the end of the run finds them
        SettingsFixture.idleWhileBinding();
        SettingsFixture.readSf810(A410);
        Record track = Record.create(Record.sizeForModel(AppGlobals.manager.model));
        track.name = "TRACK";
        AppGlobals.settings.deviceData.put(3, track);

        ActivityATLapTop top = Robolectric.buildActivity(ActivityATLapTop.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityATLapTop.class)).setup().get();
        CustomListDialogPreference first = (CustomListDialogPreference) top.previews.get(0);
        // The slot starts on the trailing "add" entry, after the one stored setting.
        assertEquals(1, first.getValue());

        first.setValue(0);
        OptionSetting slot = AppGlobals.settings.workoutData.get(0);
        assertEquals(PrimaryMode.VALUE_1, slot.primaryMode);
        assertEquals(3, slot.firstValue);
    }
}
