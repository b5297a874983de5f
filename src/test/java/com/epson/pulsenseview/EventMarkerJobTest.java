package com.epson.pulsenseview;

import android.app.Activity;

import com.epson.gps.sportsmonitor.ServiceHost;
import com.epson.pulsenseview.application.eventmarker.EventMarkerApp;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerWithPositionRecordsEntity;
import com.epson.pulsenseview.model.sqlite.WorkEventMarkerWithPositionRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * Job 31: the event-marker page's day load (EventMarkerApp.getData): EventMarkerWebService fetches
 * the day's markers and the places stayed at, and pins each marker to the place it was set in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventMarkerJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @Test
    public void daysMarkersArePinnedToTheirPlace() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String today = utc.format(new Date());
        String uid = web.login();
        web.server.store(uid, "event_markers", "{\"id\":\"m1\",\"daytime\":\"" + today + "T10:00:00+0000\",\"pulse\":88,\"memo\":\"\",\"feeling\":\"1\"}");
        web.server.store(uid, "locations", "{\"id\":\"l1\",\"arrival_at\":\"" + today + "T09:00:00+0000\",\"depart_from\":\""
                + today + "T11:00:00+0000\",\"latitude\":\"35.5\",\"longitude\":\"139.7\"}");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new EventMarkerApp(activity).getData(true, new Date(), "", null);
        ServiceHost.awaitIntentServices();

        List<WorkEventMarkerWithPositionRecordsEntity> pins = WorkEventMarkerWithPositionRecordsModel.selectAll(Database.open(true));
        assertEquals(1, pins.size());
        assertEquals(Long.valueOf(88), pins.get(0).getPulse());
        assertEquals(35.5, pins.get(0).getLatitude(), 1e-6);
    }
}
