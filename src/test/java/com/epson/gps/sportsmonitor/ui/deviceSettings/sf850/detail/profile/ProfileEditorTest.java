package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** sf850 profile editor: the heart-rate limit lands in the profile record sent to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProfileEditorTest {

    @Test
    public void upperHeartRateLimitIsEncoded() {
        DeviceSettings settings = SettingsFixture.readA660();
        ProfileFragment editor = SettingsFixture.open(ActivityProfile.class, null);
        assertNotNull(editor);

        ((CustomNumberPickerDialogPreference) editor.findPreferenceByResId(R.string.key_profile_upper_limit))
                .setValue(190);

        byte[] packet = settings.profile.toBytes();
        assertNotNull(packet);
        // The upper limit is a 2-byte little-endian value at bytes 27-28.
        assertEquals(190, (packet[27] & 0xff) | (packet[28] & 0xff) << 8);
    }
}
