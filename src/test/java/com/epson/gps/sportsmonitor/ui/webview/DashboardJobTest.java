package com.epson.gps.sportsmonitor.ui.webview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.sportsmonitor.ScreenFixture;

import java.net.URI;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.devices.GattStandIn;
import stubs.web.WebStandIn;

/** The dashboard and the body-condition page log in with the account stored by the login and open the service's page; a refused login closes it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobTest {

    /**
     * Rule-managed fixture; its server field is replaced in the refused-login test.
     */
    @Rule
    public final ScreenFixture fixture = new ScreenFixture();

    @Before
    public void setUp() throws Exception {
        fixture.web();
        ScreenFixture.logIn();
    }

    @Test
    public void dashboardAndBodyConditionOpenTheirServicePagesAfterLogin() {
        // The WebView is the view of the fragment tagged WEB_VIEW in the activity's fragment
        // manager.
        WebView page = (WebView) Robolectric.setupActivity(ActivityDashboard.class).getFragmentManager().findFragmentByTag("WEB_VIEW").getView();
        // The URL is set only after the login answer arrives, so the test polls for up to 20 s.
        assertTrue(GattStandIn.await(() -> page.getUrl() != null, 20_000));
        assertTrue(page.getUrl(), page.getUrl().startsWith(ServiceUrls.getLoginRedirectUrl("")));
        // A URL longer than the bare redirect prefix carries the appended token.
        assertTrue(page.getUrl().length() > ServiceUrls.getLoginRedirectUrl("").length());   // with the token

        WebView body = (WebView) Robolectric.setupActivity(ActivityBodyCondition.class).getFragmentManager().findFragmentByTag("WEB_VIEW").getView();
        assertTrue(GattStandIn.await(() -> body.getUrl() != null, 20_000));
        // The page is expected to end with the current month, formatted yyyyMM (six digits, month
        // zero-padded) in the US locale.
        String month = new java.text.SimpleDateFormat("yyyyMM", java.util.Locale.US).format(new java.util.Date());
        assertTrue(body.getUrl(), body.getUrl().contains("/loginredirectorbody.html?authToken="));
        assertTrue(body.getUrl(), body.getUrl().endsWith("&targetYearMonth=" + month));
    }

    @Test
    public void aRefusedLoginShowsTheErrorAndClosesTheScreen() throws Exception {
        // the password changed at the service since the app logged in
        fixture.server.stop();
        // Bound to the port of the login URL so the app's requests reach the new server.
        fixture.server = new WebStandIn(URI.create(ServiceUrls.getLoginUrl()).getPort());
        // This account's password differs from the stored one, so the login is refused.
        fixture.server.addAccount("demo", "changed1", "demo@example.com");
        ActivityDashboard activity = Robolectric.setupActivity(ActivityDashboard.class);
        Fragment web = activity.getFragmentManager().findFragmentByTag("WEB_VIEW");
        assertTrue(GattStandIn.await(() -> web.getChildFragmentManager().findFragmentByTag("ERROR_LOGIN") != null, 20_000));
        AlertDialogFragment error = (AlertDialogFragment) web.getChildFragmentManager().findFragmentByTag("ERROR_LOGIN");
        assertNotNull(error.getDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));   // a dialog blocks input for a moment
        ((AlertDialog) error.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work after the click, including the finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
