package com.epson.pulsenseview;

import android.content.Intent;

import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.setting.SettingPrefServiceRequestEntity;
import com.epson.pulsenseview.entity.setting.SettingPrefServiceResponseEntity;
import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.setting.SettingPrefType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 33: a settings page's save (SettingPrefApp.setData, PROFILE) writes the changed profile to
 * the platform through SettingPrefService; the page's next read brings it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingPrefJobTest {

    /** Runs one request as SettingPrefApp hands it over; the error it answers with (none: null or ERROR_NONE). */
    private LocalError run(SettingPrefService service, boolean get) {
        SettingPrefServiceRequestEntity request = new SettingPrefServiceRequestEntity();
        request.setPrefType(SettingPrefType.PROFILE);
        request.setGet(get);
        service.onHandleIntent(new Intent().putExtra("request", request));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        LocalError error = ((SettingPrefServiceResponseEntity) sent.get(sent.size() - 1).getSerializableExtra("SETTING")).getLocalError();
        return error == null ? LocalError.ERROR_NONE : error;
    }

    @Test
    public void profileChangeIsWrittenAndReadBack() throws Exception {
        for (String name : new String[]{"context", "ble"}) {   // the app's context, and its BLE link with no band bound
            Field field = Global.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("ble") ? new BleBinder(RuntimeEnvironment.getApplication()) : RuntimeEnvironment.getApplication());
        }
        WebStandIn server = new WebStandIn(0);
        System.setProperty("sportsmonitor.server", server.url());
        try {
            String uid = server.addAccount("demo", "demo1234", "demo@example.com");
            server.store(uid, "account", "{\"language\":\"en\",\"country\":\"US\",\"sex\":\"1\",\"date_of_birth\":\"1980-01-01\"}");
            server.store(uid, "basic_info", "{\"height\":\"170.0\",\"physical_activity_level\":2}");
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
            SettingPrefService service = Robolectric.buildService(SettingPrefService.class).create().get();
            assertEquals(LocalError.ERROR_NONE, run(service, true));

            PreferencesUtils.setString("nickname", "Runner");
            PreferencesUtils.setString("height", "181.5");
            assertEquals(LocalError.ERROR_NONE, run(service, false));
            PreferencesUtils.setString("nickname", null);
            PreferencesUtils.setString("height", null);
            assertEquals(LocalError.ERROR_NONE, run(service, true));
            assertEquals("Runner", PreferencesUtils.getString("nickname"));
            assertEquals(181.5, Double.parseDouble(PreferencesUtils.getString("height")), 0.01);
        } finally {
            System.clearProperty("sportsmonitor.server");
            server.stop();
        }
    }
}
