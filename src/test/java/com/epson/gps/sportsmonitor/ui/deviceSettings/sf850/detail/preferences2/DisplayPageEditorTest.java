package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.protocol.command.SettingValue;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** sf850 display page editor: an item chosen for a line lands in that page's setting block. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DisplayPageEditorTest {

    @Test
    public void chosenLineItemIsStoredInThePageBlock() {
        DeviceSettings settings = SettingsFixture.readA660();
        Bundle args = new Bundle();
        args.putInt("SCREEN_INDEX", 0);
        args.putInt("REQUEST", 2);
        PreferenceDetailFragment lines = SettingsFixture.show(new PreferenceDetailFragment(), args);

        ((CustomListDialogPreference) lines.findPreferenceByResId(R.string.key_dev_screen_detail_line_1st))
                .setValue(R.string.watch_item_name_05);

        assertEquals(SettingValue.ITEM_5, settings.groups.get(0).head.blocks.get(0).getFirstSetting());
    }
}
