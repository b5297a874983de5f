/*
 * Checks that SettingsDefaults.applyDefaults fills unset fields of a freshly made settings packet
 * with defaults, pulls out-of-range numbers back into range, and reports through its return value
 * whether it changed anything.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.epson.gps.clock.format.ClockFormat;
import com.epson.gps.clock.format.ExtendedSettingsPacket;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.clock.format.Status2;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The watch-wide defaults and clamps the sf850 editor applies to settings read from the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsDefaultsTest {

    @Test
    public void unsetWatchFieldsGetDefaultsAndOutOfRangeNumbersAreClamped() {
        DeviceSettings settings = new DeviceSettings();
        settings.alarms = new ExtendedSettingsPacket();
        // Both values are out of range on purpose: the assertions below show the offset 7 reset to
        // 0 and the brightness 12 brought down to 10.
        settings.alarms.setTimeZoneOffset(7);
        settings.alarms.setBrightness(12);

        // The first pass returns true because at least one field was changed.
        assertTrue(SettingsDefaults.applyDefaults(settings));
        assertEquals(Mode.METRIC, settings.alarms.displayFormat);
        assertEquals(ClockFormat.HOUR12, settings.alarms.hourFormat);
        assertEquals(Status2.DEFAULT, settings.alarms.sensorMode);
        assertEquals(0, settings.alarms.timeZoneOffset);
        // Contrast was never set on the new packet, yet it ends at 1.
        assertEquals(1, settings.alarms.contrast);
        assertEquals(10, settings.alarms.brightness);

        // Once every field holds a valid value a second pass changes nothing.
        assertFalse(SettingsDefaults.applyDefaults(settings));
    }
}
