package com.epson.pulsenseview;

import android.app.Activity;
import android.content.ServiceConnection;
import android.content.Intent;
import android.os.Looper;

import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.ble.service.BleService;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import stubs.web.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 34: the daily firmware check of a paired band reads the firmware list (INI) from the web
 * stand-in, keeps the newest version of the band's series and shows the "new" mark against the
 * band's own version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FirmwareCheckJobTest {

    private WebStandIn server;

    @Before
    public void setUp() throws Exception {
        Field context = Global.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        server = new WebStandIn(0);
        System.setProperty("sportsmonitor.server", server.url());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("sportsmonitor.server");
        server.stop();
    }

    @Test
    public void newerFirmwareOnTheListShowsTheNewMark() throws Exception {
        server.addFirmware("PS-100 Android Series", "1.10", "PS100.BIN", new byte[64]);
        PreferencesUtils.setString("pairing_device_uuid", "00:11:22:33:44:66");
        PreferencesUtils.setString("pairing_device_name", "PS-100 ABC");
        PreferencesUtils.setString("device_firmware_version", "1.00");
        BleBinder ble = new BleBinder(RuntimeEnvironment.getApplication());
        Field bleField = Global.class.getDeclaredField("ble");
        bleField.setAccessible(true);
        bleField.set(null, ble);
        Field connection = BleBinder.class.getDeclaredField("serviceConnection");
        connection.setAccessible(true);
        ((ServiceConnection) connection.get(ble)).onServiceConnected(null,
                Robolectric.buildService(BleService.class).create().get().onBind(new Intent()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new FirmwareUpdateApp(activity).firmwareUpdateCheck();
        for (int i = 0; i < 300 && PreferencesUtils.getString("new_firmware_version") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("1.10", PreferencesUtils.getString("new_firmware_version"));
        assertTrue(FirmwareUpdateApp.isVisibleNewIcon());
    }
}
