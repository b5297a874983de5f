package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.web.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The platform client against the local web stand-in: password grant, then a record added and
 * listed, the list landing in the work table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebPlatformRoundTripTest {

    private WebStandIn server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Field field = Global.class.getDeclaredField("context");
        field.setAccessible(true);
        field.set(null, context);
        server = new WebStandIn(0);
        server.addAccount("user@mail.example", "secret", "user@mail.example");
        System.setProperty("sportsmonitor.server", server.url());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("sportsmonitor.server");
        server.stop();
    }

    @Test
    public void loggedInUserAddsAndListsBodyWeight() {
        WebRequestEntity login = new WebRequestEntity();
        login.setEpsonWebRequestCode(EpsonWebRequestCode.GET_REFRESH_TOKEN);
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "password");
        form.put("username", "user@mail.example");
        form.put("password", "secret");
        login.setPostParams(form);
        WebResponseEntity tokenResponse = WebRequestAgent.sendRequestThread(context, login, false);
        assertTrue(tokenResponse.isOk());
        Oauth2AuthToken token = GsonHelper.fromJson(tokenResponse, Oauth2AuthToken.class);
        UserDefault.setAccessToken(token.getAccess_token(), Calendar.getInstance(), token.getExpires_in());
        UserDefault.setRefreshToken(token.getRefresh_token());
        UserDefault.setUserId(token.getSubject_id());

        WebPFWeightRecords weights = new WebPFWeightRecords(context);
        assertTrue(weights.storeData(false, "2014-05-01", "60.5").isOk());
        assertTrue(weights.loadData(false, null, null, 100, 0, "asc").isOk());

        List<WorkBodyWeightRecordEntity> stored = WorkBodyWeightRecordsModel.selectAll(Database.open(true));
        assertEquals(1, stored.size());
        assertEquals("2014-05-01", stored.get(0).getDate());
        assertEquals("60.5", stored.get(0).getValue());
    }
}
