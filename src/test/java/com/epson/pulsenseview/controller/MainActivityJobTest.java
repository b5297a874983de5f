package com.epson.pulsenseview.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.view.mainapp.MainFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.UpdateButton;
import com.epson.pulsenseview.view.meter.MeterGroupView;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;
import com.epson.pulsenseview.view.setting.PairingSettingFragment;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;
import com.epson.pulsenseview.view.setting.SettingsFragment;
import com.epson.pulsenseview.view.widget.PeriodSelectorView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Locale;

import stubs.devices.BandStandIn;
import stubs.devices.GattStandIn;

import static com.epson.pulsenseview.JobFixture.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen opens for the signed-in user; its menu button opens the side menu, the menu Settings, and
 * Settings the pairing page; with a paired band its meters show the band's totals of today. Away from
 * the main screen, the band's new measurements are uploaded in the background. Then week, month and the calendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class MainActivityJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    private final BandStandIn band = new BandStandIn("00:11:22:33:44:66", "PS-500 ABC");

    @After
    public void tearDown() {
        if (band.isConnected()) {   // the app's BLE work outlives the test: end the link while the app still listens
            Global.getBle().releasePairingInfo();
            GattStandIn.await(() -> !band.isConnected(), 10_000);
        }
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void mainScreenOpensTheSideMenuAndSettings() throws Exception {
        web.account();
        MainActivity activity = web.skipPairing(web.logIn());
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

    /** The demo user logs in and pairs the band on the pairing screen; the main screen, once its sync with the band and the platform has ended. */
    private MainActivity paired() throws Exception {
        band.attach();
        MainActivity main = web.pair(web.logIn());
        assertTrue(GattStandIn.await(() -> !main.getSequenceController().isSyncSequenceRunning(), 60_000));
        return main;
    }

    /** The band's totals of today: kcal burnt in exercise and at rest, relaxed seconds, steps. */
    private void totals(int exercise, int resting, int relaxed, int steps) {
        ByteBuffer activity = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putShort((short) exercise).putShort((short) resting);
        band.daily(activity.putShort((short) 0).putShort((short) relaxed).array(),
                ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(steps).array(), new byte[10]);
    }

    /** The relaxed minutes the stress meter's first indicator shows. */
    private static float relaxed(MeterRenderer stress) {
        return ((MeterRenderer.IndicatorRenderer) stress.getChild(stress.getIndChildList().get(0))).getIndValue();
    }

    /**
     * With a paired band: the main screen's sync reads the band's totals of today, and switching meters shows its
     * calories (intake less burnt), steps and relaxed minutes; after the band counts on, the update button shows the new ones.
     */
    @Test
    public void metersShowTheBandsTotalsOfToday() throws Exception {
        web.account();
        totals(210, 1350, 5400, 6789);
        long since = System.currentTimeMillis();
        MainActivity activity = paired();
        JobFixture.assertBurnt(swipe(activity, -150, "meter.calorie").getTextValue(), since, 210, 1350, "1", "1980-01-01", "170.0", "62.0");
        swipe(activity, 150, "meter.exercise");
        assertEquals(6789, swipe(activity, 150, "meter.step").getTextValue(), 0);
        MeterRenderer stress = swipe(activity, 150, "meter.stress");
        assertEquals(90, relaxed(stress), 0);

        totals(220, 1400, 6000, 7000);
        activity.findViewById(R.id.button_update).performClick();
        assertTrue(GattStandIn.await(() -> !activity.getSequenceController().isSyncSequenceRunning(), 60_000));
        assertEquals(100, relaxed(stress), 0);
    }

    /** A drag of the meters that the phone cancels (a parent takes the touch over) settles on the nearer meter, as a release does. */
    @Test
    public void cancelledDragOfTheMetersSettles() throws Exception {
        web.account();
        MainActivity activity = web.skipPairing(web.logIn());
        assertTrue(GattStandIn.await(() -> !activity.getSequenceController().isSyncSequenceRunning(), 60_000));
        MeterGroupView meters = activity.findViewById(R.id.meterGroupview);
        long t = SystemClock.uptimeMillis();
        meters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
        for (int i = 1; i <= 5; i++) meters.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 200 + 150 * i / 5, 50, 0));
        meters.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_CANCEL, 350, 50, 0));
        assertTrue(GattStandIn.await(() -> "meter.step".equals(activity.getMainFragmentContext().getCurrantMeterType()) && meters.isTouchEnable(), 10_000));
    }

    /**
     * After the user has left the main screen, the band's summary-ready event (0x10) has the app upload the band's
     * new measurements (summary and log) to the platform in the background and clear their upload flags on the band.
     */
    @Test
    public void summaryReadyUploadsTheBandsMeasurementsInTheBackground() throws Exception {
        String uid = web.account();
        JobFixture.controller(paired()).pause().stop();
        // The app drops the link 5 s after a sync and connects again; the band's event goes out once the link it keeps is
        // quiet, and not within 10 s of a minute's turn, when the app puts the upload off by up to 10 minutes.
        long[] quiet = {0, -1};
        assertTrue(GattStandIn.await(() -> {
            if (quiet[1] != band.commands.size() || !band.isConnected()) {
                quiet[0] = System.currentTimeMillis();
                quiet[1] = band.commands.size();
            }
            int second = LocalTime.now().getSecond();
            return System.currentTimeMillis() - quiet[0] > 7_000 && second > 10 && second < 45;
        }, 120_000));
        band.put(0x5110, 0, new byte[128]).put(0x5100, 0, new byte[700]);
        band.put(0x5110, 1, new byte[128]).put(0x5100, 1, new byte[700]);
        band.dataEvent(0x10);
        assertTrue(GattStandIn.await(() -> band.entry(0x5100, 0).flag == 0 && band.entry(0x5100, 1).flag == 0, 60_000));
        assertEquals(2, web.server.lists.get(uid + "/pulses").size());
        assertEquals(128 + 700, web.server.lists.get(uid + "/pulses").get(1).get("data_size").getAsInt());
    }

    /** An update while the platform can't be reached ends with the update button showing the web error. */
    @Test
    public void updateWithoutThePlatformShowsTheWebError() throws Exception {
        web.account();
        MainActivity activity = web.skipPairing(web.logIn());
        assertTrue(GattStandIn.await(() -> !activity.getSequenceController().isSyncSequenceRunning(), 60_000));
        web.server.stop();
        update(activity);
        idle();
        assertEquals(UpdateButton.Icon.WEB_ERROR, ((UpdateButton) activity.findViewById(R.id.button_update)).getIcon());
    }

    /** Taps the period selector's item (0 day, 1 week, 2 month) as the screen shows it (again while it slides). */
    private static void period(MainActivity activity, int item) {
        PeriodSelectorView selector = activity.findViewById(R.id.meter_graph_period_selector);
        selector.draw(new Canvas(Bitmap.createBitmap(selector.getWidth(), selector.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = selector.getWidth() * (0.1f + 0.8f * (2 * item + 1) / 6), y = selector.getHeight() / 2f;
        assertTrue(GattStandIn.await(() -> {
            long t = SystemClock.uptimeMillis();
            selector.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            selector.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
            return selector.getIndex() == item;
        }, 10_000));
        assertTrue(GattStandIn.await(() -> !OnClickStopper.isLock(), 10_000));   // the tap holds off other touches a while
    }

    /** Presses the update button once the app takes touches again, and waits for the update to end. */
    private static void update(MainActivity activity) {
        assertTrue(GattStandIn.await(() -> !OnClickStopper.isLock() && !activity.getSequenceController().isSyncSequenceRunning(), 30_000));
        activity.findViewById(R.id.button_update).performClick();
        assertTrue(GattStandIn.await(() -> !activity.getSequenceController().isSyncSequenceRunning(), 60_000));
    }

    /** Whether the meter comes to show the value. */
    private static boolean shows(MeterRenderer meter, float value) {
        return GattStandIn.await(() -> meter.getTextValue() == value, 30_000);
    }

    /**
     * With the steps of the last 31 days on the platform (100 + the days back), week and month show the steps of
     * the last 7 and 31 days once tapped; the exercise graph's week updates (the calendar: CalendarGridTest).
     */
    @Test
    public void weekAndMonthShowTheStoredDays() throws Exception {
        String uid = web.account();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar day = Calendar.getInstance();
        for (int i = 0; i <= 30; i++, day.add(Calendar.DATE, -1)) web.pulse(uid, format.format(day.getTime()), 100 + i);
        MainActivity activity = web.skipPairing(web.logIn());
        assertTrue(GattStandIn.await(() -> !activity.getSequenceController().isSyncSequenceRunning(), 60_000));
        MeterRenderer steps = swipe(activity, 150, "meter.step");
        period(activity, 1);
        assertTrue(shows(steps, 7 * 100 + 21));
        period(activity, 2);
        assertTrue(shows(steps, 31 * 100 + 465));

        swipe(activity, -150, "meter.exercise");
        period(activity, 1);
        update(activity);
    }
}
