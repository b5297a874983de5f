package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.epson.gps.config.QuadConfig;
import com.epson.gps.core.model.config.ScreenItem;
import com.epson.gps.data.SettingKey;
import com.epson.gps.setting.LapUnitType;
import com.epson.gps.setting.Parameter;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Auto-lap settings and watch screens (sf810 family): edits land in the settings written to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LapAndScreenEditorTest {
    private static final String A410 = "000000001011302E";

    @Before
    public void setUp() throws Exception {
        SettingsFixture.useAppContext();
        SettingsFixture.readSf810(A410);
    }

    @Test
    public void newAutoLapIsStoredUnderItsIndexAndEncodes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityATLapSetting.class)
                .putExtra("INTENT_KEY_AT_LAP_INDEX", 1);
        ActivityATLapSetting setting = Robolectric.buildActivity(ActivityATLapSetting.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) setting.findViewById(R.id.name_value)).setText("LAP");
        setting.findViewById(R.id.btn_save_pace).performClick();

        assertTrue(setting.isFinishing());
        Record stored = AppGlobals.settings.deviceData.get(1);
        assertNotNull(stored);
        assertEquals("LAP", stored.name);
        assertNotNull(stored.toBytes());
    }

    @Test
    public void lapDetailSwitchesALapToDistanceAndStoresIt() {
        AppGlobals.logger = IntervalFactory.createLapSettings(AppGlobals.manager, AppGlobals.settings.stepData.displayFormat);
        Parameter lap = AppGlobals.logger.entries.get(0);
        lap.unit = LapUnitType.TIME;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityATLapDetailSetting.class)
                .putExtra("INTENT_KEY_AT_LAP_ITEM_INDEX", 0);
        ActivityATLapDetailSetting detail = Robolectric.buildActivity(ActivityATLapDetailSetting.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        detail.typePreference.setValue(R.string.STR_14_03_01_01_00);
        detail.typePreference.changeListener.onPreferenceChanged(detail.typePreference);
        detail.rangePreference.setValues(new int[] {2, 5});
        detail.rangePreference.changeListener.onPreferenceChanged(detail.rangePreference);

        // 2.5 km, kept in metres and encoded in the watch's 1/256 m units.
        assertEquals(LapUnitType.DISTANCE, lap.unit);
        assertEquals(2500, lap.getThreshold(SettingKey.CHANNEL));
        assertNotNull(lap.toBytes());
    }

    @Test
    public void checkingAScreenRowSetsWhatTheScreenShows() {
        QuadConfig screen = AppGlobals.settings.sleepData.slots.get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityScreenDetail.class)
                .putExtra("SCREEN_INDEX", 1);
        ActivityScreenDetail detail = Robolectric.buildActivity(ActivityScreenDetail.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenDetailFragment fragment = (ScreenDetailFragment) detail.getFragmentManager().findFragmentById(R.id.container);

        fragment.findPreferenceByResId(R.string.key_dev_screen_nomal_detail_select_lap).setChecked2(true);

        assertEquals(ScreenItem.EIGHTH, screen.type);
        assertNotNull(AppGlobals.settings.sleepData.toBytes());
    }
}
