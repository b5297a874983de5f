package com.epson.pulsenseview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.epson.pulsenseview.controller.LoginSignupActivity;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.controller.PairingActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.pairing.PairingSuccessFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.devices.BandStandIn;
import stubs.devices.GattStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 22 and 24 as a new user takes them, with the app's services run as the phone runs them: a login typed on the
 * login screen keeps the tokens, loads the profile and goes on to pairing; the pairing screen connects the band the
 * scan lists and activates it with the user's settings from the platform (the user's id written to the band, the band
 * registered with the platform and kept as paired), and its success page leads to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class LoginJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    /** The activity the given one starts next, shown as the phone shows it, once it is started (within 60 s). */
    private static Activity next(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(GattStandIn.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 60_000));
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
    }

    @Test
    public void loginGoesOnToPairingAndPairingToTheMainScreen() throws Exception {
        BandStandIn band = new BandStandIn("00:11:22:33:44:66", "PS-500 ABC");
        band.attach();
        String uid = web.account();

        Activity login = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextLoginId)).setText("demo");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("demo1234");
        login.findViewById(R.id.buttonLogin).performClick();
        Activity pairing = next(login);
        assertTrue(pairing instanceof PairingActivity);
        assertEquals(uid, UserDefault.getUserId());

        for (int id : new int[]{R.id.select_device_ps500xseries_id, R.id.next_to_ps500x2of3, R.id.next_to_ps500x3of3, R.id.next_to_ps500xSearch}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pairing.findViewById(id).performClick();
        }
        assertTrue(GattStandIn.await(() -> pairing.findViewById(R.id.btnPairing) != null, 20_000));
        pairing.findViewById(R.id.btnPairing).performClick();
        Fragment search = ((PairingActivity) pairing).getSupportFragmentManager().findFragmentById(R.id.containar);
        assertTrue(GattStandIn.await(() -> search.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PairingSuccessFragment), 60_000));
        assertEquals("00:11:22:33:44:66", PreferencesUtils.getString("pairing_device_uuid"));
        assertTrue(new String(band.entry(0x1100, 0).body).contains(uid));
        assertEquals(1, web.server.lists.get(uid + "/device_info").size());
        assertTrue(PreferencesUtils.getString("device_serial_no").endsWith("ABC"));   // the band's serial, kept for a returning user's login

        pairing.findViewById(R.id.go_main).performClick();   // the tutorial, then the main screen
        shadowOf(Looper.getMainLooper()).idle();
        pairing.findViewById(R.id.tutorial_start).performClick();
        assertTrue(next(pairing) instanceof MainActivity);
        Global.getBle().releasePairingInfo();
        GattStandIn.await(() -> !band.isConnected(), 10_000);
    }
}
