package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** sf850 waypoint list: a stored waypoint shows under its name in its slot of the 40. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WaypointListTest {

    @Test
    public void storedWaypointIsListedByName() {
        Waypoint home = Waypoint.create(28945);
        home.name = "HOME";
        SettingsFixture.readA660().waypoints.put(0, home);
        WaypointListFragment list = SettingsFixture.show(new WaypointListFragment(), new Bundle());
        // One header row, then the 40 waypoint slots.
        assertEquals(41, list.listView.getCount());
        View row = list.listView.getAdapter().getView(1, null, list.listView);
        assertEquals("HOME", ((TextView) row.findViewById(R.id.header_text)).getText().toString());
    }
}
