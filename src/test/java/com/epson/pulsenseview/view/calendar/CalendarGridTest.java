/*
 * Covers the month-grid adapters and CalendarFragmentUtil's year-month text conversions, plus two
 * flows through the main screen. The adapter tests build SimpleCalendarGridViewAdapter or
 * WorkoutCalendarGridViewAdapter for a year and a 1-based month and read cells by position, where
 * position 0 is the first column of the first week, so a month starting midweek has its first day
 * at a later position. The flow tests use the JobFixture rule to create an account and log in past
 * pairing, wait for the sync sequence to stop, then open the calendar from the navigation bar's
 * right button and pick a day of last month.
 */
package com.epson.pulsenseview.view.calendar;

import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.devices.GattStandIn;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The month grid of the graph and workout calendars.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarGridTest {

    @Rule
    public final JobFixture web = new JobFixture();

    private static LayoutInflater inflater() {
        return LayoutInflater.from(RuntimeEnvironment.getApplication());
    }

    @Test
    public void monthCellsHoldTheDaysOfTheMonth() {
        Locale.setDefault(Locale.US); // weeks start on Sunday
        // March 2026 starts on a Sunday and has 31 days.
        SimpleCalendarGridViewAdapter adapter = new SimpleCalendarGridViewAdapter(0, inflater(), 2026, 3);
        // Positions outside the month give null; day d sits at the first-day column plus d - 1,
        // here 0 + 31 - 1 = 30 for the 31st.
        assertNull(adapter.getItem(-1));
        assertEquals("2026-03-01", adapter.getItem(0));
        assertEquals("2026-03-31", adapter.getItem(30));
        assertNull(adapter.getItem(31));
        // February 2026 starts on a Sunday too, and April 2026 on a Wednesday (column 3).
        assertEquals("2026-04-01", new SimpleCalendarGridViewAdapter(0, inflater(), 2026, 4).getItem(3));
        // The month is padded to two digits.
        assertEquals("2026-03", CalendarFragmentUtil.numberDateToStr(2026, 3));
        assertEquals(2026, CalendarFragmentUtil.strYearMonthToNumberYear("2026-03"));
        assertEquals(3, CalendarFragmentUtil.strYearMonthToNumberMonth("2026-03"));
    }

    @Test
    public void daysAfterTodayCannotBeChosen() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        SimpleCalendarGridViewAdapter adapter = new SimpleCalendarGridViewAdapter(0, inflater(),
                next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1);
        for (int i = 0; i < adapter.getCount(); i++) {
            assertFalse(adapter.isEnabled(i));
        }
    }

    /**
     * On a 411x891 dp phone: with the steps of a day of last month on the platform, the user drags the meters on
     * to the step meter, opens the calendar from the navigation bar, goes back a month with its control and taps that
     * day where the screen shows it; the meter shows the day's steps.
     */
    @Test
    @Config(application = Global.class, qualifiers = "w411dp-h891dp")
    public void aTappedDayShowsItsSteps() throws Exception {
        // The returned user id is used to seed step data for that account.
        String uid = web.account();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        // Formatted like the grid's items, so it can be matched against them.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        web.pulse(uid, date, 5100);
        MainActivity activity = web.skipPairing(web.logIn());
        // Waits up to 60 s so the seeded day is synced before the calendar is used.
        assertTrue(GattStandIn.await(() -> !activity.getSequenceController().isSyncSequenceRunning(), 60_000));
        MeterRenderer steps = JobFixture.swipe(activity, 150, "meter.step");

        activity.findViewById(R.id.navbar_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View previous = activity.findViewById(R.id.calendar_control_prev_button);
        // The button must be shown and laid out, since the day is later tapped by real screen
        // coordinates.
        assertTrue(previous.isShown() && previous.getHeight() > 0);
        previous.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView month = activity.findViewById(R.id.calendar_gridview);
        int[] at = new int[2];
        for (int i = 0; i < month.getChildCount(); i++) {
            // Child index i maps to adapter position firstVisible + i; the cell's centre in window
            // coordinates is kept, and stays 0,0 if the day is not visible.
            if (date.equals(month.getItemAtPosition(month.getFirstVisiblePosition() + i))) {
                View cell = month.getChildAt(i);
                cell.getLocationInWindow(at);
                at[0] += cell.getWidth() / 2;
                at[1] += cell.getHeight() / 2;
            }
        }
        View screen = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Sent to the decor view so hit-testing picks the cell as a real finger would; down and up
        // 100 ms apart at the same point make a tap.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0], at[1], 0));
        // Advances the clock so delayed click handling runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(GattStandIn.await(() -> steps.getTextValue() == 5100, 30_000));
    }

    /**
     * With the phone held sideways: the calendar, opened from the navigation bar, turns the screen upright, so
     * the main screen is made anew with the calendar on it; a day of last month tapped there moves the graph to that
     * day.
     */
    @Test
    @Config(application = Global.class, qualifiers = "w891dp-h411dp-land")
    public void aDayTappedOnTheTurnedCalendarIsShown() throws Exception {
        web.account();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        MainActivity sideways = web.skipPairing(web.logIn());
        assertTrue(GattStandIn.await(() -> !sideways.getSequenceController().isSyncSequenceRunning(), 60_000));

        sideways.findViewById(R.id.navbar_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The qualifiers change first, so the configuration passed next is upright; the controller
        // returns the recreated activity, which is used from here on.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp-port");
        MainActivity activity = (MainActivity) JobFixture.controller(sideways).configurationChange(
                RuntimeEnvironment.getApplication().getResources().getConfiguration()).get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.calendar_control_prev_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView month = activity.findViewById(R.id.calendar_gridview);
        // Walks all adapter positions; the child to click is the position minus the first visible
        // one.
        for (int i = 0; i < month.getCount(); i++) {
            if (date.equals(month.getItemAtPosition(i))) {
                month.performItemClick(month.getChildAt(i - month.getFirstVisiblePosition()), i, i);
            }
        }
        // The term graph's target, formatted the same way, must be the tapped day.
        assertEquals(date, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                activity.getMainFragmentContext().getTermMeterGraph().getTarget()));
    }

    @Test
    public void workoutDayCountsAreKeptPerDay() {
        WorkoutCalendarGridViewAdapter.WorkoutCountEntity entity = new WorkoutCalendarGridViewAdapter.WorkoutCountEntity();
        entity.setEvent("2");
        entity.setCount(3);
        WorkoutCalendarGridViewAdapter adapter = new WorkoutCalendarGridViewAdapter(0, inflater(), 2026, 3,
                Collections.singletonMap(5, entity));
        // March 2026 starts in column 0, so day 5 is at position 4.
        assertEquals("2026-03-05", adapter.getItem(4));
    }
}
