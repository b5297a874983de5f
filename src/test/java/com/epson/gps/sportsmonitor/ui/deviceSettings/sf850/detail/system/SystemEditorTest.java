package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** sf850 system editor: units and contrast land in the display settings packet sent to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SystemEditorTest {

    @Test
    public void unitsAndContrastAreEncoded() {
        DeviceSettings settings = SettingsFixture.readA660();
        SystemSettingFragment editor = SettingsFixture.open(ActivitySystemSetting.class, null);
        assertNotNull(editor);

        ((CustomListDialogPreference) editor.findPreferenceByResId(R.string.im_device_setting_detail_system_item_units))
                .setValue(R.string.im_device_setting_detail_system_item_units_miles_and_mph);
        ((CustomListDialogPreference) editor.findPreferenceByResId(R.string.im_device_setting_detail_system_item_display_contrast))
                .setValue(R.string.im_device_setting_detail_system_item_display_contrast_light);

        byte[] packet = settings.alarms.toBytes();
        assertNotNull(packet);
        // Imperial units are code 1 at byte 0; contrast light is 3 at byte 9.
        assertEquals(1, packet[0]);
        assertEquals(3, packet[9]);
    }
}
