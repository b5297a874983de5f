package com.epson.pulsenseview;

import android.content.Intent;
import android.os.Looper;

import com.epson.pulsenseview.controller.LoginSignupActivity;
import com.epson.pulsenseview.controller.PairingActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import stubs.web.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 22: log in on LoginSignupActivity against the web stand-in; the tokens are kept, the
 * profile, weights, fat, basic info and account are loaded through WebApiService and its
 * broadcasts, and a user with a birth date and no band goes on to pairing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class LoginJobTest {

    private WebStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new WebStandIn(0);
        System.setProperty("sportsmonitor.server", server.url());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("sportsmonitor.server");
        server.stop();
    }

    /** Runs the main looper and each WebApiService job the app starts, until the activity finishes. */
    static void runWebJobs(LoginSignupActivity activity) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = app.getNextStartedService();
            if (next != null && WebApiService.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildService(WebApiService.class).create().get().onHandleIntent(next);
            } else if (next == null) {
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void loginLoadsTheUserAndOpensPairing() throws Exception {
        String uid = server.addAccount("demo", "demo1234", "demo@example.com");
        server.store(uid, "account", "{\"date_of_birth\":\"1980-04-01\"}");
        server.store(uid, "basic_info", "{\"height\":\"170.0\",\"physical_activity_level\":2}");
        server.store(uid, "body_weights", "{\"date\":\"2014-05-01\",\"value\":\"60.5\"}");
        LoginSignupActivity activity = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();

        activity.onButtonClicked("demo", "demo1234");
        runWebJobs(activity);

        assertTrue(activity.isFinishing());
        assertEquals(uid, UserDefault.getUserId());
        assertEquals("60.5", PreferencesUtils.getString("current_weight"));
        assertEquals(PairingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
