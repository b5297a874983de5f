package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.a.d.packet.SettingMode;
import com.epson.gps.data.ProductCode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** sf850 target pace editor: a saved pace is stored in the group's thresholds and encodes its name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TargetPaceEditorTest {

    private DeviceSettings settings;

    private TargetPaceFragment2 open() throws Exception {
        SettingsFixture.useAppContext();
        settings = SettingsFixture.readA660();
        AppGlobals.manager = new ProductCode("000000000011612E");
        AppGlobals.deviceState = new DeviceSettingTable(AppGlobals.manager, "1.05");
        Bundle args = new Bundle();
        args.putInt("target_pace_index", 0);
        return SettingsFixture.show(new TargetPaceFragment2(), args);
    }

    @Test
    public void savedPaceKeepsItsName() throws Exception {
        TargetPaceFragment2 editor = open();
        ((EditText) editor.getView().findViewById(R.id.edit_pace_name)).setText("TEMPO");
        editor.getView().findViewById(R.id.btn_save_pace).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DeviceProfile stored = settings.groups.get(0).thresholds.get(0);
        assertNotNull(stored);
        assertEquals("TEMPO", stored.name);
        byte[] packet = stored.toBytes();
        assertNotNull(packet);
        assertEquals("TEMPO", new String(Arrays.copyOf(packet, 5)));
    }

    @Test
    public void paceItemRateIsStoredInTheWorkingCopy() throws Exception {
        TargetPaceFragment2 editor = open();
        DetailSettingsScreen item = new DetailSettingsScreen();
        Bundle args = new Bundle();
        args.putInt("target_pace_item_index", 0);
        item.setArguments(args);
        editor.pushFragmentForResult(item, 0);
        shadowOf(Looper.getMainLooper()).idle();

        ((CustomListDialogPreference) item.findPreferenceByResId(R.string.key_dev_targetpace_detail_menu_separate_way))
                .setValue(R.string.STR_PACE_04_02_03);
        ((CustomNumberRangePickerDialogPreference) item.findPreferenceByResId(R.string.key_dev_targetpace_detail_menu_interval_value))
                .setValues(new int[] {12, 0});

        DeviceSetting entry = AppGlobals.sessionStore.entries.get(0);
        assertEquals(SettingMode.RATE, entry.mode);
        assertEquals(12, entry.rate);
    }
}
