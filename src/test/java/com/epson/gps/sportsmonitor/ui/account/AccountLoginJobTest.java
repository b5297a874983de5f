package com.epson.gps.sportsmonitor.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.LabelUtil;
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

/** Job 4: the account screen logs in at the web stand-in and stores the account that the web jobs then use. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginJobTest {

    private WebStandIn server;

    @Before
    public void setUp() throws Exception {
        if (System.getProperty("sportsmonitor.server") == null) System.setProperty("sportsmonitor.server", "http://127.0.0.1:8766");
        server = new WebStandIn(URI.create(ServiceUrls.getLoginUrl()).getPort());   // where ServiceUrls points
        server.addAccount("demo", "demo1234", "demo@example.com");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Robolectric ends the app with onTerminate, which stops the wristband services the app starts while in use.
        UploadService.srart(RuntimeEnvironment.getApplication());
        Global.setLocationServiceIntent(new Intent(RuntimeEnvironment.getApplication(), LocationService.class));
    }

    @Test
    public void loginStoresTheAccount() {
        for (int i = 0; i < 5; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (NullPointerException e) {
                // Robolectric answers the wristband service binds the app makes at start (Global) with no binder.
            }
        }
        ActivityAccountManagement activity = Robolectric.setupActivity(ActivityAccountManagement.class);
        AccountEditFragment fragment = (AccountEditFragment) activity.getFragmentManager().findFragmentById(R.id.activity_single_container);

        fragment.usernameField.setText("demo");
        fragment.passwordField.setText("demo1234");
        shadowOf(activity).setCurrentFocus(fragment.usernameField);   // the field being typed in
        fragment.saveButton.performClick();

        assertTrue(GattStandIn.await(LabelUtil::hasLabels, 20_000));
        assertEquals("demo", LabelUtil.getFirstLabel());
        assertEquals("demo1234", LabelUtil.getSecondLabel());
    }
}
