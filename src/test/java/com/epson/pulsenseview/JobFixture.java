package com.epson.pulsenseview;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import stubs.web.WebStandIn;

/** The wristband job tests' setup: the web stand-in as the app's server for each test, its demo user signed in. */
public class JobFixture implements TestRule {
    public WebStandIn server;

    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                Field context = Global.class.getDeclaredField("context");
                context.setAccessible(true);
                context.set(null, RuntimeEnvironment.getApplication());
                server = new WebStandIn(0);
                System.setProperty("sportsmonitor.server", server.url());
                try {
                    test.evaluate();
                } finally {
                    System.clearProperty("sportsmonitor.server");
                    server.stop();
                }
            }
        };
    }

    /** The demo user's account on the platform, with the profile, goal, weight and settings a user keeps there; the user's id. */
    public String account() {
        String uid = server.addAccount("demo", "demo1234", "demo@example.com");
        server.store(uid, "account", "{\"language\":\"en\",\"country\":\"US\",\"sex\":\"1\",\"date_of_birth\":\"1980-01-01\"}");
        server.store(uid, "basic_info", "{\"height\":\"170.0\",\"physical_activity_level\":2}");
        server.store(uid, "goal", "{\"start_date\":\"2014-05-03\",\"end_date\":\"2014-06-02\",\"weight\":\"59.5\",\"activity_goal\":{\"step\":8000}}");
        server.store(uid, "body_weights", "{\"date\":\"2014-05-01\",\"value\":\"62.0\"}");
        server.store(uid, "device_setting", "{\"led_flag\":\"1\",\"vibration_flag\":\"1\",\"information_zone\":\"0\"}");
        StringBuilder alarms = new StringBuilder("{");
        for (int i = 1; i <= 5; i++) alarms.append(i > 1 ? "," : "").append("\"alarm").append(i)
                .append("\":{\"alarm_time\":\"07:00:00\",\"check_window\":\"0\",\"delete_flag\":\"1\",\"enable_flag\":\"0\",\"move_day\":\"0000000\"}");
        server.store(uid, "alarm_setting", alarms.append("}").toString());
        server.store(uid, "manual_sleep_setting", "{\"enable_flag\":\"0\",\"start_time\":\"23:00:00\",\"end_time\":\"07:00:00\"}");
        server.store(uid, "physical_fitness", "{\"hr_base\":60,\"hr_rest\":60,\"hr_max\":180,\"enable_flag\":\"1\"}");
        return uid;
    }

    /** Signs the demo user up and in with the password grant, keeping the token as the login does; the user's id. */
    public String login() {
        server.addAccount("demo", "demo1234", "demo@example.com");   // unless account() made it
        WebRequestEntity login = new WebRequestEntity();
        login.setEpsonWebRequestCode(EpsonWebRequestCode.GET_REFRESH_TOKEN);
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "password");
        form.put("username", "demo");
        form.put("password", "demo1234");
        login.setPostParams(form);
        Oauth2AuthToken token = GsonHelper.fromJson(WebRequestAgent.sendRequestThread(Global.getContext(), login, false), Oauth2AuthToken.class);
        UserDefault.setAccessToken(token.getAccess_token(), Calendar.getInstance(), token.getExpires_in());
        UserDefault.setRefreshToken(token.getRefresh_token());
        UserDefault.setUserId(token.getSubject_id());
        return token.getSubject_id();
    }
}
