package com.epson.gps.sportsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.ui.appSettings.ActivitySetting;
import com.epson.gps.sportsmonitor.ui.information.ActivityInformation;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.service.upload.UploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 13 and 15: the information screen and the app settings screen. */
@RunWith(RobolectricTestRunner.class)
public class InformationAndSettingsTest {

    @Before
    public void started() {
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

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        info.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getData().toString().contains("contentsForward.html?CA=1"));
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
