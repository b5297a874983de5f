package com.epson.pulsenseview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.controller.FirmwareUpdateRestartActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.FirmwareUpdateRestartFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 34: the daily firmware check of a paired band reads the firmware list (INI) from the web
 * stand-in, keeps the newest version of the band's series and shows the "new" mark against the
 * band's own version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class FirmwareCheckJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @Test
    public void newerFirmwareOnTheListShowsTheNewMark() throws Exception {
        web.server.addFirmware("PS-100 Android Series", "1.10", "PS100.BIN", new byte[64]);
        PreferencesUtils.setString("pairing_device_uuid", "00:11:22:33:44:66");
        PreferencesUtils.setString("pairing_device_name", "PS-100 ABC");
        PreferencesUtils.setString("device_firmware_version", "1.00");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new FirmwareUpdateApp(activity).firmwareUpdateCheck();
        for (int i = 0; i < 300 && PreferencesUtils.getString("new_firmware_version") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("1.10", PreferencesUtils.getString("new_firmware_version"));
        assertTrue(FirmwareUpdateApp.isVisibleNewIcon());
    }

    /** The restart screen, recreated, takes up the page it restored (by its pinned container id) and shows that one again. */
    @Test
    public void recreatedRestartScreenKeepsItsPage() throws Exception {
        for (String name : new String[]{"saveState", "ble"}) {
            Field field = Global.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("ble") ? new BleBinder(RuntimeEnvironment.getApplication()) : field.getType().newInstance());
        }
        ActivityController<FirmwareUpdateRestartActivity> screen = Robolectric.buildActivity(FirmwareUpdateRestartActivity.class,
                new Intent().putExtra("FROM_SPLASH", true)).setup().recreate();
        FirmwareUpdateRestartFragment page = (FirmwareUpdateRestartFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.activity_firmware_update_complete);
        assertTrue(page.isFromSplash());

        screen.get().openFirmwareUpdateRestartFragment(false);
        screen.get().getSupportFragmentManager().executePendingTransactions();
        assertSame(page, screen.get().getSupportFragmentManager().findFragmentById(R.id.activity_firmware_update_complete));
    }
}
