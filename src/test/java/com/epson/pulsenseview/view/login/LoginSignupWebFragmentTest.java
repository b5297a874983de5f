package com.epson.pulsenseview.view.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.controller.LoginSignupActivity;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.controller.PairingActivity;
import com.epson.pulsenseview.controller.SchemeActivity;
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import stubs.devices.BandStandIn;
import stubs.devices.GattStandIn;

import static com.epson.pulsenseview.JobFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up: the platform's sign-up page opens with a one-time key, its form creates the account or the
 * profile, and the page hands back to the app by its URL scheme (SchemeActivity). A new user comes from the login
 * screen's sign-up button and is sent back to log in (the screen that showed the page gone), goes on to pairing,
 * activates a band with what the platform holds for a new account and sees the band's totals on the main screen; an
 * account without a profile comes from its login, whose profile is not found, and is logged in again and goes on to pairing;
 * a link of the scheme without the page's payload leads to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class LoginSignupWebFragmentTest {

    @Rule
    public final JobFixture web = new JobFixture();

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
        band.daily(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 120).putShort((short) 1300).array(),
                ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(4321).array(), new byte[10]);   // kcal exercised, at rest; steps
        band.attach();
        Activity login = JobFixture.open(LoginSignupActivity.class);
        login.findViewById(R.id.buttonSignup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        signUp(login, "loginId", "runner", "password", "run12345", "mail", "runner@example.com", "user_name", "Runner",
                "date_of_birth", "1985-04-01", "sex", "1", "language", "en", "country", "US", "unit_system", "metric_system",
                "height", "172.0", "weight", "68.5", "goal_weight", "65.0");

        Activity again = next(next(login));   // the URL scheme's screen, then the login screen
        assertTrue(login.isDestroyed());      // the one that showed the page is gone: one login screen answers
        JobFixture.logIn(again, "runner", "run12345");
        Activity pairing = next(again);
        assertTrue(pairing instanceof PairingActivity);
        long since = System.currentTimeMillis();
        MainActivity main = web.pair(pairing);   // the activation reads what the platform holds for the new account
        assertTrue(GattStandIn.await(() -> !main.getSequenceController().isSyncSequenceRunning(), 60_000));
        JobFixture.assertBurnt(JobFixture.swipe(main, -150, "meter.calorie").getTextValue(), since, 120, 1300, "1", "1985-04-01", "172.0", "68.5");
        JobFixture.swipe(main, 150, "meter.exercise");
        assertEquals(4321, JobFixture.swipe(main, 150, "meter.step").getTextValue(), 0);
        ByteBuffer bio = ByteBuffer.wrap(band.entry(0x2020, 0).body).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(17200, bio.getShort(5));   // the band's height and weight (hundredths), as the platform holds them
        assertEquals(6850, bio.getShort(7));
        assertEquals(0, band.entry(0x2800, 0).body[3]);   // the band's units: metric (0), as the account's
        assertNull(shadowOf(main).getNextStartedActivity());   // one main screen
        Global.getBle().releasePairingInfo();
        GattStandIn.await(() -> !band.isConnected(), 10_000);
    }

    @Test
    public void accountWithoutProfileSignsUpAndIsLoggedInAgain() throws Exception {
        web.server.addAccount("demo", "demo1234", "demo@example.com");   // as the GPS half's new-account page makes it
        Activity login = JobFixture.open(LoginSignupActivity.class);
        JobFixture.logIn(login, "demo", "demo1234");
        signUp(login, "user_name", "Demo", "date_of_birth", "1980-01-01", "sex", "2", "language", "en", "country", "US",
                "unit_system", "metric_system", "height", "165.0", "weight", "60.0", "goal_weight", "58.0");

        assertTrue(next(next(login)) instanceof PairingActivity);   // the URL scheme's screen logs in again and goes on
    }

    /** The page hands back to an account without a profile while the platform can't be reached: its login again fails, and the login screen shows. */
    @Test
    public void handBackWithoutTheServerLeadsToTheLoginScreen() throws Exception {
        web.server.addAccount("demo", "demo1234", "demo@example.com");
        Activity login = JobFixture.open(LoginSignupActivity.class);
        JobFixture.logIn(login, "demo", "demo1234");
        signUp(login, "user_name", "Demo", "date_of_birth", "1980-01-01", "sex", "2", "language", "en", "country", "US",
                "unit_system", "metric_system", "height", "165.0", "weight", "60.0", "goal_weight", "58.0");
        web.server.stop();

        assertTrue(next(next(login)) instanceof LoginSignupActivity);   // the URL scheme's screen, then the login screen
    }

    /** A view link of the app's URL scheme whose text carries no callback payload leads to the login screen. */
    @Test
    public void linkWithoutPayloadLeadsToTheLoginScreen() throws Exception {
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("pulsense://signup"))).setup().get();
        assertTrue(next(scheme) instanceof LoginSignupActivity);
        assertTrue(scheme.isFinishing());
    }
}
