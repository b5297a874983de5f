package com.epson.pulsenseview;

import android.app.Activity;

import com.epson.pulsenseview.controller.PairingActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.devices.BandStandIn;
import stubs.devices.GattStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Login and pairing as a new user takes them, with the app's services run as the phone runs them: a login typed on the
 * login screen keeps the tokens, loads the profile and goes on to pairing; the pairing screen connects the band the
 * scan lists and activates it with the user's settings from the platform (the user's id written to the band, the band
 * registered with the platform and kept as paired), and its success page leads to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class LoginJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @Test
    public void loginGoesOnToPairingAndPairingToTheMainScreen() throws Exception {
        BandStandIn band = new BandStandIn("00:11:22:33:44:66", "PS-500 ABC");
        band.attach();
        String uid = web.account();

        Activity pairing = web.logIn();
        assertTrue(pairing instanceof PairingActivity);
        assertEquals(uid, UserDefault.getUserId());

        assertNotNull(web.pair(pairing));
        assertEquals("00:11:22:33:44:66", PreferencesUtils.getString("pairing_device_uuid"));
        assertTrue(new String(band.entry(0x1100, 0).body).contains(uid));
        assertEquals(1, web.server.lists.get(uid + "/device_info").size());
        assertTrue(PreferencesUtils.getString("device_serial_no").endsWith("ABC"));   // the band's serial, kept for a returning user's login
        Global.getBle().releasePairingInfo();
        GattStandIn.await(() -> !band.isConnected(), 10_000);
    }

    /** A band setting on the platform that has no information zone: the pairing still activates the band and leads to the main screen. */
    @Test
    public void bandSettingWithoutInformationZoneStillActivates() throws Exception {
        BandStandIn band = new BandStandIn("00:11:22:33:44:66", "PS-500 ABC");
        band.attach();
        String uid = web.account();
        web.server.store(uid, "device_setting", "{\"information_zone\":null}");

        assertNotNull(web.pair(web.logIn()));
        assertEquals("00:11:22:33:44:66", PreferencesUtils.getString("pairing_device_uuid"));
        Global.getBle().releasePairingInfo();
        GattStandIn.await(() -> !band.isConnected(), 10_000);
    }
}
