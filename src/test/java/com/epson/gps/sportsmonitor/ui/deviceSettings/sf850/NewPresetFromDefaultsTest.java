package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.data.SettingKey;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.preset.PresetBundle;
import com.epson.gps.sportsmonitor.preset.PresetManager;
import com.epson.gps.sportsmonitor.preset.PresetRecord;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.sync.StringPair;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Job 18: preset list › Add › "from defaults" › name › save lists a new A660 preset; 30 is the cap; the guide menu opens the help page. */
@RunWith(RobolectricTestRunner.class)
public class NewPresetFromDefaultsTest {
    private static final String A660 = "SF850X000111612E";

    @After
    public void tearDown() {
        SettingsFixture.startServices();   // Robolectric ends the app with onTerminate, which stops them
    }

    @Test
    public void aPresetMadeFromDefaultsIsSavedAndListed() throws Exception {
        SettingsFixture.idleWhileBinding();
        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), ActivityDeviceSettingPresetList.class)
                .putExtra("DEVICE_IDENTIFY", new StringPair(A660, "1.05"));
        ActivityController<ActivityDeviceSettingPresetList> listScreen =
                Robolectric.buildActivity(ActivityDeviceSettingPresetList.class, listIntent).setup();
        ActivityDeviceSettingPresetList list = listScreen.get();
        int before = list.presets.size();
        list.findViewById(R.id.preset_list_add).performClick();

        ActivityDeviceSettingPresetMenu menu = Robolectric.buildActivity(ActivityDeviceSettingPresetMenu.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((ListView) menu.findViewById(R.id.preset_menu_items)).performItemClick(null, 1, 1);

        Intent editIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
        // The user's change in the editor: the target weight becomes 70.00 kg.
        AppGlobals.gpsState.status.setValue(SettingKey.METRIC, 7000);
        ActivityDeviceSettingEditPreset editor =
                Robolectric.buildActivity(ActivityDeviceSettingEditPreset.class, editIntent).setup().get();
        editor.nameEdit.setText("Run");
        editor.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        listScreen.newIntent(shadowOf(editor).getNextStartedActivity());
        assertEquals(before + 1, ((ListView) list.findViewById(R.id.preset_list_items)).getAdapter().getCount());
        assertEquals(String.valueOf(before + 1), list.countText.getText().toString());
        assertEquals("Run", list.presets.get(0).presetName);   // newest first
        DeviceSettings loaded = (DeviceSettings) PresetManager.buildDevice(list.presets.get(0), A660, "1.05");
        assertEquals(7000, loaded.status.getValue(SettingKey.METRIC));
    }

    @Test
    public void noPresetIsAddedBeyondThirty() throws Exception {
        SettingsFixture.idleWhileBinding();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.applicationRef = new WeakReference<>(app);
        List<Long> added = new ArrayList<>();
        try {
            while (PresetManager.getDatabase(app).getAll().size() < 30) {
                PresetBundle bundle = new PresetBundle();
                bundle.record = new PresetRecord();
                bundle.record.presetName = "P" + added.size();
                bundle.record.serial = A660;
                bundle.record.firmwareVersion = "1.05";
                bundle.record.dataFile = "";
                bundle.device = SettingsDefaults.createSettings(A660, "1.05");
                added.add(PresetManager.save(app, bundle));
            }
            Intent listIntent = new Intent(app, ActivityDeviceSettingPresetList.class)
                    .putExtra("DEVICE_IDENTIFY", new StringPair(A660, "1.05"));
            ActivityDeviceSettingPresetList list =
                    Robolectric.buildActivity(ActivityDeviceSettingPresetList.class, listIntent).setup().get();
            list.findViewById(R.id.preset_list_add).performClick();

            assertNull(shadowOf(list).getNextStartedActivity());
            assertEquals(app.getString(R.string.hct_preset_full),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // The preset store outlives the test, so the other jobs' tests start below the cap.
            for (PresetRecord record : PresetManager.getDatabase(app).getAll()) {
                if (added.contains(record.recordId)) {
                    PresetManager.deleteRecord(app, record);
                }
            }
        }
    }

    @Test
    public void theGuideMenuOpensThePresetHelpPage() {
        SettingsFixture.idleWhileBinding();
        ActivityDeviceSettingPresetList list = Robolectric.buildActivity(ActivityDeviceSettingPresetList.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDeviceSettingPresetList.class)
                        .putExtra("DEVICE_IDENTIFY", new StringPair(A660, "1.05"))).setup().get();
        shadowOf(list).clickMenuItem(R.id.action_web_guide);
        android.app.Activity page = Robolectric.buildActivity(com.epson.gps.sportsmonitor.ui.webview.ActivityWebView.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_res/raw/preset_guide.html",
                ((android.webkit.WebView) page.getFragmentManager().findFragmentByTag("WEB_VIEW").getView()).getUrl());
    }
}
