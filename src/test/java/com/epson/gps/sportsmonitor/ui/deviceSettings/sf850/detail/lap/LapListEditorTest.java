package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.data.ProductCode;
import com.epson.gps.setting.Record;
import com.epson.gps.setting.RecordKind;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement.ActivityMeasurement;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.SettingsNormalizer2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;

/** sf850 lap list editor: a saved, named lap record is stored in the group's segments and encodes its name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LapListEditorTest {

    @Test
    public void savedLapRecordKeepsItsName() throws Exception {
        // The editors reach the app through AppContext; an unstarted ApplicationMain over the test context serves.
        ApplicationMain app = new ApplicationMain();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        AppContext.applicationRef = new WeakReference<>(app);
        DeviceSettings settings = SettingsDefaults.createSettings("000000000011612E", "1.05");
        SettingsNormalizer2.normalizeSettings(settings);
        AppGlobals.gpsState = settings;
        AppGlobals.manager = new ProductCode("000000000011612E");
        AppGlobals.deviceState = new DeviceSettingTable(AppGlobals.manager, "1.05");
        Activity activity = Robolectric.buildActivity(ActivityMeasurement.class).setup().get();
        LapListFragment2 editor = new LapListFragment2();
        Bundle args = new Bundle();
        args.putInt("ARGUMENT_KEY_MEASUREMENT_TYPE", 0);
        args.putInt("ARGUMENT_KEY_INDEX", 0);
        editor.setArguments(args);
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment_container, editor).commit();
        shadowOf(Looper.getMainLooper()).idle();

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
