/*
 * Exercises ActivityAccountManagement under Robolectric after fixture.web() is called: a good
 * login, a refused login, its two links and releasing the account. The tests check the labels
 * LabelUtil keeps and the screen's result. ScreenFixture.logIn performs a successful login whose
 * labels the last test relies on. AccountEditFragment's fields and child dialogs are read
 * directly. Main-looper idles of 500 ms after each link or button tap let time pass so the next
 * tap is taken.
 */
package com.epson.gps.sportsmonitor.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ScreenFixture;
import com.epson.gps.sportsmonitor.support.LabelUtil;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account screen logs in at the web stand-in and stores the account that the web jobs then use; its password-inquiry and new-account pages, and releasing the stored account. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginJobTest {

    @Rule
    public final ScreenFixture fixture = new ScreenFixture();

    @Test
    public void loginStoresTheAccount() throws Exception {
        fixture.web();
        ActivityAccountManagement activity = ScreenFixture.logIn();
        // The stored labels are the user name and the password as logged in, demo and demo1234.
        assertEquals("demo", LabelUtil.getFirstLabel());
        assertEquals("demo1234", LabelUtil.getSecondLabel());
        assertTrue(activity.isFinishing());
        // Success closes the screen with RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aRefusedLoginStoresNothingAndClearsThePassword() throws Exception {
        fixture.web();
        ActivityAccountManagement activity = Robolectric.setupActivity(ActivityAccountManagement.class);
        // The edit fragment sits in the single-fragment container; its fields are read after the
        // refusal.
        AccountEditFragment fragment = (AccountEditFragment) activity.getFragmentManager().findFragmentById(R.id.activity_single_container);
        ScreenFixture.type(activity, fragment.getView(), "wrong");
        ScreenFixture.ok(fragment, "ERROR_LOGIN");
        // A refused login, confirmed through its ERROR_LOGIN dialog, stores no labels, empties the
        // password field and keeps the screen open.
        assertFalse(LabelUtil.hasLabels());
        assertEquals("", fragment.passwordField.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passwordPageOpensAndReleaseForgetsTheAccount() throws Exception {
        fixture.web();
        // Logging in first gives the account that the delete button below removes; the screen is
        // then opened again showing it.
        ScreenFixture.logIn();
        ActivityAccountManagement activity = Robolectric.setupActivity(ActivityAccountManagement.class);
        AccountEditFragment fragment = (AccountEditFragment) activity.getFragmentManager().findFragmentById(R.id.activity_single_container);
        shadowOf(Looper.getMainLooper()).idle();

        // The privacy-link id opens the password-inquiry page and the terms-link id the
        // new-account page, each as a started intent whose data string is the service URL.
        activity.findViewById(R.id.fragment_account_account_management_privacy_link).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceUrls.getPasswordInquiryUrl(), page.getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.fragment_account_account_management_terms_link).performClick();
        assertEquals(ServiceUrls.getNewAccountUrl(), shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(LabelUtil.hasLabels());
        // Release asks first: the CONFIRM_RELEASE_ACCOUNT dialog is a child of the edit fragment,
        // and the account is forgotten after its positive button.
        activity.findViewById(R.id.fragment_account_account_management_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialogFragment confirm = (AlertDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("CONFIRM_RELEASE_ACCOUNT");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LabelUtil.hasLabels());
        // Releasing also clears the shown user name.
        assertEquals("", fragment.usernameField.getText().toString());
    }
}
