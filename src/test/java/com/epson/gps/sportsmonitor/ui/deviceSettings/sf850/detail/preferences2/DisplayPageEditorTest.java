package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.protocol.command.SettingValue;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement.ActivityMeasurement;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.SettingsNormalizer2;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** sf850 display page editor: an item chosen for a line lands in that page's setting block. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DisplayPageEditorTest {

    @Test
    public void chosenLineItemIsStoredInThePageBlock() {
        DeviceSettings settings = SettingsDefaults.createSettings("000000000011612E", "1.05");
        SettingsNormalizer2.normalizeSettings(settings);
        AppGlobals.gpsState = settings;
        Activity activity = Robolectric.buildActivity(ActivityMeasurement.class).setup().get();
        PreferenceDetailFragment lines = new PreferenceDetailFragment();
        Bundle args = new Bundle();
        args.putInt("ARGUMENT_KEY_MEASUREMENT_TYPE", 0);
        args.putInt("SCREEN_INDEX", 0);
        args.putInt("REQUEST", 2);
        lines.setArguments(args);
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment_container, lines).commit();
        shadowOf(Looper.getMainLooper()).idle();

        ((CustomListDialogPreference) lines.findPreferenceByResId(R.string.key_dev_screen_detail_line_1st))
                .setValue(R.string.watch_item_name_05);

        assertEquals(SettingValue.ITEM_5, settings.groups.get(0).head.blocks.get(0).getFirstSetting());
    }
}
