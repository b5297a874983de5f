package com.epson.gps.sportsmonitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.sportsmonitor.ui.account.ActivityAccountManagement;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;
import com.epson.gps.sportsmonitor.ui.wizard.ActivityInitialGuide;
import com.epson.gps.sportsmonitor.ui.wizard.ActivityLicenceAgreement;

import java.net.URI;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;

import stubs.devices.GattStandIn;
import stubs.devices.WatchStandIn;
import stubs.web.WebStandIn;

/** The GPS screen tests' setup: the app past its start, the web stand-in where ServiceUrls points once asked for. */
public class ScreenFixture implements TestRule {
    public WebStandIn server;
    private WatchStandIn watch;

    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // the web tests' server setting, read once for the whole run by the app's URL builder
                if (System.getProperty("sportsmonitor.server") == null) System.setProperty("sportsmonitor.server", "http://127.0.0.1:8766");
                try {
                    test.evaluate();
                } finally {
                    if (server != null) server.stop();
                    if (watch != null) BleScanner.disconnect();
                }
            }
        };
    }

    /** The web stand-in where ServiceUrls points, holding the demo account; stopped after the test. */
    public WebStandIn web() throws Exception {
        server = new WebStandIn(URI.create(ServiceUrls.getLoginUrl()).getPort());
        server.addAccount("demo", "demo1234", "demo@example.com");
        return server;
    }

    /** The gated GPS jobs' start: the web stand-in, the demo account logged in, this watch paired from the pairing screen (let go after the test). */
    public void signIn(WatchStandIn watch) throws Exception {
        web();
        logIn();
        shadowOf(SettingsFixture.attach(watch)).clearNextStartedActivities();   // the pairing screen's way home
        this.watch = watch;
    }

    /** Logs the demo account in on the account screen, as a user does, and confirms the success: that screen (it closes). */
    public static ActivityAccountManagement logIn() {
        ActivityAccountManagement screen = Robolectric.setupActivity(ActivityAccountManagement.class);
        Fragment page = screen.getFragmentManager().findFragmentById(R.id.activity_single_container);
        type(screen, page.getView(), "demo1234");
        ok(page, "NOTIFY_SUCCESS_ACCOUNT");
        return screen;
    }

    /** Types the demo account with this password into an account page and taps its Save. */
    public static void type(Activity screen, View page, String password) {
        ((EditText) page.findViewById(R.id.fragment_account_account_management_username)).setText("demo");
        ((EditText) page.findViewById(R.id.fragment_account_account_management_password)).setText(password);
        shadowOf(screen).setCurrentFocus(page.findViewById(R.id.fragment_account_account_management_username));   // the field being typed in
        page.findViewById(R.id.fragment_account_account_management_save_button).performClick();
    }

    /** Taps OK on the page's dialog of this tag, once shown. */
    public static void ok(Fragment page, String tag) {
        assertTrue(tag, GattStandIn.await(() -> page.getChildFragmentManager().findFragmentByTag(tag) != null, 20_000));
        SettingsFixture.ok((AlertDialogFragment) page.getChildFragmentManager().findFragmentByTag(tag));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Agrees on the licence screen, as a user does: that screen (it has started the guide). */
    public static ActivityLicenceAgreement agree() {
        ActivityLicenceAgreement licence = Robolectric.setupActivity(ActivityLicenceAgreement.class);
        shadowOf(Looper.getMainLooper()).idle();
        licence.findViewById(R.id.btnAgree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return licence;
    }

    /** The first-run guide, as the licence screen opens it once agreed. */
    public static ActivityInitialGuide guide() {
        ActivityLicenceAgreement licence = agree();
        ActivityInitialGuide guide = Robolectric.buildActivity(ActivityInitialGuide.class, shadowOf(licence).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return guide;
    }
}
