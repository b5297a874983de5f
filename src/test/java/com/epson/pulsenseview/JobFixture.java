package com.epson.pulsenseview;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.epson.pulsenseview.ble.service.BleService;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.service.upload.UploadService;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import stubs.web.WebStandIn;

import static org.robolectric.Shadows.shadowOf;

/** The wristband job tests' setup: the web stand-in as the app's server for each test, its demo user signed in, the app's services bound. */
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

    /** Signs the demo user up and in with the password grant, keeping the token as the login does; the user's id. */
    public String login() {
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
        UserDefault.setRefreshToken(token.getRefresh_token());
        UserDefault.setUserId(token.getSubject_id());
        return uid;
    }

    /** Answers the app's binds of its BLE and upload services (Global, MainActivity) with services built here. */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BleService> ble = Robolectric.buildService(BleService.class);
        ServiceController<UploadService> upload = Robolectric.buildService(UploadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BleService.class),
                new ComponentName(app, BleService.class), ble.get().onBind(new Intent()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UploadService.class),
                new ComponentName(app, UploadService.class), upload.get().onBind(new Intent()));
        for (int i = 0; i < 5; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (NullPointerException e) {
                // Robolectric answered the binds Global made at start, before the services above were known, with null.
            }
        }
        ble.create();
        upload.create();
        Global.getBle().startBleService();
        UploadService.srart(app);
    }
}
