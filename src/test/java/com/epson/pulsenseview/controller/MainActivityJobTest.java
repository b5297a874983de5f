package com.epson.pulsenseview.controller;

import android.content.Intent;
import android.os.Looper;

import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.view.mainapp.MainFragment;
import com.epson.pulsenseview.view.setting.PairingSettingFragment;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;
import com.epson.pulsenseview.view.setting.SettingsFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: the main screen opens for the signed-in user; its menu button opens the side menu, the menu Settings, and Settings the pairing page (job 33). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class MainActivityJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @After
    public void tearDown() {
        Global.setLocationServiceIntent(new Intent(RuntimeEnvironment.getApplication(), LocationService.class));
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void mainScreenOpensTheSideMenuAndSettings() throws Exception {
        JobFixture.bindServices();
        String uid = web.login();
        web.server.store(uid, "account", "{\"language\":\"en\",\"country\":\"US\",\"sex\":\"1\",\"date_of_birth\":\"1980-01-01\"}");
        web.server.store(uid, "basic_info", "{\"height\":\"170.0\",\"physical_activity_level\":2}");
        new WebPfUsers(Global.getContext()).loadData(false, true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        idle();
        SettingBaseFragment base = (SettingBaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        MainFragment main = (MainFragment) base.getChildFragmentManager().findFragmentById(R.id.content);
        assertFalse(main.isMenuOpened());

        activity.findViewById(R.id.navbar_left_button).performClick();
        idle();
        OnClickStopper.unlock();
        assertTrue(base.isMenuOpened());

        activity.findViewById(R.id.settings).performClick();
        idle();
        SettingsFragment settings = (SettingsFragment) base.getChildFragmentManager().findFragmentById(R.id.content);

        OnClickStopper.unlock();
        settings.onPairingClicked(null);   // as its menu item does; a page with no paired band offers to add one
        idle();
        assertTrue(settings.getChildFragmentManager().findFragmentById(R.id.settings_child_fragment) instanceof PairingSettingFragment);
        assertTrue(activity.findViewById(R.id.device_name_add_device).isShown());
    }
}
