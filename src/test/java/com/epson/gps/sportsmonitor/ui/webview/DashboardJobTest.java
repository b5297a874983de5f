package com.epson.gps.sportsmonitor.ui.webview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.support.AesUtils;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.SecretBytes;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.service.upload.UploadService;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.devices.GattStandIn;
import stubs.web.WebStandIn;

/** Job 12: the dashboard and the body-condition page log in with the stored account and open the service's page; a refused login closes it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobTest {

    private WebStandIn server;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 5; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (NullPointerException e) {
                // Robolectric answers the app's binds of its own BLE service (Global.onCreate) with no binder.
            }
        }
        if (System.getProperty("sportsmonitor.server") == null) System.setProperty("sportsmonitor.server", "http://127.0.0.1:8766");
        server = new WebStandIn(URI.create(ServiceUrls.getLoginUrl()).getPort());
        server.addAccount("demo", "demo1234", "demo@example.com");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Robolectric ends the app with onTerminate, which stops the wristband services the app starts while in use.
        UploadService.srart(RuntimeEnvironment.getApplication());
        Global.setLocationServiceIntent(new Intent(RuntimeEnvironment.getApplication(), LocationService.class));
    }

    /** The account as the account screen stores it. */
    private static void storeAccount(String password) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        PreferenceHelper.putStringPreferenceTo(R.string.pref_account_username_key, AesUtils.encryptToBase64(SecretBytes.keyBytes, "demo"), editor, context.getResources());
        PreferenceHelper.putStringPreferenceTo(R.string.pref_account_password_key, AesUtils.encryptToBase64(SecretBytes.keyBytes, password), editor, context.getResources());
        editor.commit();
    }

    @Test
    public void dashboardOpensTheServicePageAfterLogin() {
        storeAccount("demo1234");
        ActivityDashboard activity = Robolectric.setupActivity(ActivityDashboard.class);
        WebView page = (WebView) activity.getFragmentManager().findFragmentByTag("WEB_VIEW").getView();
        assertTrue(GattStandIn.await(() -> page.getUrl() != null, 20_000));
        assertTrue(page.getUrl(), page.getUrl().startsWith(ServiceUrls.getLoginRedirectUrl("")));
        assertTrue(page.getUrl().length() > ServiceUrls.getLoginRedirectUrl("").length());   // with the token
    }

    @Test
    public void aRefusedLoginShowsTheErrorAndClosesTheScreen() {
        storeAccount("wrong");
        ActivityDashboard activity = Robolectric.setupActivity(ActivityDashboard.class);
        Fragment web = activity.getFragmentManager().findFragmentByTag("WEB_VIEW");
        assertTrue(GattStandIn.await(() -> web.getChildFragmentManager().findFragmentByTag("ERROR_LOGIN") != null, 20_000));
        AlertDialogFragment error = (AlertDialogFragment) web.getChildFragmentManager().findFragmentByTag("ERROR_LOGIN");
        assertNotNull(error.getDialog());
        GattStandIn.await(() -> false, 400);   // a dialog blocks input for a moment
        ((AlertDialog) error.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bodyConditionOpensThisMonthsPageAfterLogin() {
        storeAccount("demo1234");
        ActivityBodyCondition activity = Robolectric.setupActivity(ActivityBodyCondition.class);
        WebView page = (WebView) activity.getFragmentManager().findFragmentByTag("WEB_VIEW").getView();
        assertTrue(GattStandIn.await(() -> page.getUrl() != null, 20_000));
        String month = new java.text.SimpleDateFormat("yyyyMM", java.util.Locale.US).format(new java.util.Date());
        assertTrue(page.getUrl(), page.getUrl().contains("/loginredirectorbody.html?authToken="));
        assertTrue(page.getUrl(), page.getUrl().endsWith("&targetYearMonth=" + month));
    }
}
