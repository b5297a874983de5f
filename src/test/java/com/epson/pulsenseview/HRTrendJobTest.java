package com.epson.pulsenseview;

import android.app.Activity;

import com.epson.pulsenseview.application.hrtrend.HRTrendApp;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.sqlite.WorkHRTrendsEntity;
import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.CacheHRTrendModel;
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
import java.util.Map;

import stubs.web.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 32: tagging a day's physical condition on the HR trend page (HRTrendApp.addData) reaches the
 * platform through HRTrendWebService, and the trend download (getData) brings it into the cache
 * the trend graph is drawn from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HRTrendJobTest {

    @Test
    public void conditionTagIsStoredAndLoadedBack() throws Exception {
        Field context = Global.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        WebStandIn server = new WebStandIn(0);
        System.setProperty("sportsmonitor.server", server.url());
        try {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            String uid = server.addAccount("demo", "demo1234", "demo@example.com");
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
            HRTrendWebService service = Robolectric.buildService(HRTrendWebService.class).create().get();
            new HRTrendApp(activity).addData(new Date(), "2");
            service.onHandleIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertEquals(1, server.lists.get(uid + "/physical_conditions").size());
            CacheHRTrendModel.deleteAll(Database.open(false));

            new HRTrendApp(activity).getData(new Date(), new Date(), 100, "asc");
            service.onHandleIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            List<WorkHRTrendsEntity> cached = CacheHRTrendModel.select(Database.open(false), today, today);
            assertEquals(1, cached.size());
            assertEquals("2", cached.get(0).getPhysicalCond());
        } finally {
            System.clearProperty("sportsmonitor.server");
            server.stop();
        }
    }
}
