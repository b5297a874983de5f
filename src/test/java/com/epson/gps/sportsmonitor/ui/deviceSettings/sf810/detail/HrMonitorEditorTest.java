package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.epson.gps.core.device.hrm.HrmMonitorMode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Heart-rate monitor settings (sf810 family): the monitor switch is written to its one-byte flag block (10560). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HrMonitorEditorTest {
    private static final String A410 = "000000001011302E";

    @Before
    public void setUp() throws Exception {
        SettingsFixture.useAppContext();
        SettingsFixture.readSf810(A410);
    }

    @Test
    public void monitorSwitchTogglesTheSensorBlock() {
        ActivityHRMoniterTop top = Robolectric.buildActivity(ActivityHRMoniterTop.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HrMoniterTopFragment fragment = (HrMoniterTopFragment) top.getFragmentManager().findFragmentById(R.id.preferences_container);
        CustomPreference monitor = fragment.findPreferenceByResId(R.string.key_dev_hrmonitor_enable);

        // The switch shows the block as read: on.
        assertEquals(Boolean.TRUE, monitor.getDefaultValue());
        byte[] on = AppGlobals.settings.gpsData.toBytes();
        monitor.performClick(fragment.preferenceManager.preferenceScreen);
        assertEquals(HrmMonitorMode.DISABLED, AppGlobals.settings.gpsData.format);
        assertNotEquals(on[0], AppGlobals.settings.gpsData.toBytes()[0]);
        monitor.performClick(fragment.preferenceManager.preferenceScreen);
        assertEquals(HrmMonitorMode.ENABLED, AppGlobals.settings.gpsData.format);
    }
}
