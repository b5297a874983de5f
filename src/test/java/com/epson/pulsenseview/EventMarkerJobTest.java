package com.epson.pulsenseview;

import android.app.Activity;
import android.content.Intent;

import com.epson.pulsenseview.application.eventmarker.EventMarkerApp;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerWithPositionRecordsEntity;
import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.WorkEventMarkerWithPositionRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Map;

import stubs.web.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 31: the event-marker page's day load (EventMarkerApp.getData): EventMarkerWebService fetches
 * the day's markers and the places stayed at, and pins each marker to the place it was set in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventMarkerJobTest {

    @Test
    public void daysMarkersArePinnedToTheirPlace() throws Exception {
        Field context = Global.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        WebStandIn server = new WebStandIn(0);
        System.setProperty("sportsmonitor.server", server.url());
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            String today = utc.format(new Date());
            String uid = server.addAccount("demo", "demo1234", "demo@example.com");
            server.store(uid, "event_markers", "{\"id\":\"m1\",\"daytime\":\"" + today + "T10:00:00+0000\",\"pulse\":88,\"memo\":\"\",\"feeling\":\"1\"}");
            server.store(uid, "locations", "{\"id\":\"l1\",\"arrival_at\":\"" + today + "T09:00:00+0000\",\"depart_from\":\""
                    + today + "T11:00:00+0000\",\"latitude\":\"35.5\",\"longitude\":\"139.7\"}");
            WebRequestEntity login = new WebRequestEntity();
            login.setEpsonWebRequestCode(EpsonWebRequestCode.GET_REFRESH_TOKEN);
            Map<String, String> form = new HashMap<>();
            form.put("grant_type", "password");
            form.put("username", "demo");
            form.put("password", "demo1234");
            login.setPostParams(form);
            Oauth2AuthToken token = GsonHelper.fromJson(WebRequestAgent.sendRequestThread(Global.getContext(), login, false), Oauth2AuthToken.class);
            UserDefault.setAccessToken(token.getAccess_token(), Calendar.getInstance(), token.getExpires_in());
            UserDefault.setUserId(token.getSubject_id());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new EventMarkerApp(activity).getData(true, new Date(), "", null);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(EventMarkerWebService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(EventMarkerWebService.class).create().get().onHandleIntent(started);

            List<WorkEventMarkerWithPositionRecordsEntity> pins = WorkEventMarkerWithPositionRecordsModel.selectAll(Database.open(true));
            assertEquals(1, pins.size());
            assertEquals(Long.valueOf(88), pins.get(0).getPulse());
            assertEquals(35.5, pins.get(0).getLatitude(), 1e-6);
        } finally {
            System.clearProperty("sportsmonitor.server");
            server.stop();
        }
    }
}
