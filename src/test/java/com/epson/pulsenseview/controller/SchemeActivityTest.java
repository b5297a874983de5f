package com.epson.pulsenseview.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 23: the activation page's URL-scheme callback ("result" 2: log in again with the stored
 * account) logs in against the web stand-in, loads the account and goes on to pairing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SchemeActivityTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @Test
    public void schemeCallbackLogsInAndOpensPairing() throws Exception {
        String uid = web.server.addAccount("demo", "demo1234", "demo@example.com");
        web.server.store(uid, "account", "{\"language\":\"en\",\"country\":\"US\"}");
        PreferencesUtils.setString("loginId", "demo");
        PreferencesUtils.setString("password", "demo1234");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("pulsense://activation?callback({\"result\":2})"));
        Activity activity = Robolectric.buildActivity(SchemeActivity.class, intent).setup().get();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(PairingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, UserDefault.getUserId());
        assertEquals(2, PreferencesUtils.getInt("activation_step"));
    }
}
