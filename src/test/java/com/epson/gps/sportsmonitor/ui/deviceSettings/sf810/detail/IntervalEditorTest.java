package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.epson.gps.data.SettingKey;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.data.interval.LinkMode;
import com.epson.gps.data.interval.RepeatMode;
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

/** Interval programmes (sf810 family): a programme edited on screen is stored in the settings written to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IntervalEditorTest {
    private static final String A410 = "000000001011302E";

    @Before
    public void setUp() throws Exception {
        SettingsFixture.useAppContext();
        SettingsFixture.readSf810(A410);
    }

    @Test
    public void newProgrammeIsStoredUnderItsIndexAndEncodes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityIntervalSetting.class)
                .putExtra("intent_key_interval_index", 2);
        ActivityIntervalSetting activity = Robolectric.buildActivity(ActivityIntervalSetting.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.group.ensureKey());

        ((EditText) activity.findViewById(R.id.interval_name)).setText("RUN");
        activity.findViewById(R.id.deviceSettingSaveButton).performClick();

        ConfigProfile saved = AppGlobals.settings.trackData.get(2);
        assertNotNull(saved);
        assertEquals("RUN", saved.name);
        byte[] packet = saved.toBytes();
        assertNotNull(packet);
        assertEquals(60, packet.length);
        assertEquals('R', packet[0]);
    }

    @Test
    public void detailEditorSwitchesAnIntervalToDistanceAndStoresIt() {
        GpsConfig config = IntervalFactory.createTargetItem(AppGlobals.manager, AppGlobals.settings.stepData.displayFormat);
        AppGlobals.dataStore = config;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityIntervalDetailSetting.class)
                .putExtra("interval_intent_key_interval_repeat_times", new int[] {1, 1});
        ActivityIntervalDetailSetting detail = Robolectric.buildActivity(ActivityIntervalDetailSetting.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A new interval runs for a time (1:00).
        assertEquals(RepeatMode.FIRST, config.mode);
        assertEquals(60, config.interval);

        detail.firstListPreference.setValue(R.string.interval_type_distance);
        detail.firstListPreference.changeListener.onPreferenceChanged(detail.firstListPreference);
        detail.firstRangePreference.setValues(new int[] {2, 5});
        detail.firstRangePreference.changeListener.onPreferenceChanged(detail.firstRangePreference);

        // 2.5 km, kept in metres and encoded in the watch's 1/256 m units.
        assertEquals(RepeatMode.SECOND, config.mode);
        assertEquals(2500, config.getPrimaryValue(SettingKey.SHIFTED));
        assertNotNull(config.toBytes());
        // A distance runs from 0.1 to 10.0 km.
        assertFalse(ActivityIntervalDetailSetting.validateRange(detail, R.string.title_time_interval_1, 0, 0));
        assertFalse(ActivityIntervalDetailSetting.validateRange(detail, R.string.title_time_interval_1, 10, 1));
        assertTrue(ActivityIntervalDetailSetting.validateRange(detail, R.string.title_time_interval_1, 10, 0));
    }

    @Test
    public void switchingOffTheSequenceKeepsTheFirstIntervalAsTheRepeatCount() {
        // A stored programme that runs A, A, B in turn.
        ConfigProfile stored = IntervalFactory.createTargetSettings(AppGlobals.manager, AppGlobals.settings.stepData.displayFormat);
        stored.setName("RUN");
        stored.offset = LinkMode.MODE_1;
        GpsConfig b = stored.settings.get(0).copy();
        b.setInterval(120);
        stored.settings.add(stored.settings.get(0).copy());
        stored.settings.add(b);
        AppGlobals.settings.trackData.put(0, stored);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityIntervalSetting.class)
                .putExtra("intent_key_interval_index", 0);
        ActivityIntervalSetting activity = Robolectric.buildActivity(ActivityIntervalSetting.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Equal neighbours are shown as one row with a repeat count: A x2, B x1.
        assertEquals(2, activity.group.ensureKey());

        IntervalSettingFragment fragment = activity.intervalFragment();
        fragment.findPreferenceByResId(R.string.pref_key_screen_mode_switch).performClick(fragment.preferenceManager.preferenceScreen);
        assertEquals(1, activity.group.ensureKey());
        // The switch blocks the screen for a moment, as any tap does.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        activity.findViewById(R.id.deviceSettingSaveButton).performClick();

        ConfigProfile saved = AppGlobals.settings.trackData.get(0);
        assertEquals(LinkMode.MODE_0, saved.offset);
        assertEquals(2, saved.stride);
        assertEquals(2, saved.settings.size());
        byte[] packet = saved.toBytes();
        assertEquals(0, packet[37]);
        assertEquals(2, packet[38]);
    }
}
