package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement.ActivityMeasurement;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.SettingsNormalizer2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** sf850 waypoint list: a stored waypoint shows under its name in its slot of the 40. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WaypointListTest {

    @Test
    public void storedWaypointIsListedByName() {
        DeviceSettings settings = SettingsDefaults.createSettings("000000000011612E", "1.05");
        SettingsNormalizer2.normalizeSettings(settings);
        Waypoint home = Waypoint.create(28945);
        home.name = "HOME";
        settings.waypoints.put(0, home);
        AppGlobals.gpsState = settings;
        Activity activity = Robolectric.buildActivity(ActivityMeasurement.class).setup().get();
        WaypointListFragment list = new WaypointListFragment();
        Bundle args = new Bundle();
        args.putInt("ARGUMENT_KEY_MEASUREMENT_TYPE", 0);
        list.setArguments(args);
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment_container, list).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // One header row, then the 40 waypoint slots.
        assertEquals(41, list.listView.getCount());
        View row = list.listView.getAdapter().getView(1, null, list.listView);
        assertEquals("HOME", ((TextView) row.findViewById(R.id.header_text)).getText().toString());
    }
}
