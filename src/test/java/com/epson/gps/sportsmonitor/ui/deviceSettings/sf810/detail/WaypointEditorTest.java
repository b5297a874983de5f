package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.device.option.OptionSetting;
import com.epson.gps.device.option.QuaternaryMode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Waypoint editor (sf810 family): a waypoint placed on the map and named is stored for the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WaypointEditorTest {
    private static final String A430 = "00000000F011302E";

    @Before
    public void setUp() throws Exception {
        SettingsFixture.useAppContext();
        SettingsFixture.readSf810(A430);
    }

    @Test
    public void placedAndNamedWaypointIsSavedUnderItsIndex() {
        Waypoint other = IntervalFactory.createMapSettings(AppGlobals.manager);
        other.setName("HOME");
        AppGlobals.settings.lapData.put(0, other);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWaypointSetting.class)
                .putExtra("WAYPOINT_INDEX", 3);
        ActivityWaypointSetting setting = Robolectric.buildActivity(ActivityWaypointSetting.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText name = setting.findViewById(R.id.lapNameText);
        name.setText("PARK");
        assertFalse(setting.saveButton.isEnabled());
        setting.mapFragment.getView().performLongClick();
        assertTrue(setting.saveButton.isEnabled());
        // A name another waypoint already has cannot be saved.
        name.setText("HOME");
        assertFalse(setting.saveButton.isEnabled());
        name.setText("PARK");

        setting.saveButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals(3, shadowOf(setting).getResultIntent().getIntExtra("WAYPOINT_INDEX", -1));
        Waypoint saved = AppGlobals.settings.lapData.get(3);
        assertEquals("PARK", saved.name);
        assertNotNull(saved.toBytes());
    }

    @Test
    public void aWaypointChosenForAKeyIsStoredInItsOption() {
        Waypoint park = IntervalFactory.createMapSettings(AppGlobals.manager);
        park.setName("PARK");
        AppGlobals.settings.lapData.put(5, park);
        ActivityWaypointTop top = Robolectric.buildActivity(ActivityWaypointTop.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WaypointPreferenceFragment fragment = (WaypointPreferenceFragment) top.getFragmentManager().findFragmentById(R.id.preferenceCustomLayout);
        CustomListDialogPreference left = (CustomListDialogPreference) fragment.findPreferenceByResId(R.string.key_dev_waypoint_activity_bike);

        left.setValue(0);
        OptionSetting option = AppGlobals.settings.workoutData.get(2);
        assertEquals(QuaternaryMode.VALUE_1, option.quaternaryMode);
        assertEquals(5, option.fourthValue);
        // The last entry ("add") clears the choice.
        left.setValue(1);
        assertEquals(QuaternaryMode.VALUE_0, option.quaternaryMode);
    }
}
