package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.epson.gps.data.ProductCode;
import com.epson.gps.setting.Record;
import com.epson.gps.setting.RecordKind;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** sf850 lap list editor: a saved, named lap record is stored in the group's segments and encodes its name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LapListEditorTest {

    @Test
    public void savedLapRecordKeepsItsName() throws Exception {
        SettingsFixture.useAppContext();
        DeviceSettings settings = SettingsFixture.readA660();
        AppGlobals.manager = new ProductCode("000000000011612E");
        AppGlobals.deviceState = new DeviceSettingTable(AppGlobals.manager, "1.05");
        Bundle args = new Bundle();
        args.putInt("ARGUMENT_KEY_INDEX", 0);
        LapListFragment2 editor = SettingsFixture.show(new LapListFragment2(), args);

        ((EditText) editor.getView().findViewById(R.id.preference_name)).setText("TEMPO");
        editor.getView().findViewById(R.id.control_layout_preference_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Record stored = settings.groups.get(0).flags.get(0);
        assertNotNull(stored);
        assertEquals("TEMPO", stored.name);
        assertEquals(RecordKind.NAMED, stored.kind);
        byte[] packet = stored.toBytes();
        assertNotNull(packet);
        assertEquals("TEMPO", new String(Arrays.copyOf(packet, 5)));
    }
}
