package com.epson.pulsenseview.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: agreeing on the licence page stores the consent step and goes on to login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LicenseActivityTest {

    @Test
    public void agreeStoresTheStepAndOpensLogin() throws Exception {
        Field context = Global.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PreferencesUtils.getInt("activation_step"));

        activity.findViewById(R.id.button_license_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, PreferencesUtils.getInt("activation_step"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginSignupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
