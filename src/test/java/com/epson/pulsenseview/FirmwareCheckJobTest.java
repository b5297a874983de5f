package com.epson.pulsenseview;

import android.content.Intent;

import com.epson.pulsenseview.controller.FirmwareUpdateRestartActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.view.FirmwareUpdateRestartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The firmware restart screen (the firmware check of a paired band is in SettingPrefJobTest, on the device page
 * it marks).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class FirmwareCheckJobTest {

    /** The restart screen, recreated, takes up the page it restored (by its pinned container id) and shows that one again. */
    @Test
    public void recreatedRestartScreenKeepsItsPage() throws Exception {
        ActivityController<FirmwareUpdateRestartActivity> screen = Robolectric.buildActivity(FirmwareUpdateRestartActivity.class,
                new Intent().putExtra("FROM_SPLASH", true)).setup().recreate();
        FirmwareUpdateRestartFragment page = (FirmwareUpdateRestartFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.activity_firmware_update_complete);
        assertTrue(page.isFromSplash());

        screen.get().openFirmwareUpdateRestartFragment(false);
        screen.get().getSupportFragmentManager().executePendingTransactions();
        assertSame(page, screen.get().getSupportFragmentManager().findFragmentById(R.id.activity_firmware_update_complete));
    }
}
