/*
 * Passes settings exported from an A660 through PresetDataLoadListener.onList and checks what its
 * callback reports: whether anything was corrected, and the settings that result. read stores both
 * values in fields, and each test calls it once before asserting on them. The input settings come
 * from SettingsDefaults for the same model and firmware, with individual fields altered to be out
 * of range or to hold a lap list.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.data.SettingKey;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.AgeUtils;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings read from an A660 for a new preset: defaults underneath, bad goal values corrected. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PresetDataLoadListenerTest {
    private static final String A660 = "SF850X000111612E";
    private boolean changed;
    private DeviceSettings result;

    private void read(DeviceSettings watch) {
        // The tests read changed and result as soon as read returns, so the callback has to be
        // called before onList returns.
        new PresetDataLoadListener(null, (isChanged, settings) -> {
            changed = isChanged;
            result = settings;
        }, A660, "1.05").onList(watch.exportAll());
    }

    @Test
    public void factoryDefaultsReadBackUnchanged() {
        // Factory defaults pass through uncorrected, and they give a goal period of 6 months.
        read(SettingsDefaults.createSettings(A660, "1.05"));
        assertFalse(changed);
        assertEquals(6, AgeUtils.periodMonths(result.status));
    }

    @Test
    public void aBadGoalPeriodAndStepTargetAreCorrected() {
        DeviceSettings watch = SettingsDefaults.createSettings(A660, "1.05");
        // 13 is not a month of the year, and 500 is below what the step target allows, so both
        // count as corrections.
        watch.status.fixQuality = 13;   // start month
        watch.status.altitude = 500;    // daily step target
        read(watch);
        assertTrue(changed);
        // Correcting the start month leaves the period at 6 months, and the step target is raised
        // to 1000.
        assertEquals(6, AgeUtils.periodMonths(result.status));
        assertEquals(1000, result.status.altitude);
    }

    @Test
    public void aLapDistanceOnTheWatchIsKept() {
        DeviceSettings watch = SettingsDefaults.createSettings(A660, "1.05");
        Record laps = SettingsDefaults.createGraphItem(Mode.METRIC);
        laps.entries.get(0).setThreshold(SettingKey.CHANNEL, 2500);   // 2.5 km
        // This replaces lap slot 0 of group 0 with a list whose first lap is 2500. The assertion
        // shows that a valid distance survives the repair unchanged.
        watch.groups.get(0).flags.put(0, laps);
        read(watch);
        assertEquals(2500, result.groups.get(0).flags.get(0).entries.get(0).getThreshold(SettingKey.CHANNEL));
    }
}
