package com.epson.pulsenseview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.epson.pulsenseview.controller.LoginSignupActivity;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.helper.CalorieHelper;
import com.epson.pulsenseview.view.meter.MeterGroupView;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;
import java.util.WeakHashMap;

import stubs.devices.GattStandIn;
import stubs.web.WebStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wristband job tests' setup: the web stand-in as the app's server for each test; the demo user's way in, as the user takes it. */
public class JobFixture implements TestRule {
    public WebStandIn server;
    private static final Map<Activity, ActivityController<? extends Activity>> shown = new WeakHashMap<>();

    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                server = new WebStandIn(0);
                System.setProperty("sportsmonitor.server", server.url());
                try {
                    test.evaluate();
                } finally {
                    System.clearProperty("sportsmonitor.server");
                    server.stop();
                }
            }
        };
    }

    /** The demo user's account on the platform, with the profile, goal, weight and settings a user keeps there; the user's id. */
    public String account() {
        String uid = server.addAccount("demo", "demo1234", "demo@example.com");
        server.store(uid, "account", "{\"language\":\"en\",\"country\":\"US\",\"sex\":\"1\",\"date_of_birth\":\"1980-01-01\"}");
        server.store(uid, "basic_info", "{\"height\":\"170.0\",\"physical_activity_level\":2}");
        server.store(uid, "goal", "{\"start_date\":\"2014-05-03\",\"end_date\":\"2014-06-02\",\"weight\":\"59.5\",\"activity_goal\":{\"step\":8000}}");
        server.store(uid, "body_weights", "{\"date\":\"2014-05-01\",\"value\":\"62.0\"}");
        server.store(uid, "manual_sleep_setting", "{\"enable_flag\":\"0\",\"start_time\":\"23:00:00\",\"end_time\":\"07:00:00\"}");
        server.store(uid, "physical_fitness", "{\"hr_base\":60,\"hr_rest\":60,\"hr_max\":180,\"enable_flag\":\"1\"}");
        return uid;
    }

    /** A measurement of the user's on the platform, as the band uploads it: the day's (yyyy-MM-dd) steps, the rest 0. */
    public void pulse(String uid, String date, int steps) {
        StringBuilder record = new StringBuilder("{\"measure_mode\":\"0\",\"pulse\":\"\",\"pitch\":\"\",\"start_time\":\"09:00:00\",\"end_time\":\"09:10:00\"");
        record.append(",\"start_date\":\"").append(date).append("\",\"end_date\":\"").append(date).append('"');
        for (String name : new String[]{"measure_duration", "upper_zone_limit", "lower_zone_limit", "base", "total", "exercise_calorie_out",
                "total_calorie_out", "below_zone_duration", "fat_burn_zone_duration", "aerobic_zone_duration", "anaerobic_zone_duration",
                "maximum_zone_duration", "distance", "physical_high_stress_duration", "physical_low_stress_duration",
                "mental_high_stress_duration", "mental_low_stress_duration", "measure_cycle", "trend_measure_cycle"})
            record.append(",\"").append(name).append(name.endsWith("cycle") ? "\":4" : "\":0");
        server.store(uid, "pulses", record.append(",\"step\":").append(steps).append('}').toString());
    }

    /**
     * Asserts the kcal burnt that the calorie meter shows (none eaten) after a sync begun at the clock's {@code since}: the
     * band's exercise kcal and the larger of its at-rest kcal and the profile's (sex, date of birth, height, weight) resting
     * kcal for the part of the local day gone by the sync, some time between {@code since} and now (a new day: 0 to all of it).
     */
    public static void assertBurnt(float shown, long since, int exercise, int resting, String... profile) {
        double perDay = CalorieHelper.getRestingCalorie(profile[0], profile[1], profile[2], profile[3]);
        LocalDateTime from = LocalDateTime.ofInstant(Instant.ofEpochMilli(since), ZoneId.systemDefault()), to = LocalDateTime.now();
        boolean oneDay = from.toLocalDate().equals(to.toLocalDate());
        long least = exercise + Math.max(resting, (long) Math.floor(perDay * (oneDay ? from.toLocalTime().toSecondOfDay() : 0) / 86400.0));
        long most = exercise + Math.max(resting, (long) Math.floor(perDay * (oneDay ? to.toLocalTime().toSecondOfDay() : 86400) / 86400.0));
        assertTrue(-shown + " kcal burnt, not " + least + " to " + most, -shown >= least && -shown <= most);
    }

    /**
     * The activity the given one starts next, once it is started (within 60 s), as the phone resolves and shows it: the
     * given one (if shown here) paused, the next shown, then the given one stopped, and ended if it finished itself.
     */
    public static Activity next(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(GattStandIn.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 60_000));
        String type = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next[0], 0).activityInfo.name;
        ActivityController<? extends Activity> left = shown.get(from);
        if (left != null) left.pause();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(type).asSubclass(Activity.class), next[0]).setup();
        shown.put(screen.get(), screen);
        if (left != null) left.stop();
        if (left != null && from.isFinishing()) left.destroy();
        return screen.get();
    }

    /** Drags the main screen's meters by dx pixels (to the left: the meter on the right comes to the front); that meter once it is in front. */
    public static MeterRenderer swipe(MainActivity main, int dx, String meter) {
        MeterGroupView meters = main.findViewById(R.id.meterGroupview);
        long t = SystemClock.uptimeMillis();
        meters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
        for (int i = 1; i <= 5; i++) meters.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 200 + dx * i / 5, 50, 0));
        meters.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 200 + dx, 50, 0));
        assertTrue(GattStandIn.await(() -> meter.equals(main.getMainFragmentContext().getCurrantMeterType()) && meters.isTouchEnable(), 10_000));
        return meters.getMeterRenderer(meter);
    }

    /** The phone's hold on a screen that next() showed, to take it through its lifecycle (the user leaving it). */
    public static ActivityController<? extends Activity> controller(Activity screen) {
        return shown.get(screen);
    }

    /** A screen the user opens, shown as the phone shows it (next() takes it on through its lifecycle). */
    public static <T extends Activity> T open(Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type).setup();
        shown.put(screen.get(), screen);
        return screen.get();
    }

    /** The demo user's login typed on the login screen; the screen the app goes on to. */
    public Activity logIn() throws Exception {
        Activity login = open(LoginSignupActivity.class);
        logIn(login, "demo", "demo1234");
        return next(login);
    }

    /** Types a login id and password on the login screen and taps its login button. */
    public static void logIn(Activity login, String id, String password) {
        ((EditText) login.findViewById(R.id.editTextLoginId)).setText(id);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /**
     * On the pairing screen: the PS-500 pages and the search, then pairing the band the scan lists, which the app
     * activates; its success page's way on, the tutorial, leads to the main screen.
     */
    public MainActivity pair(Activity pairing) throws Exception {
        for (int id : new int[]{R.id.select_device_ps500xseries_id, R.id.next_to_ps500x2of3, R.id.next_to_ps500x3of3, R.id.next_to_ps500xSearch}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pairing.findViewById(id).performClick();
        }
        assertTrue(GattStandIn.await(() -> pairing.findViewById(R.id.btnPairing) != null, 20_000));
        pairing.findViewById(R.id.btnPairing).performClick();
        return main(pairing);
    }

    /** On the pairing screen with no band: its skip button, then the success page's way on to the main screen. */
    public MainActivity skipPairing(Activity pairing) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        pairing.findViewById(R.id.skip_button).performClick();
        return main(pairing);
    }

    private static MainActivity main(Activity pairing) throws Exception {
        assertTrue(GattStandIn.await(() -> pairing.findViewById(R.id.go_main) != null, 60_000));
        pairing.findViewById(R.id.go_main).performClick();   // the tutorial, then the main screen
        shadowOf(Looper.getMainLooper()).idle();
        pairing.findViewById(R.id.tutorial_start).performClick();
        return (MainActivity) next(pairing);
    }
}
