/*
 * Tests the information screen, the web pages it opens and the two settings screens under
 * Robolectric. Robolectric only records the intents a screen starts. So each test reads the intent
 * off the shadow and builds the target activity from it by hand. Consecutive taps on the
 * information screen are 300 ms of looper time apart, since the base drops a second tap inside
 * that block. The last test changes the locale and requires the open activities to survive as the
 * same instances.
 */
package com.epson.gps.sportsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.ui.appSettings.ActivitySetting;
import com.epson.gps.sportsmonitor.ui.debug.ActivityDebugSetting;
import com.epson.gps.sportsmonitor.ui.information.ActivityInformation;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The information screen with its licence, privacy and open-source pages, the app settings and debug settings screens; both kinds of screen take a locale change in place. */
@RunWith(RobolectricTestRunner.class)
public class InformationAndSettingsTest {

    @Rule
    public final ScreenFixture fixture = new ScreenFixture();

    @Test
    public void informationShowsTheVersionAndOpensTheLicenceAndThePrivacyPage() {
        // setup() runs create, start and resume, so the title and version text are already filled.
        Activity info = Robolectric.buildActivity(ActivityInformation.class).setup().get();
        assertEquals("Information", info.getTitle().toString());
        assertTrue(((TextView) info.findViewById(R.id.app_version)).getText().toString().startsWith("Version "));

        info.findViewById(R.id.top_palette).performClick();
        Intent licence = shadowOf(info).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), licence.getComponent().getClassName());
        // The recorded intent carries which page to load, so the web view screen is built from it.
        Activity page = Robolectric.buildActivity(ActivityWebView.class, licence).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The URL is read from the view of the fragment tagged WEB_VIEW. The licence entry must
        // load the raw resource la.htm.
        assertEquals("file:///android_res/raw/la.htm", ((WebView) page.getFragmentManager().findFragmentByTag("WEB_VIEW").getView()).getUrl());

        // Without these 300 ms the privacy tap would fall inside the block left by the licence tap
        // and start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        info.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(info).getNextStartedActivity();
        // The privacy entry hands an ACTION_VIEW intent with a web address to the phone instead of
        // opening the in-app web view.
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getData().toString().contains("contentsForward.html?CA=1"));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        info.findViewById(R.id.opens_source).performClick();
        // The open-source entry goes through the same web view screen, but its intent names a
        // different raw page.
        Activity licences = Robolectric.buildActivity(ActivityWebView.class, shadowOf(info).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_res/raw/openlicense_run.html", ((WebView) licences.getFragmentManager().findFragmentByTag("WEB_VIEW").getView()).getUrl());
    }

    @Test
    public void settingsAndDebugSettingsAreRegisteredAndOpenTheSettingsWithTheLogGuidanceSwitches() {
        // After the loop this holds the last screen built, ActivitySetting, and its preferences
        // are the ones checked below.
        Activity settings = null;
        for (Class<? extends Activity> screen : Arrays.asList(ActivityDebugSetting.class, ActivitySetting.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            // A non-null resolveActivity means the package manager, and so the manifest, knows the
            // screen.
            assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
            settings = Robolectric.buildActivity(screen, intent).setup().get();
            // A screen that gave up at start would be finishing here.
            assertFalse(settings.isFinishing());
        }
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);
        // Both help switches are looked up by their preference keys from string resources and must
        // be checkboxes.
        assertTrue(fragment.findPreference(settings.getString(R.string.prefkey_no_show_NeoRun_help)) instanceof CheckBoxPreference);
        assertTrue(fragment.findPreference(settings.getString(R.string.prefkey_no_show_upload_help)) instanceof CheckBoxPreference);
    }

    @Test
    public void aLocaleChangeRefreshesTheWebPageAndTheSettingsInPlace() {
        Activity info = Robolectric.setupActivity(ActivityInformation.class);
        info.findViewById(R.id.top_palette).performClick();
        ActivityController<ActivityWebView> page = Robolectric.buildActivity(ActivityWebView.class, shadowOf(info).getNextStartedActivity()).setup();
        ActivityController<ActivitySetting> settings = Robolectric.buildActivity(ActivitySetting.class).setup();
        // References are kept before the change, so assertSame can tell whether the same instances
        // survived it.
        Activity[] open = {page.get(), settings.get()};

        RuntimeEnvironment.setQualifiers("ja-rJP");
        // configurationChange recreates the activity unless it declares that it handles the
        // change. So the same instance afterwards means the screen refreshed in place.
        page.configurationChange();
        settings.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(open[0], page.get());
        assertSame(open[1], settings.get());
        assertFalse(page.get().isFinishing() || settings.get().isFinishing());
    }
}
