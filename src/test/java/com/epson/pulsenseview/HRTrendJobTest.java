package com.epson.pulsenseview;

import android.app.Activity;

import com.epson.gps.sportsmonitor.ServiceHost;
import com.epson.pulsenseview.application.hrtrend.HRTrendApp;
import com.epson.pulsenseview.entity.sqlite.WorkHRTrendsEntity;
import com.epson.pulsenseview.model.sqlite.CacheHRTrendModel;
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

import static org.junit.Assert.assertEquals;

/**
 * Job 32: tagging a day's physical condition on the HR trend page (HRTrendApp.addData) reaches the
 * platform through HRTrendWebService, and the trend download (getData) brings it into the cache
 * the trend graph is drawn from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HRTrendJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @Test
    public void conditionTagIsStoredAndLoadedBack() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String uid = web.login();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new HRTrendApp(activity).addData(new Date(), "2");
        ServiceHost.awaitIntentServices();
        assertEquals(1, web.server.lists.get(uid + "/physical_conditions").size());
        CacheHRTrendModel.deleteAll(Database.open(false));

        new HRTrendApp(activity).getData(new Date(), new Date(), 100, "asc");
        ServiceHost.awaitIntentServices();
        List<WorkHRTrendsEntity> cached = CacheHRTrendModel.select(Database.open(false), today, today);
        assertEquals(1, cached.size());
        assertEquals("2", cached.get(0).getPhysicalCond());
    }
}
