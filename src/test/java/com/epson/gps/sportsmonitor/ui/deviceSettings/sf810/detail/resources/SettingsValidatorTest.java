/*
 * Checks SettingsValidator's repairs on sf810 settings that IntervalFactory builds for one model
 * and firmware string. validateAll resets watch values outside their range to defaults and returns
 * true when it changed something. clampTargetRange pulls a stored height into the range of the
 * unit being shown, and reports whether it had to move it.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.config2.DeviceRecord;
import com.epson.gps.data.ProductCode;
import com.epson.gps.data.SettingKey;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.IntervalFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings read from a watch or a preset are repaired before they are edited or written. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsValidatorTest {
    private static final String A410 = "000000001011302E";

    @Test
    public void outOfRangeWatchValuesFallBackToTheirDefaults() {
        SyncData data = IntervalFactory.create(A410, "1.40");
        // Both values are treated as out of range. Each one falls back to its own default,
        // contrast 4 and offset 0, and not to a shared value.
        data.watchSettings.setContrast(9);
        data.watchSettings.setTimeZoneOffset(100);
        assertTrue(SettingsValidator.validateAll(data, new ProductCode(A410)));
        assertEquals(4, data.watchSettings.contrast);
        assertEquals(0, data.watchSettings.timeZoneOffset);
    }

    @Test
    public void heightIsClampedToTheRangeOfTheDisplayedUnit() {
        DeviceRecord profile = IntervalFactory.create(A410, "1.40").deviceRecord;
        // 113 inches, which is 287 cm: too tall in either unit.
        profile.setLowLimit(SettingKey.KEY_ALTITUDE_MAP, 113 * 10404);
        // In imperial the value is cut to 112 inches, the top of the inch range, and true reports
        // that it was changed.
        assertTrue(SettingsValidator.clampTargetRange(profile, Mode.IMPERIAL));
        assertEquals(112, profile.getLowLimit(SettingKey.KEY_ALTITUDE_GPS));

        profile.setLowLimit(SettingKey.KEY_ALTITUDE_MAP, 113 * 10404);
        // In metric the same value is cut to 280 cm. A second call finds it already in range and
        // returns false.
        SettingsValidator.clampTargetRange(profile, Mode.METRIC);
        assertEquals(280, profile.getLowLimit(SettingKey.KEY_ALTITUDE_BAROMETER));
        assertFalse(SettingsValidator.clampTargetRange(profile, Mode.METRIC));
    }
}
