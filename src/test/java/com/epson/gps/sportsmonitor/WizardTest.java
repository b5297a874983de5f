package com.epson.gps.sportsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.ui.home.ActivityHome;
import com.epson.gps.sportsmonitor.ui.pairing.ActivityPairing;
import com.epson.gps.sportsmonitor.ui.wizard.ActivityInitialGuide;
import com.epson.gps.sportsmonitor.ui.wizard.ActivityLicenceAgreement;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.devices.GattStandIn;

/** Jobs 2 and 3: accepting the licence, then the first-run guide, its account page and its way to pairing. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @Rule
    public final ScreenFixture fixture = new ScreenFixture();

    @Test
    public void agreeingStoresTheAcceptanceAndOpensTheGuide() {
        Activity licence = Robolectric.buildActivity(ActivityLicenceAgreement.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceHelper.getBooleanPreference(R.string.prefkey_license_agreement));

        licence.findViewById(R.id.btnAgree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferenceHelper.getBooleanPreference(R.string.prefkey_license_agreement));
        assertEquals(ActivityInitialGuide.class.getName(),
                shadowOf(licence).getNextStartedActivity().getComponent().getClassName());
        assertTrue(licence.isFinishing());
    }

    @Test
    public void theGuideShowsFivePagesAndSkipCompletesIt() {
        PreferenceHelper.putBooleanPreference(R.string.prefkey_license_agreement);
        ActivityInitialGuide guide = Robolectric.buildActivity(ActivityInitialGuide.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Next", ((TextView) guide.findViewById(R.id.buttonNext)).getText().toString());

        guide.findViewById(R.id.buttonNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // a click blocks further input for 300 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        guide.findViewById(R.id.buttonSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceHelper.getBooleanPreference(R.string.prefkey_initial_complete));
        assertEquals(ActivityHome.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGuidesPairingPageOpensPairingForAResult() {
        PreferenceHelper.putBooleanPreference(R.string.prefkey_license_agreement);
        ActivityInitialGuide guide = Robolectric.buildActivity(ActivityInitialGuide.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.pairing).performClick();
        ShadowActivity.IntentForResult pairing = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(ActivityPairing.class.getName(), pairing.intent.getComponent().getClassName());
        assertEquals(1, pairing.requestCode);
    }

    @Test
    public void theGuidesAccountPageLogsInAndMovesOnToPairing() throws Exception {
        fixture.web();
        PreferenceHelper.putBooleanPreference(R.string.prefkey_license_agreement);
        ActivityInitialGuide guide = Robolectric.buildActivity(ActivityInitialGuide.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment account = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getChildFragmentManager().findFragmentById(R.id.container);
        View page = account.getView();
        ((EditText) page.findViewById(R.id.fragment_account_account_management_username)).setText("demo");
        ((EditText) page.findViewById(R.id.fragment_account_account_management_password)).setText("demo1234");
        shadowOf(guide).setCurrentFocus(page.findViewById(R.id.fragment_account_account_management_username));
        page.findViewById(R.id.fragment_account_account_management_save_button).performClick();

        assertTrue(GattStandIn.await(() -> account.getChildFragmentManager().findFragmentByTag("NOTIFY_SUCCESS_ACCOUNT") != null, 20_000));
        GattStandIn.await(() -> false, 400);   // a dialog blocks input for a moment
        DialogFragment success = (DialogFragment) account.getChildFragmentManager().findFragmentByTag("NOTIFY_SUCCESS_ACCOUNT");
        ((AlertDialog) success.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(guide.getString(R.string.txt_sensor_paired), ((TextView) guide.findViewById(R.id.txtSensorPaired)).getText().toString());
    }
}
