package com.epson.pulsenseview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.epson.pulsenseview.application.AuthApp;
import com.epson.pulsenseview.application.WebAppUsers;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.helper.WebResponseListener;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 22 as LoginSignupActivity joins it: AuthApp's password grant against the web stand-in, the
 * tokens kept, then the profile loaded asynchronously through WebApiService, whose "HTTP"
 * broadcast WebBroadcastReceiver processes (the nickname stored) and hands to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @Test
    public void loginKeepsTheTokensAndLoadsTheProfile() throws Exception {
        String uid = web.server.addAccount("demo", "demo1234", "demo@example.com");
        web.server.store(uid, "account", "{\"user_name\":\"Demo\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WebResponseEntity[] answer = new WebResponseEntity[2];
        final LocalError[] error = new LocalError[1];

        new AuthApp(activity).requestHoleTokens(" demo ", "demo1234", new WebResponseListener() {
            @Override
            public void onPostExecute(WebResponseEntity responseEntity) {
                answer[0] = responseEntity;
            }
        });
        for (int i = 0; i < 300 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Oauth2AuthToken token = GsonHelper.fromJson(answer[0], Oauth2AuthToken.class);
        UserDefault.setAccessToken(token.getAccess_token(), Calendar.getInstance(), token.getExpires_in());
        UserDefault.setRefreshToken(token.getRefresh_token());
        UserDefault.setUserId(token.getSubject_id());
        assertEquals(uid, UserDefault.getUserId());

        WebBroadcastReceiver receiver = new WebBroadcastReceiver(activity);
        receiver.setWebDataMainListener((localError, entity) -> {
            error[0] = localError;
            answer[1] = entity;
        });
        Common.registerReceiver(activity, receiver);
        new WebAppUsers(activity).loadData(true);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WebApiService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(WebApiService.class).create().get().onHandleIntent(started);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(answer[1]);
        assertEquals(EpsonWebRequestCode.GET_PROFILE, answer[1].getEpsonWebRequestCode());
        assertEquals(LocalError.ERROR_NONE, error[0]);
        assertEquals("Demo", PreferencesUtils.getString("nickname"));
    }
}
