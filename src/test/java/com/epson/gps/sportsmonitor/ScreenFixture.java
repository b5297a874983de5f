package com.epson.gps.sportsmonitor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.support.AesUtils;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.info.SecretBytes;
import com.epson.gps.sportsmonitor.ui.deviceSettings.SettingsFixture;

import java.net.URI;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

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

    /** The gated GPS jobs' start: the web stand-in, the demo account stored, this watch paired from the pairing screen (let go after the test). */
    public void signIn(WatchStandIn watch) throws Exception {
        web();
        storeAccount("demo1234");
        shadowOf(SettingsFixture.attach(watch)).clearNextStartedActivities();   // the pairing screen's way home
        this.watch = watch;
    }

    /** Stores the demo account with this password, as the account screen does (AccountSaveCallback). */
    public static void storeAccount(String password) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        PreferenceHelper.putStringPreferenceTo(R.string.pref_account_username_key, AesUtils.encryptToBase64(SecretBytes.keyBytes, "demo"), editor, context.getResources());
        PreferenceHelper.putStringPreferenceTo(R.string.pref_account_password_key, AesUtils.encryptToBase64(SecretBytes.keyBytes, password), editor, context.getResources());
        editor.commit();
    }
}
