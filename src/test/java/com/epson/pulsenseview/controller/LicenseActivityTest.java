/*
 * Robolectric checks of LicenseActivity, run after setUp puts the test application into Global's
 * static context field. One test clicks the agree button and checks three things: the stored
 * activation_step goes from 0 to 1, a LoginSignupActivity start is recorded, and the activity is
 * finishing. The other runs under the en-GB qualifier and clicks the licence button. It then
 * checks the WebView's last loaded URL and that the asset file behind it holds the British
 * heading.
 */
package com.epson.pulsenseview.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agreeing on the licence page stores the consent step and goes on to login; its licence button opens the licence page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LicenseActivityTest {

    @Before
    public void setUp() throws Exception {
        // The field is static, so it is set with a null target; setAccessible lets reflection
        // write it even if it is not public.
        Field context = Global.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void agreeStoresTheStepAndOpensLogin() throws Exception {
        Activity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        // Runs the work the activity posted while starting, so the preference read below sees its
        // state after start-up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PreferencesUtils.getInt("activation_step"));

        activity.findViewById(R.id.button_license_agree).performClick();
        // Lets any work posted by the click handler run before the stored step and the started
        // activity are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, PreferencesUtils.getInt("activation_step"));
        // Robolectric records each startActivity intent instead of launching it; this takes the
        // oldest recorded one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginSignupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** On a phone set to British English: the licence button shows the licence page of that language. */
    @Test
    @Config(qualifiers = "en-rGB")
    public void licenceButtonShowsThePageOfThePhonesLanguage() throws Exception {
        Activity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button_information_license).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The shadow WebView does not render; it only records the URL passed to its last load.
        String page = shadowOf((WebView) activity.findViewById(R.id.web_license)).getLastLoadedUrl();
        assertEquals("file:///android_asset/information/html/en-GB/license.html", page);
        // Stripping the asset prefix gives a path relative to the assets root, e.g.
        // "information/html/en-GB/license.html"; the "\A" delimiter makes next() return the whole
        // file as one token.
        try (Scanner html = new Scanner(activity.getAssets().open(page.substring("file:///android_asset/".length())), "UTF-8")) {
            assertTrue(html.useDelimiter("\\A").next().contains("<h1>Licence agreement</h1>"));
        }
    }
}
