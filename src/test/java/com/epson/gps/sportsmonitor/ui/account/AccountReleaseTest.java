package com.epson.gps.sportsmonitor.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.support.AesUtils;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.SecretBytes;
import com.epson.gps.sportsmonitor.support.LabelUtil;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.service.upload.UploadService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4, beside the login: the password-inquiry and new-account pages, and releasing the stored account. */
@RunWith(RobolectricTestRunner.class)
public class AccountReleaseTest {

    @Before
    public void setUp() {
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
    public void passwordPageOpensAndReleaseForgetsTheAccount() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        PreferenceHelper.putStringPreferenceTo(R.string.pref_account_username_key, AesUtils.encryptToBase64(SecretBytes.keyBytes, "demo"), editor, context.getResources());
        PreferenceHelper.putStringPreferenceTo(R.string.pref_account_password_key, AesUtils.encryptToBase64(SecretBytes.keyBytes, "demo1234"), editor, context.getResources());
        editor.commit();
        ActivityAccountManagement activity = Robolectric.setupActivity(ActivityAccountManagement.class);
        AccountEditFragment fragment = (AccountEditFragment) activity.getFragmentManager().findFragmentById(R.id.activity_single_container);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.fragment_account_account_management_privacy_link).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceUrls.getPasswordInquiryUrl(), page.getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.fragment_account_account_management_terms_link).performClick();
        assertEquals(ServiceUrls.getNewAccountUrl(), shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(LabelUtil.hasLabels());
        activity.findViewById(R.id.fragment_account_account_management_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialogFragment confirm = (AlertDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("CONFIRM_RELEASE_ACCOUNT");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LabelUtil.hasLabels());
        assertEquals("", fragment.usernameField.getText().toString());
    }
}
