package com.epson.gps.sportsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.service.upload.UploadService;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 13 and 15: the information screen with its licence, privacy and open-source pages, the app settings and debug settings screens. */
@RunWith(RobolectricTestRunner.class)
public class InformationAndSettingsTest {

    @Before
    public void started() {
        // the web tests' server setting, read once for the whole run by the app's URL builder
        if (System.getProperty("sportsmonitor.server") == null) System.setProperty("sportsmonitor.server", "http://127.0.0.1:8766");
        for (int i = 0; i < 5; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (NullPointerException e) {
                // Robolectric answers the app's binds of its own BLE service (Global.onCreate) with no binder.
            }
        }
    }

    @After
    public void tearDown() {
        // Robolectric ends the app with onTerminate, which stops the wristband services the app starts while in use.
        UploadService.srart(RuntimeEnvironment.getApplication());
        Global.setLocationServiceIntent(new Intent(RuntimeEnvironment.getApplication(), LocationService.class));
    }

    @Test
    public void informationShowsTheVersionAndOpensTheLicenceAndThePrivacyPage() {
        Activity info = Robolectric.buildActivity(ActivityInformation.class).setup().get();
        assertEquals("Information", info.getTitle().toString());
        assertTrue(((TextView) info.findViewById(R.id.app_version)).getText().toString().startsWith("Version "));

        info.findViewById(R.id.top_palette).performClick();
        Intent licence = shadowOf(info).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), licence.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ActivityWebView.class, licence).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_res/raw/la.htm", ((WebView) page.getFragmentManager().findFragmentByTag("WEB_VIEW").getView()).getUrl());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        info.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getData().toString().contains("contentsForward.html?CA=1"));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        info.findViewById(R.id.opens_source).performClick();
        Activity licences = Robolectric.buildActivity(ActivityWebView.class, shadowOf(info).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_res/raw/openlicense_run.html", ((WebView) licences.getFragmentManager().findFragmentByTag("WEB_VIEW").getView()).getUrl());
    }

    @Test
    public void settingsAndDebugSettingsAreRegisteredAndOpen() {
        for (Class<? extends Activity> screen : Arrays.asList(ActivitySetting.class, ActivityDebugSetting.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
            assertFalse(Robolectric.buildActivity(screen, intent).setup().get().isFinishing());
        }
    }

    @Test
    public void settingsHoldTheLogGuidanceSwitches() {
        Activity settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment.findPreference(settings.getString(R.string.preference_key_read)) instanceof CheckBoxPreference);
        assertTrue(fragment.findPreference(settings.getString(R.string.preference_key_upload)) instanceof CheckBoxPreference);
    }
}
