package com.epson.pulsenseview.view.login;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.controller.LoginSignupActivity;
import com.epson.pulsenseview.controller.PairingActivity;
import com.epson.pulsenseview.global.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubs.devices.BandStandIn;
import stubs.devices.GattStandIn;

import static com.epson.pulsenseview.JobFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up (jobs 22, 23): the platform's sign-up page opens with a one-time key, its form creates the account or the
 * profile, and the page hands back to the app by its URL scheme (SchemeActivity). A new user comes from the login
 * screen's sign-up button and is sent back to log in, goes on to pairing and activates a band with what the platform
 * holds for a new account; an account without a profile comes from its login, whose profile is not found, and is
 * logged in again and goes on to pairing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class LoginSignupWebFragmentTest {

    @Rule
    public final JobFixture web = new JobFixture();

    private static void logIn(Activity login, String id, String password) {
        ((EditText) login.findViewById(R.id.editTextLoginId)).setText(id);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /** Fills in the sign-up page's form (name, value, …) and sends it; the page's answer goes where the WebView sends it. */
    private void signUp(Activity login, String... fields) throws Exception {
        WebView[] page = new WebView[1];
        assertTrue(GattStandIn.await(() -> (page[0] = login.findViewById(R.id.signup_webview)) != null, 60_000));
        String signup = shadowOf(page[0]).getLastLoadedUrl(), form = new String(new URL(signup).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(signup, signup.startsWith(web.server.url() + "/signup?onetime_key="));
        StringBuilder filled = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            assertTrue(fields[i], form.contains("name=\"" + fields[i] + "\""));
            filled.append(i > 0 ? "&" : "").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection send = (HttpURLConnection) new URL(signup).openConnection();
        send.setInstanceFollowRedirects(false);
        send.setDoOutput(true);
        try (OutputStream out = send.getOutputStream()) {
            out.write(filled.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, send.getResponseCode());
        assertTrue(shadowOf(page[0]).getWebViewClient().shouldOverrideUrlLoading(page[0], send.getHeaderField("Location")));
    }

    @Test
    public void newUserSignsUpLogsInAndActivatesABand() throws Exception {
        BandStandIn band = new BandStandIn("00:11:22:33:44:66", "PS-500 ABC");
        band.attach();
        Activity login = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
        login.findViewById(R.id.buttonSignup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        signUp(login, "loginId", "runner", "password", "run12345", "mail", "runner@example.com", "user_name", "Runner",
                "date_of_birth", "1985-04-01", "sex", "1", "language", "en", "country", "US", "height", "172.0", "goal_weight", "65.0");

        Activity again = next(next(login));   // the URL scheme's screen, then the login screen
        logIn(again, "runner", "run12345");
        Activity pairing = next(again);
        assertTrue(pairing instanceof PairingActivity);
        assertNotNull(web.pair(pairing));   // the activation reads what the platform holds for the new account
        Global.getBle().releasePairingInfo();
        GattStandIn.await(() -> !band.isConnected(), 10_000);
    }

    @Test
    public void accountWithoutProfileSignsUpAndIsLoggedInAgain() throws Exception {
        web.server.addAccount("demo", "demo1234", "demo@example.com");   // as the GPS half's new-account page makes it
        Activity login = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
        logIn(login, "demo", "demo1234");
        signUp(login, "user_name", "Demo", "date_of_birth", "1980-01-01", "sex", "2", "language", "en", "country", "US", "height", "165.0", "goal_weight", "58.0");

        assertTrue(next(next(login)) instanceof PairingActivity);   // the URL scheme's screen logs in again and goes on
    }
}
