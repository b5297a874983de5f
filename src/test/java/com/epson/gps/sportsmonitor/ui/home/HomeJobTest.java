/*
 * Drives the Home screen under Robolectric. Each test starts from the activity and fragment that
 * open() sets up, then taps views or menu items, advances the main looper, and checks either which
 * activity was started or which tagged dialog fragment appeared in the fragment's child manager.
 * Both helpers idle the looper for 500 ms before looking, so that work queued after a tap has run.
 * Two tests use the Japanese locale qualifier, where Home starts the migration notice on its own.
 * The wristband test runs a WebStandIn and polls until the login chain starts the wristband main
 * screen.
 */
package com.epson.gps.sportsmonitor.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.epson.gps.common.supportlib.app.AlertDialogFragment;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ScreenFixture;
import com.epson.gps.sportsmonitor.support.TrialStore;
import com.epson.gps.sportsmonitor.ui.account.ActivityAccountManagement;
import com.epson.gps.sportsmonitor.ui.information.ActivityInformation;
import com.epson.gps.sportsmonitor.ui.pairing.ActivityPairingManagement;
import com.epson.pulsenseview.Common;
import com.epson.pulsenseview.WebBroadcastReceiver;
import com.epson.pulsenseview.application.AuthApp;
import com.epson.pulsenseview.controller.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.web.WebStandIn;

/** The Home menu opens its screens, the items of the account and licence jobs send the user to set those up first; the notices for Japan, the migration notice and its dialog; the expired upload trial; the wristband login. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    /**
     * Rule-managed fixture; tests that need a logged-in account call its web() method before
     * ScreenFixture.logIn().
     */
    @Rule
    public final ScreenFixture fixture = new ScreenFixture();

    /**
     * Set by open() before each test, and set again when the trial test calls open() a second
     * time.
     */
    private ActivityHome home;
    private HomeFragment fragment;

    @Before
    public void open() {
        // setupActivity takes the activity through create, start and resume before returning.
        home = Robolectric.setupActivity(ActivityHome.class);
        // Runs the main-thread tasks posted during setup, so the fragment placed in R.id.container
        // can be found on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns the class name of the next started activity, or null when none is queued; each call
     * removes that intent from the queue, so a second call sees the one after it.
     */
    private String next() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // a handled tap blocks input for a moment
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Casts to AlertDialogFragment, so it returns null when no fragment has the tag and throws
     * when a fragment of another type has it.
     */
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
    public void gpsItemsAskForTheAccountThenForAPairedWatch() throws Exception {
        home.findViewById(R.id.item_gps).performClick();
        // With no account logged in, the first GPS item asks to open the account settings instead
        // of opening its screen.
        AlertDialogFragment askAccount = dialog("CONFIRM_OPEN_ACCOUNT_SETTING");
        assertNotNull(askAccount);
        ((AlertDialog) askAccount.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ActivityAccountManagement.class.getName(), next());

        // the account logged in there: the licence gate still holds
        fixture.web();
        // Logged in now, the next GPS item passes the account check and stops at the pairing
        // confirmation.
        ScreenFixture.logIn();
        home.findViewById(R.id.item_gpslog).performClick();
        assertNotNull(dialog("CONFIRM_OPEN_PAIRING_SETTING"));
        // No activity may have started: the pairing confirmation holds navigation until it is
        // answered.
        assertNull(next());
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void inJapanHomeShowsTheMigrationNoticeAndTheFaqOnceAsked() {
        // No tap comes first: in this locale, opening Home alone starts the migration notice.
        assertEquals(ActivityMigration.class.getName(), next());
        shadowOf(home).clickMenuItem(R.id.nav_moveToOKBiz);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The FAQ dialog is looked up in the fragment's child manager under its tag.
        SupportFaqDialog faq = (SupportFaqDialog) fragment.getChildFragmentManager().findFragmentByTag("CONFIRM_MOVE_TO_OKBIZ");
        faq.getDialog().findViewById(R.id.faq_link_button).performClick();
        assertEquals("https://faq.example/questionlist/?cid=157", shadowOf(home).getNextStartedActivity().getDataString());

        // Once the FAQ link has been used, the same menu item starts the link directly, so no
        // dialog lookup or idling is needed before reading the intent.
        shadowOf(home).clickMenuItem(R.id.nav_moveToOKBiz);   // not asked again
        assertEquals("https://faq.example/questionlist/?cid=157", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theRightIconOpensTheMigrationDialog() {
        home.findViewById(R.id.right_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The instanceof check also fails when no fragment has the tag.
        assertTrue(fragment.getChildFragmentManager().findFragmentByTag("CONFIRM_MIGRATION") instanceof MigrationDialogFragment);
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void theMigrationNoticeShowsItsConfirmationAndCloses() {
        // Built from the intent Home started, so the notice receives whatever extras Home put on
        // it.
        ActivityMigration notice = Robolectric.buildActivity(ActivityMigration.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        notice.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Fragment page = notice.getSupportFragmentManager().findFragmentById(R.id.container);
        // The confirmation lives in the child manager of the page fragment in the notice's
        // container, not in the activity's manager.
        MigrationDialogFragment confirmation = (MigrationDialogFragment) page.getChildFragmentManager().findFragmentByTag("CONFIRM_MIGRATION");
        confirmation.getDialog().findViewById(R.id.migration_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Closing the notice with the cancel button finishes the activity.
        notice.findViewById(R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void anExpiredUploadTrialIsNoticedOnceAndLeadsToTheAccountFirst() {
        // a trial begun 15 days ago (its 14 days are over: nothing passes the gate)
        TrialStore.saveTrialStart(System.currentTimeMillis() - 15 * 24 * 3600_000L);
        // Called again so a fresh Home reads the saved start on creation; 15 × 24 × 3 600 000 ms
        // is 1 296 000 000 ms, one day past the trial.
        open();
        AlertDialogFragment notice = dialog("CONFIRM_OPEN_PASSED_UPLOAD_LIMIT");
        assertNotNull(notice);
        // The notice removes the stored start, which keeps it from showing again on a later open.
        assertFalse(TrialStore.hasTrialStart());
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The notice's positive button leads to the account question, not straight to the account
        // screen.
        assertNotNull(dialog("CONFIRM_OPEN_ACCOUNT_SETTING"));
    }

    /** Behind startPulsenseLogin's licence gate: its receiver, its token request, then the profile chain opens the wristband screens. */
    @Test
    public void wristbandLoginOpensTheWristbandMainScreen() throws Exception {
        // With port 0 passed to it, the server's address is read back through url() on the next
        // line.
        WebStandIn server = new WebStandIn(0);
        System.setProperty("sportsmonitor.server", server.url());   // the platform's URLs read it on each request
        String uid = server.addAccount("demo", "demo1234", "demo@example.com");
        server.store(uid, "account", "{\"date_of_birth\":\"1980-01-01\",\"language\":\"en\"}");
        server.store(uid, "basic_info", "{\"height\":\"170\"}");
        // Sets up the receiver the fragment would otherwise set up itself; its callbacks run on
        // the fragment's taskRunner handler.
        fragment.webReceiver = new WebBroadcastReceiver(home);
        home.registerReceiver(fragment.webReceiver, new IntentFilter(Common.ACTION_COMMON), null, fragment.taskRunner.handler);
        fragment.webReceiver.setWebDataMainListener(fragment);
        // Starts the token request; LoginResponseListener hands the answer back to the fragment,
        // which goes on to the profile requests.
        new AuthApp(home).requestHoleTokens("demo", "demo1234", new LoginResponseListener(fragment));
        Intent started = null;
        // Polls for up to 1500 × 20 ms = 30 s, idling the main looper each time so answers posted
        // from other threads are handled.
        for (int i = 0; i < 1500 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(home).getNextStartedActivity();
        }
        // Stopped before the assertions, so a failed assertion still leaves the server stopped.
        server.stop();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A null receiver shows that the fragment dropped its receiver once the chain was done.
        assertNull(fragment.webReceiver);
    }
}
