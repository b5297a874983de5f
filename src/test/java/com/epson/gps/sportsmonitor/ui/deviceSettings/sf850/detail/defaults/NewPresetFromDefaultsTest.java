package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.data.SettingKey;
import com.epson.gps.sportsmonitor.preset.PresetBundle;
import com.epson.gps.sportsmonitor.preset.PresetManager;
import com.epson.gps.sportsmonitor.preset.PresetRecord;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;

import java.lang.ref.WeakReference;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 18: a new A660 preset made from factory defaults is stored, listed and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class NewPresetFromDefaultsTest {
    private static final String A660 = "SF850X000111612E";

    @Test
    public void defaultsAreSavedToThePresetStoreAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.applicationRef = new WeakReference<>(app);
        DeviceSettings defaults = SettingsDefaults.createSettings(A660, "1.05");
        // The user's edit in the preset editor: the target weight becomes 70.00 kg.
        defaults.status.setValue(SettingKey.METRIC, 7000);

        PresetRecord record = new PresetRecord();
        record.recordId = -1L;
        record.presetName = "Run";
        record.serial = A660;
        record.firmwareVersion = "1.05";
        record.dataFile = "";
        PresetBundle bundle = new PresetBundle();
        bundle.record = record;
        bundle.device = defaults;
        long id = PresetManager.save(app, bundle);
        assertTrue(id > 0);

        List<PresetRecord> listed = PresetManager.getDatabase(app).getAll();
        assertEquals(1, listed.size());
        assertEquals("Run", listed.get(0).presetName);

        DeviceSettings loaded = (DeviceSettings) PresetManager.buildDevice(listed.get(0), A660, "1.05");
        assertEquals(4, loaded.groups.size());
        assertEquals(7000, loaded.status.getValue(SettingKey.METRIC));
        assertEquals(10000, loaded.status.altitude);
        assertEquals(10532, loaded.groups.get(0).head.size);
    }
}
