package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.SettingsNormalizer2;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** sf850 profile editor: the heart-rate limit lands in the profile record sent to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProfileEditorTest {

    @Test
    public void upperHeartRateLimitIsEncoded() {
        DeviceSettings settings = SettingsDefaults.createSettings("000000000011612E", "1.05");
        SettingsNormalizer2.normalizeSettings(settings);
        AppGlobals.gpsState = settings;
        Activity activity = Robolectric.buildActivity(ActivityProfile.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ProfileFragment editor = (ProfileFragment) activity.getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertNotNull(editor);

        ((CustomNumberPickerDialogPreference) editor.findPreferenceByResId(R.string.key_profile_upper_limit))
                .setValue(190);

        byte[] packet = settings.profile.toBytes();
        assertNotNull(packet);
        // The upper limit is a 2-byte little-endian value at bytes 27-28.
        assertEquals(190, (packet[27] & 0xff) | (packet[28] & 0xff) << 8);
    }
}
