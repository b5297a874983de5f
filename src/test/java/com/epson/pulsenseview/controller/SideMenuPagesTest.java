package com.epson.pulsenseview.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.ServiceHost;
import com.epson.pulsenseview.ActivitySelectActivity;
import com.epson.pulsenseview.BleManagerTestActivity;
import com.epson.pulsenseview.DbToolActivity;
import com.epson.pulsenseview.DebugErrorCountActivity;
import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.LogViewActivity;
import com.epson.pulsenseview.WebApiTestActivity;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.model.sqlite.CacheHRTrendModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkEventMarkerWithPositionRecordsModel;
import com.epson.pulsenseview.view.calendar.WorkoutCalendarFragment;
import com.epson.pulsenseview.view.dialog.LogoutConfirmDialog;
import com.epson.pulsenseview.view.eventmarker.EventMarkerFragment;
import com.epson.pulsenseview.view.hrtrend.HRTrendFragment;
import com.epson.pulsenseview.view.mainapp.MainFragment;
import com.epson.pulsenseview.view.setting.AccountSettingFragment;
import com.epson.pulsenseview.view.setting.AlarmSettingFragment;
import com.epson.pulsenseview.view.setting.FirmwareSettingFragment;
import com.epson.pulsenseview.view.setting.InformationWebAboutFragment;
import com.epson.pulsenseview.view.setting.InformationWebLicenseFragment;
import com.epson.pulsenseview.view.setting.InformationWebOpenLicenseFragment;
import com.epson.pulsenseview.view.setting.InformationWebPrivacyFragment;
import com.epson.pulsenseview.view.setting.LanguageSettingFragment;
import com.epson.pulsenseview.view.setting.LoginIDSettingFragment;
import com.epson.pulsenseview.view.setting.PasswordSettingFragment;
import com.epson.pulsenseview.view.setting.ProfileSettingFragment;
import com.epson.pulsenseview.view.setting.ProfileSettingPictureFragment;
import com.epson.pulsenseview.view.setting.SleepSettingFragment;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the user who logged in, each page of MainActivity's side menu and settings menu (and the
 * pages those open) that no job test opens comes up as the menus' own handlers open it, laid out, with the web
 * stand-in's data (the workouts, the markers pinned to their places, the trend's conditions); leaving the language page
 * rebuilds the screens; the other registered wristband activities show their layouts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class SideMenuPagesTest {

    @Rule
    public final JobFixture web = new JobFixture();

    /**
     * Advances the main looper's clock 10 × 300 ms = 3 s, running delayed posts as well as
     * immediate ones.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Clears OnClickStopper's lock after each wait, so the next performClick is not held off
        // by the previous tap.
        OnClickStopper.unlock();
    }

    /** Waits for the web services the screens start, so the stand-in's answers reach the pages. */
    private static void serve() throws Exception {
        // The first idle lets the screens start their services.
        idle();
        // Waits for those services to finish.
        ServiceHost.awaitIntentServices();
        // The second idle delivers what they posted back to the main thread.
        idle();
    }

    @Test
    public void everyMenuEntryOpensItsPage() throws Exception {
        String uid = web.account();
        // The account's language en-US is what the environment page is later expected to show as
        // "English (US)".
        web.server.store(uid, "account", "{\"language\":\"en-US\",\"country\":\"jp\"}");
        // Same yyyy-MM-dd form as the stored records, so each record below falls on today.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // One workout today: the workout log list is expected to hold exactly one row (the side
        // table's count 1).
        web.server.store(uid, "workouts", "{\"id\":\"w1\",\"start_date\":\"" + today + "\",\"start_time\":\"07:00:00\",\"end_date\":\""
                + today + "\",\"end_time\":\"07:30:00\",\"measure_duration\":1800,\"name\":\"Morning run\",\"type\":\"1\","
                + "\"average\":120,\"max\":150,\"exercise_calorie_out\":2500,\"steps\":3000,\"distance\":250000,\"below_zone_duration\":600,"
                + "\"fat_burn_zone_duration\":600,\"aerobic_zone_duration\":300,\"anaerobic_zone_duration\":200,\"maximum_zone_duration\":100}");
        // The marker's 10:00 lies between the location's 09:00 arrival and 11:00 departure, so it
        // is expected to be pinned to that place's latitude 35.5.
        web.server.store(uid, "event_markers", "{\"id\":\"m1\",\"daytime\":\"" + today + "T10:00:00+0000\",\"pulse\":88,\"memo\":\"\",\"feeling\":\"1\"}");
        // The location that pins the marker: arrival 09:00, departure 11:00, latitude 35.5.
        web.server.store(uid, "locations", "{\"id\":\"l1\",\"arrival_at\":\"" + today + "T09:00:00+0000\",\"depart_from\":\""
                + today + "T11:00:00+0000\",\"latitude\":\"35.5\",\"longitude\":\"139.7\"}");
        // Today's condition "2" is the value read back from the trend cache further down.
        web.server.store(uid, "physical_conditions", "{\"id\":\"p1\",\"day\":\"" + today + "\",\"memo\":\"\",\"physical_cond\":\"2\"}");
        // All records are stored before logging in.
        MainActivity activity = web.skipPairing(web.logIn());
        serve();
        // The fragment that holds the side menu and shows each menu page in R.id.content; held
        // across the loops until the language change replaces it.
        SettingBaseFragment base = (SettingBaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);

        // the pages those pages open: page, its button, the page it opens
        Object[][] sub = {
                {InformationFragment.class, R.id.btn_licence, InformationWebLicenseFragment.class},
                {InformationFragment.class, R.id.btn_privacy, InformationWebPrivacyFragment.class},
                {InformationFragment.class, R.id.btn_about, InformationWebAboutFragment.class},
                {InformationFragment.class, R.id.btn_open_licence, InformationWebOpenLicenseFragment.class},
                {AccountSettingFragment.class, R.id.buttonEmailAddress, LoginIDSettingFragment.class},
                {AccountSettingFragment.class, R.id.buttonPassword, PasswordSettingFragment.class},
                {ProfileSettingFragment.class, R.id.profile_picture_add_button, ProfileSettingPictureFragment.class},
                {WristBandSettingFragment.class, R.id.wristband_alarm_btn, AlarmSettingFragment.class},
                {WristBandSettingFragment.class, R.id.wristband_sleep_btn, SleepSettingFragment.class},
                {WristBandSettingFragment.class, R.id.wristband_firmware_btn, FirmwareSettingFragment.class},
        };
        // side menu entry, the page it opens, a view that page binds
        Object[][] side = {
                {R.id.work_out_log, WorkoutLogMainFragment.class, R.id.workoutLogList, 1},
                {R.id.event_marker, EventMarkerFragment.class, R.id.fragment_event_marker_listmenu_listview, 1},
                {R.id.heart_rate_trend, HRTrendFragment.class, R.id.hrtrend_graph},
                {R.id.help, HelpFragment.class, R.id.webr},
                {R.id.information, InformationFragment.class, R.id.btn_privacy},
        };
        // A row with a fourth element expects that many rows in the bound AdapterView.
        for (Object[] entry : side) {
            // Each entry starts from the meter page with the menu open, whichever page the
            // previous entry left shown.
            openSideMenu(activity, base);
            activity.findViewById((Integer) entry[0]).performClick();
            // serve lets the page's web requests complete before its views are checked.
            serve();
            assertShown(base.getChildFragmentManager().findFragmentById(R.id.content), entry, sub);
        }
        // what the event-marker and trend pages draw from: the day's marker pinned to the place it was set in, the day's condition
        assertEquals(35.5, WorkEventMarkerWithPositionRecordsModel.selectAll(Database.open(true)).get(0).getLatitude(), 1e-6);
        // The trend page's condition for today comes from the stored physical condition "2".
        assertEquals("2", CacheHRTrendModel.select(Database.open(false), today, today).get(0).getPhysicalCond());

        openSideMenu(activity, base);
        activity.findViewById(R.id.settings).performClick();
        idle();
        // Settings is opened the same way, through its side-menu entry.
        SettingsFragment settings = (SettingsFragment) base.getChildFragmentManager().findFragmentById(R.id.content);
        // settings entry, its page, a view it binds, and the stand-in's value that view shows
        Object[][] pages = {
                {R.id.main_settings_id_account, AccountSettingFragment.class, R.id.textEmailAddress, "demo@example.com"},
                {R.id.main_settings_id_profile, ProfileSettingFragment.class, R.id.nickname_setting_button},
                {R.id.main_settings_id_target, TargetSettingFragment.class, R.id.txt_target_consume},
                {R.id.main_settings_id_device, WristBandSettingFragment.class, R.id.wristband_led_text},
                {R.id.main_settings_id_cooperation, CooperationFragment.class, R.id.cooperation_webview},
                {R.id.main_settings_id_mail, MailSettingFragment.class, R.id.switchMailReceipt},
                {R.id.main_settings_id_environment, EnvironmentSettingFragment.class, R.id.language_text, "English (US)"},
        };
        // Logout first only shows a confirmation dialog, found under the empty tag.
        settings.getView().findViewById(R.id.main_settings_id_logout).performClick();
        idle();
        LogoutConfirmDialog logout = (LogoutConfirmDialog) settings.getChildFragmentManager().findFragmentByTag("");
        assertTrue(logout.getDialog().isShowing());
        // Dismissed unconfirmed, so the user stays logged in for the pages below.
        logout.dismiss();
        // Holds the previously opened settings page, which is closed before the next entry is
        // clicked.
        Fragment page = null;
        for (Object[] entry : pages) {
            // Lets settings close the previous child page before the next entry's page is opened
            // into settings_child_fragment.
            if (page != null) settings.onChildFragmentClosed(page);
            settings.getView().findViewById((Integer) entry[0]).performClick();
            serve();
            // After the loop this is the environment page, the last row, whose language button is
            // used next.
            page = settings.getChildFragmentManager().findFragmentById(R.id.settings_child_fragment);
            assertShown(page, entry, sub);
        }

        // the environment page's language page; leaving it rebuilds the screens in the language chosen, on the environment page
        page.getView().findViewById(R.id.button_language).performClick();
        serve();
        // The language page opens inside the environment page's own child fragments.
        LanguageSettingFragment language = (LanguageSettingFragment) page.getChildFragmentManager().findFragmentById(R.id.content);
        ListView languages = language.getView().findViewById(R.id.language_list);
        // The list offers seven languages.
        assertEquals(7, languages.getCount());
        // Going back from the language page applies the choice, which rebuilds the activity's
        // fragments.
        language.getView().findViewById(R.id.language_header_back_button).performClick();
        serve();
        SettingBaseFragment rebuilt = (SettingBaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // A new SettingBaseFragment instance shows the screens were rebuilt rather than reused.
        assertNotSame(base, rebuilt);
        settings = (SettingsFragment) rebuilt.getChildFragmentManager().findFragmentById(R.id.content);
        // The rebuilt settings must again show the environment page, with "English (US)" still on
        // its language text.
        assertShown(settings.getChildFragmentManager().findFragmentById(R.id.settings_child_fragment), pages[pages.length - 1], sub);
    }

    /** The workout log's bar shows its calendar button, and a tap on it opens the month calendar. */
    @Test
    public void workoutLogCalendarButtonOpensTheCalendar() throws Exception {
        // The workout log needs only an account; no workouts are stored here.
        web.account();
        SettingBaseFragment base = openFromSideMenu(web.skipPairing(web.logIn()), R.id.work_out_log);
        WorkoutLogMainFragment log = (WorkoutLogMainFragment) base.getChildFragmentManager().findFragmentById(R.id.content);
        View calendarButton = log.getView().findViewById(R.id.navibar_bottonRight);
        // isShown alone would pass a view laid out with zero size, so width and height are checked
        // too.
        assertTrue(calendarButton.isShown() && calendarButton.getWidth() > 0 && calendarButton.getHeight() > 0);
        calendarButton.performClick();
        serve();
        Fragment opened = null;
        // The calendar is looked up by type among the log's children; if more than one matches,
        // the last wins.
        for (Fragment child : log.getChildFragmentManager().getFragments()) if (child instanceof WorkoutCalendarFragment) opened = child;
        assertNotNull(opened);
        assertTrue(opened.getView().isShown() && opened.getView().getHeight() > 0);
    }

    /** The registered screens no job test opens come up with their layouts. */
    @Test
    public void everyOtherRegisteredActivityShowsItsLayout() throws Exception {
        // The second column is a view id that must exist; 0 skips that check, leaving only the
        // test that the content view is not empty.
        Object[][] screens = {
                {ErrorDetailWebActivity.class, R.id.error_detail_webview}, {FirmwareUpdateCompleteActivity.class, R.id.text_message},
                {LoginSignupActivity.class, R.id.editTextLoginId}, {SplashActivity.class, 0}, {TwitterErrorActivity.class, 0},
                {ActivitySelectActivity.class, R.id.event_splash}, {BleManagerTestActivity.class, R.id.textTestResult},
                {DebugErrorCountActivity.class, R.id.UnsentDataCountDate}, {LogViewActivity.class, R.id.logtext},
                {WebApiTestActivity.class, R.id.buttonSleepSettingApp_updateData}, {DbToolActivity.class, 0},
        };
        for (Object[] screen : screens) {
            // asSubclass fails with ClassCastException if a listed class is not an Activity.
            Class<? extends Activity> type = ((Class<?>) screen[0]).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("URL", web.server.url() + "/help/en/index.html")
                    .putExtra("currentVersion", "1.00").putExtra("serverVersion", "1.01");
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            serve();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The class name is the failure message, so a failing screen is named.
            assertTrue(type.getSimpleName(), content.getChildCount() > 0);
            if ((Integer) screen[1] != 0) assertNotNull(type.getSimpleName(), activity.findViewById((Integer) screen[1]));
        }
    }

    /** On the event-marker page opened from the side menu, its title arrow opens the side menu again. */
    @Test
    public void eventMarkerArrowOpensTheMenu() throws Exception {
        web.server.store(web.account(), "account", "{\"language\":\"en-US\",\"country\":\"jp\"}");
        SettingBaseFragment base = openFromSideMenu(web.skipPairing(web.logIn()), R.id.event_marker);
        Fragment page = base.getChildFragmentManager().findFragmentById(R.id.content);
        assertTrue(page instanceof EventMarkerFragment);
        // The menu must start closed, so the arrow's effect is seen.
        assertTrue(!base.isMenuOpened());
        // The title arrow is the action under test; idle lets its handler run before the menu
        // state is read.
        page.getView().findViewById(R.id.ev_title_arrow).performClick();
        idle();
        // The arrow has reopened the side menu.
        assertTrue(base.isMenuOpened());
    }

    /** The trend page's week shows its seven days side by side in one row. */
    @Test
    public void trendWeekShowsSevenDaysInARow() throws Exception {
        web.account();
        SettingBaseFragment base = openFromSideMenu(web.skipPairing(web.logIn()), R.id.heart_rate_trend);
        // The graph container is searched for its RecyclerView child, which holds the days.
        ViewGroup container = base.getChildFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.mh2_hr_trend_graph_container);
        ViewGroup days = null;
        for (int i = 0; i < container.getChildCount(); i++) if (container.getChildAt(i) instanceof android.support.v7.widget.RecyclerView) days = (ViewGroup) container.getChildAt(i);
        // The week view must lay out exactly seven day views.
        assertEquals(7, days.getChildCount());
        for (int i = 1; i < 7; i++) {
            // Equal tops put every day in the first day's row.
            assertEquals(days.getChildAt(0).getTop(), days.getChildAt(i).getTop());
            // Strictly rising lefts put them in order, left to right.
            assertTrue(days.getChildAt(i).getLeft() > days.getChildAt(i - 1).getLeft());
        }
    }

    /** The side menu's entry opens its page, with the web services it starts answered. */
    private static SettingBaseFragment openFromSideMenu(MainActivity activity, int entry) throws Exception {
        // Lets the services started by logging in finish before the menu is opened.
        serve();
        // The fragment that holds the side menu; it is returned so the caller can read the page
        // opened in its content.
        SettingBaseFragment base = (SettingBaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        openSideMenu(activity, base);
        activity.findViewById(entry).performClick();
        serve();
        return base;
    }

    /** Back to the meter page as the menu's meter entry does; its menu button opens the side menu. */
    private static void openSideMenu(MainActivity activity, SettingBaseFragment base) {
        // Menu entries are clicked from the meter page; any other page is left through the meter
        // entry's handler.
        if (!(base.getChildFragmentManager().findFragmentById(R.id.content) instanceof MainFragment)) {
            base.onMeterClicked(null);
            idle();
        }
        // The menu button is only pressed when the menu is closed, since pressing it on an open
        // menu need not leave it open.
        if (!base.isMenuOpened()) {
            activity.findViewById(R.id.navbar_left_button).performClick();
            idle();
        }
        // The menu must be open here, or the entry click that follows would not be the menu's.
        assertTrue(base.isMenuOpened());
    }

    /**
     * The page is the entry's type (entry[1]), shown, with the view it binds (entry[2]) showing the stand-in's value
     * (entry[3]) if given; each of its buttons in sub opens its page.
     */
    private static void assertShown(Fragment page, Object[] entry, Object[][] sub) throws Exception {
        // entry[1] is the expected page class in every table the helper is given.
        String name = ((Class<?>) entry[1]).getSimpleName();
        assertTrue(name + " is " + page, ((Class<?>) entry[1]).isInstance(page));
        // Zero height would mean the page was added but not laid out.
        assertTrue(name, page.getView().isShown() && page.getView().getHeight() > 0);
        View bound = page.getView().findViewById((Integer) entry[2]);
        assertNotNull(name, bound);
        // entry[3] is a String for text views and an Integer for lists; both sides are boxed, so
        // assertEquals compares values, e.g. 1 against a list count of 1.
        if (entry.length > 3) assertEquals(name, entry[3], bound instanceof TextView ? ((TextView) bound).getText().toString() : ((AdapterView<?>) bound).getCount());
        for (Object[] button : sub) {
            // Class objects are unique per class, so reference comparison picks the sub rows for
            // this page type.
            if (button[0] != entry[1]) continue;
            page.getView().findViewById((Integer) button[1]).performClick();
            // serve lets the opened sub page finish its web requests before it is looked up.
            serve();
            Fragment opened = null;
            // Sub pages are looked up by type among the page's children; if more than one matches,
            // the last wins.
            for (Fragment child : page.getChildFragmentManager().getFragments()) if (((Class<?>) button[2]).isInstance(child)) opened = child;
            assertNotNull(((Class<?>) button[2]).getSimpleName(), opened);
            assertTrue(((Class<?>) button[2]).getSimpleName(), opened.getView().isShown() && opened.getView().getHeight() > 0);
        }
    }
}
