package com.epson.gps.sportsmonitor.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.epson.gps.common.support.AesUtils;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.common.supportlib.app.AlertDialogFragment;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.SecretBytes;
import com.epson.gps.sportsmonitor.ui.account.ActivityAccountManagement;
import com.epson.gps.sportsmonitor.ui.information.ActivityInformation;
import com.epson.gps.sportsmonitor.ui.pairing.ActivityPairingManagement;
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
import org.robolectric.annotation.Config;

/** Job 14: the Home menu opens its screens, the items of the account and licence jobs send the user to set those up first; the notices for Japan. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    private ActivityHome home;
    private HomeFragment fragment;

    @Before
    public void setUp() {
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
        home = Robolectric.setupActivity(ActivityHome.class);
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @After
    public void tearDown() {
        // Robolectric ends the app with onTerminate, which stops the wristband services the app starts while in use.
        UploadService.srart(RuntimeEnvironment.getApplication());
        Global.setLocationServiceIntent(new Intent(RuntimeEnvironment.getApplication(), LocationService.class));
    }

    private String next() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // a handled tap blocks input for a moment
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private AlertDialogFragment dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return (AlertDialogFragment) fragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void menuOpensInformationAndPairingStatus() {
        assertEquals("Home", home.getTitle().toString());
        shadowOf(home).clickMenuItem(R.id.nav_information);
        assertEquals(ActivityInformation.class.getName(), next());
        shadowOf(home).clickMenuItem(R.id.action_open_pairing);
        assertEquals(ActivityPairingManagement.class.getName(), next());
    }

    @Test
    public void gpsItemsAskForTheAccountThenForAPairedWatch() {
        home.findViewById(R.id.item_gps).performClick();
        AlertDialogFragment askAccount = dialog("CONFIRM_OPEN_ACCOUNT_SETTING");
        assertNotNull(askAccount);
        ((AlertDialog) askAccount.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ActivityAccountManagement.class.getName(), next());

        // an account stored as the login stores it: the licence gate still holds
        Context context = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        PreferenceHelper.putStringPreferenceTo(R.string.pref_account_username_key, AesUtils.encryptToBase64(SecretBytes.keyBytes, "demo"), editor, context.getResources());
        PreferenceHelper.putStringPreferenceTo(R.string.pref_account_password_key, AesUtils.encryptToBase64(SecretBytes.keyBytes, "demo1234"), editor, context.getResources());
        editor.commit();
        home.findViewById(R.id.item_gpslog).performClick();
        assertNotNull(dialog("CONFIRM_OPEN_PAIRING_SETTING"));
        assertNull(next());
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void inJapanHomeShowsTheMigrationNoticeAndTheFaqOnceAsked() {
        assertEquals(ActivityMigration.class.getName(), next());
        shadowOf(home).clickMenuItem(R.id.nav_moveToOKBiz);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SupportFaqDialog faq = (SupportFaqDialog) fragment.getChildFragmentManager().findFragmentByTag("CONFIRM_MOVE_TO_OKBIZ");
        faq.getDialog().findViewById(R.id.faq_link_button).performClick();
        assertEquals("https://faq.example/questionlist/?cid=157", shadowOf(home).getNextStartedActivity().getDataString());

        shadowOf(home).clickMenuItem(R.id.nav_moveToOKBiz);   // not asked again
        assertEquals("https://faq.example/questionlist/?cid=157", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
