package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.epson.gps.data.ProductCode;
import com.epson.gps.device.option.OptionSetting;
import com.epson.gps.device.option.PrimaryMode;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.service.upload.UploadService;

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
        // Started as the app does at login, so that the application's stop at the end of the run finds them.
        UploadService.srart(RuntimeEnvironment.getApplication());
        Global.setLocationServiceIntent(new Intent(RuntimeEnvironment.getApplication(), LocationService.class));
        for (int i = 0; i < 5; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (NullPointerException e) {
                // Robolectric answers the application's own service binds at start with null.
            }
        }
        AppGlobals.settings = IntervalFactory.create(A410, "1.40");
        AppGlobals.manager = new ProductCode(A410);
        AppGlobals.deviceState = new DeviceSettingTable(AppGlobals.manager, "1.40");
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
