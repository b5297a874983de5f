package com.epson.gps.sportsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.epson.gps.sportsmonitor.ui.home.ActivityHome;
import com.epson.gps.sportsmonitor.ui.wizard.ActivityInitialGuide;
import com.epson.gps.sportsmonitor.ui.wizard.ActivityLicenceAgreement;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The launcher goes on by the flags the licence screen and the guide store, once its timer and preference task are done. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Rule
    public final ScreenFixture fixture = new ScreenFixture();

    private static String nextScreen() {
        // the preference task runs at once on the calling thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();   // the screens the test went through before
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        splash.get().onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void freshInstallOpensTheLicenceAgreement() {
        assertEquals(ActivityLicenceAgreement.class.getName(), nextScreen());
        // the preference task stored the settings version
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(
                ApplicationMain.getInstance2()).getString(ApplicationMain.getInstance2().getString(R.string.prefkey_preference_version), null));
    }

    @Test
    public void onceAgreedItOpensTheGuideAndOnceGuidedHome() {
        ActivityInitialGuide guide = ScreenFixture.guide();   // agreed on the licence screen
        assertEquals(ActivityInitialGuide.class.getName(), nextScreen());
        guide.findViewById(R.id.buttonSkip).performClick();
        assertEquals(ActivityHome.class.getName(), nextScreen());
    }
}
