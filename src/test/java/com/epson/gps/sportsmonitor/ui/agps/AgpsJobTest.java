package com.epson.gps.sportsmonitor.ui.agps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.support.AesUtils;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.ApplicationMain;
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
import stubs.devices.WatchStandIn;
import stubs.web.WebStandIn;

/** Job 7 (gated: the screen is opened directly): the AGPS screen reads the watch, logs in, downloads the block and writes it to the watch. */
@RunWith(RobolectricTestRunner.class)
public class AgpsJobTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private final WatchStandIn watch = new WatchStandIn(ADDRESS, "WAT-1");
    private WebStandIn server;

    @Before
    public void setUp() throws Exception {
        if (System.getProperty("sportsmonitor.server") == null) System.setProperty("sportsmonitor.server", "http://127.0.0.1:8766");
        for (int i = 0; i < 5; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (NullPointerException e) {
                // Robolectric answers the app's binds of its own BLE service (Global.onCreate) with no binder.
            }
        }
        server = new WebStandIn(URI.create(ServiceUrls.getLoginUrl()).getPort());
        server.addAccount("demo", "demo1234", "demo@example.com");
        // the account as the account screen stores it
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        PreferenceHelper.putStringPreferenceTo(R.string.pref_account_username_key, AesUtils.encryptToBase64(SecretBytes.keyBytes, "demo"), editor, context.getResources());
        PreferenceHelper.putStringPreferenceTo(R.string.pref_account_password_key, AesUtils.encryptToBase64(SecretBytes.keyBytes, "demo1234"), editor, context.getResources());
        editor.commit();
        watch.attach();
        watch.bond();
        ((ApplicationMain) context).resources.cachedDeviceInfo = BleScanner.findPeripheralByAddress(ADDRESS);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        BleScanner.disconnect();
        // Robolectric ends the app with onTerminate, which stops the wristband services the app starts while in use.
        UploadService.srart(RuntimeEnvironment.getApplication());
        Global.setLocationServiceIntent(new Intent(RuntimeEnvironment.getApplication(), LocationService.class));
    }

    @Test
    public void theDownloadedBlockIsWrittenToTheWatch() {
        ActivityAGPS activity = Robolectric.setupActivity(ActivityAGPS.class);
        Fragment update = activity.getFragmentManager().findFragmentById(R.id.container);
        update.getView().findViewById(R.id.retry_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);   // Bluetooth is on

        assertTrue(GattStandIn.await(() -> update.getChildFragmentManager().findFragmentByTag("NOTIFY_SUCCESS_AGPS") != null
                || update.getChildFragmentManager().findFragmentByTag("ERROR_AGPS") != null, 60_000));
        assertTrue(update.getChildFragmentManager().findFragmentByTag("NOTIFY_SUCCESS_AGPS") != null);
        assertEquals(2294, watch.entry(0x7200, 0).body.length);
    }
}
