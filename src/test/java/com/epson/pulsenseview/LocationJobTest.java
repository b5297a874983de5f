package com.epson.pulsenseview;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.epson.pulsenseview.global.Global;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * While the main screen is in use, the location service it starts takes the phone's fused location fixes
 * and sends each to the platform as the signed-in user's location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class LocationJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @Test
    public void fixOfThePhoneIsSentToThePlatform() throws Exception {
        String uid = web.account();
        web.server.store(uid, "account", "{\"country\":\"gb\"}");   // locations are kept outside North America
        web.skipPairing(web.logIn());
        shadowOf(Looper.getMainLooper()).idle();   // the location client connects and asks for updates

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(51.5007292);
        fix.setLongitude(-0.1246254);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        List<JsonObject> sent = web.server.lists.computeIfAbsent(uid + "/locations", k -> new ArrayList<>());
        for (int i = 0; i < 1200 && sent.isEmpty(); i++) Thread.sleep(50);

        assertEquals(1, sent.size());
        assertEquals("51.500729", sent.get(0).get("latitude").getAsString());
        assertEquals("-0.124625", sent.get(0).get("longitude").getAsString());
        assertTrue(sent.get(0).has("arrival_at"));
    }

    /** On a phone in a zone with a half-hour offset (India, +5:30), the fix's arrival time carries that offset. */
    @Test
    public void arrivalTimeCarriesAHalfHourOffset() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            String uid = web.account();
            web.server.store(uid, "account", "{\"country\":\"gb\"}");   // a UK account, on a trip
            web.skipPairing(web.logIn());
            shadowOf(Looper.getMainLooper()).idle();

            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(28.6129);
            fix.setLongitude(77.2295);
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
            List<JsonObject> sent = web.server.lists.computeIfAbsent(uid + "/locations", k -> new ArrayList<>());
            for (int i = 0; i < 1200 && sent.isEmpty(); i++) Thread.sleep(50);

            assertEquals(1, sent.size());
            assertTrue(sent.get(0).get("arrival_at").getAsString(), sent.get(0).get("arrival_at").getAsString().endsWith("+0530"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
