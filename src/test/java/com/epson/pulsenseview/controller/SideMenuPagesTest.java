package com.epson.pulsenseview.controller;

import android.content.Intent;
import android.app.IntentService;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.view.eventmarker.EventMarkerFragment;
import com.epson.pulsenseview.view.hrtrend.HRTrendFragment;
import com.epson.pulsenseview.view.mainapp.MainFragment;
import com.epson.pulsenseview.view.setting.AccountSettingFragment;
import com.epson.pulsenseview.view.setting.CooperationFragment;
import com.epson.pulsenseview.view.setting.EnvironmentSettingFragment;
import com.epson.pulsenseview.view.setting.HelpFragment;
import com.epson.pulsenseview.view.setting.InformationFragment;
import com.epson.pulsenseview.view.setting.MailSettingFragment;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;
import com.epson.pulsenseview.view.setting.SettingsFragment;
import com.epson.pulsenseview.view.setting.TargetSettingFragment;
import com.epson.pulsenseview.view.setting.WristBandSettingFragment;
import com.epson.pulsenseview.view.workout.WorkoutLogMainFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 25/33: each side-menu page and each settings-menu page that no job test opens comes up from
 * MainActivity's menus, as their own click handlers open it, with its layout bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class SideMenuPagesTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @After
    public void tearDown() {
        Global.setLocationServiceIntent(new Intent(RuntimeEnvironment.getApplication(), LocationService.class));
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        OnClickStopper.unlock();
    }

    /** Runs the web services the screens started, as the system would, so their answers from the stand-in reach the pages. */
    private static void serve() throws Exception {
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<?> type = Class.forName(started.getComponent().getClassName());
            System.out.println("STARTED " + started);
            if (IntentService.class.isAssignableFrom(type)) {
                handle.invoke(Robolectric.buildService(type.asSubclass(IntentService.class)).create().get(), started);
            }
        }
        idle();
    }

    @Test
    public void everyMenuEntryOpensItsPage() throws Exception {
        JobFixture.bindServices();
        String uid = web.login();
        web.server.store(uid, "account", "{\"language\":\"en-US\",\"country\":\"jp\",\"sex\":\"1\",\"date_of_birth\":\"1980-01-01\",\"user_name\":\"Demo\"}");
        web.server.store(uid, "basic_info", "{\"height\":\"170.0\",\"physical_activity_level\":2}");
        new WebPfUsers(Global.getContext()).loadData(false, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        serve();
        System.out.println("SEQ " + activity.getSequenceController().isSyncSequenceRunning());
        SettingBaseFragment base = (SettingBaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);

        // side menu entry, the page it opens, a view that page binds
        Object[][] side = {
                {R.id.work_out_log, WorkoutLogMainFragment.class, R.id.workout_right_navi},
                {R.id.event_marker, EventMarkerFragment.class, R.id.fragment_event_marker_listmenu_listview},
                {R.id.heart_rate_trend, HRTrendFragment.class, R.id.hrtrend_graph},
                {R.id.help, HelpFragment.class, R.id.webr},
                {R.id.information, InformationFragment.class, R.id.btn_privacy},
        };
        for (Object[] entry : side) {
            openSideMenu(activity, base);
            activity.findViewById((Integer) entry[0]).performClick();
            serve();
            assertShown(base.getChildFragmentManager().findFragmentById(R.id.content), (Class<?>) entry[1], (Integer) entry[2]);
        }

        openSideMenu(activity, base);
        activity.findViewById(R.id.settings).performClick();
        idle();
        SettingsFragment settings = (SettingsFragment) base.getChildFragmentManager().findFragmentById(R.id.content);
        Object[][] pages = {
                {R.id.main_settings_id_account, AccountSettingFragment.class, R.id.textEmailAddress},
                {R.id.main_settings_id_target, TargetSettingFragment.class, R.id.txt_target_consume},
                {R.id.main_settings_id_device, WristBandSettingFragment.class, R.id.wristband_led_text},
                {R.id.main_settings_id_cooperation, CooperationFragment.class, R.id.cooperation_webview},
                {R.id.main_settings_id_environment, EnvironmentSettingFragment.class, R.id.language_text},
                {R.id.main_settings_id_mail, MailSettingFragment.class, R.id.switchMailReceipt},
        };
        for (Object[] entry : pages) {
            settings.getView().findViewById((Integer) entry[0]).performClick();
            serve();
            Fragment page = settings.getChildFragmentManager().findFragmentById(R.id.settings_child_fragment);
            assertShown(page, (Class<?>) entry[1], (Integer) entry[2]);
            settings.onChildFragmentClosed(page);
            idle();
        }
    }

    /** Back to the meter page as the menu's meter entry does; its menu button opens the side menu. */
    private static void openSideMenu(MainActivity activity, SettingBaseFragment base) {
        if (!(base.getChildFragmentManager().findFragmentById(R.id.content) instanceof MainFragment)) {
            base.onMeterClicked(null);
            idle();
        }
        if (!base.isMenuOpened()) {
            activity.findViewById(R.id.navbar_left_button).performClick();
            idle();
        }
        assertTrue(base.isMenuOpened());
    }

    private static void assertShown(Fragment page, Class<?> type, int boundView) {
        assertTrue(type.getSimpleName() + " is " + page, type.isInstance(page));
        assertNotNull(type.getSimpleName(), page.getView().findViewById(boundView));
        assertTrue(type.getSimpleName(), page.getView().isShown());
        android.view.View v = page.getView().findViewById(boundView);
        System.out.println("SHOWN " + type.getSimpleName() + " " + (v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : v));
    }
}
