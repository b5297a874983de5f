/*
 * Drives the licence and first-run guide screens under Robolectric, checking the stored preference
 * flags and which activity each action starts. ScreenFixture.agree and ScreenFixture.guide reach
 * the screens. After each click the main looper is idled so that posted page changes and fragment
 * transactions run before the asserts. The account test calls fixture.web() before building the
 * guide. It then logs in through the account fragment nested in the guide's third page and expects
 * the pager to move on to the pairing page.
 */
package com.epson.gps.sportsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.ui.home.ActivityHome;
import com.epson.gps.sportsmonitor.ui.pairing.ActivityPairing;
import com.epson.gps.sportsmonitor.ui.wizard.ActivityInitialGuide;
import com.epson.gps.sportsmonitor.ui.wizard.PageOneFragment;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Accepting the licence, then the first-run guide, its account page and its way to pairing. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @Rule
    public final ScreenFixture fixture = new ScreenFixture();

    @Test
    public void agreeingStoresTheAcceptanceAndOpensTheGuide() {
        // The flag must read false before agreeing, or the later true would prove nothing.
        assertFalse(PreferenceHelper.getBooleanPreference(R.string.prefkey_license_agreement));
        Activity licence = ScreenFixture.agree();
        assertTrue(PreferenceHelper.getBooleanPreference(R.string.prefkey_license_agreement));
        assertEquals(ActivityInitialGuide.class.getName(),
                shadowOf(licence).getNextStartedActivity().getComponent().getClassName());
        // The licence screen finishes itself once it has started the guide.
        assertTrue(licence.isFinishing());
    }

    @Test
    public void theGuideShowsFivePagesAndSkipCompletesIt() {
        ActivityInitialGuide guide = ScreenFixture.guide();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Five pages are at indexes 0 to 4; the tests below use index 2 for the account page and
        // index 3 for the pairing page.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Next", ((TextView) guide.findViewById(R.id.buttonNext)).getText().toString());

        guide.findViewById(R.id.buttonNext).performClick();
        // Idling runs what the click posted, so the pager reads 1 only after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // a click blocks further input for 300 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        guide.findViewById(R.id.buttonSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Skip marks the guide complete and goes home, although only page 1 of 0 to 4 was reached.
        assertTrue(PreferenceHelper.getBooleanPreference(R.string.prefkey_initial_complete));
        assertEquals(ActivityHome.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGuidesPairingPageOpensPairingForAResult() {
        ActivityInitialGuide guide = ScreenFixture.guide();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Lets the move to index 3 settle before that page's pairing button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.pairing).performClick();
        ShadowActivity.IntentForResult pairing = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(ActivityPairing.class.getName(), pairing.intent.getComponent().getClassName());
        // The guide starts pairing for a result with request code 1.
        assertEquals(1, pairing.requestCode);
    }

    @Test
    public void theGuidesAccountPageLogsInAndMovesOnToPairing() throws Exception {
        fixture.web();
        ActivityInitialGuide guide = ScreenFixture.guide();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem is used to get the page fragment at index 2; its child fragment manager
        // holds the account fragment in R.id.container.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        Fragment account = page.getChildFragmentManager().findFragmentById(R.id.container);
        ScreenFixture.type(guide, account.getView(), "demo1234");
        // Confirms the login's success dialog by its tag; the pager is then expected on index 3,
        // the pairing page.
        ScreenFixture.ok(account, "NOTIFY_SUCCESS_ACCOUNT");

        assertEquals(3, pager.getCurrentItem());
        assertEquals(guide.getString(R.string.txt_sensor_paired), ((TextView) guide.findViewById(R.id.txtSensorPaired)).getText().toString());
        // the account page now shows its logged-in page
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the container holds a PageOneFragment with a created view, so the swap
        // has been committed.
        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.container) instanceof PageOneFragment);
        assertNotNull(page.getChildFragmentManager().findFragmentById(R.id.container).getView());
    }
}
