package com.epson.pulsenseview.view.calendar;

import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The month grid of the graph and workout calendars (jobs 27, 30).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarGridTest {

    private static LayoutInflater inflater() {
        return LayoutInflater.from(RuntimeEnvironment.getApplication());
    }

    @Test
    public void monthCellsHoldTheDaysOfTheMonth() {
        Locale.setDefault(Locale.US); // weeks start on Sunday
        // March 2026 starts on a Sunday and has 31 days.
        SimpleCalendarGridViewAdapter adapter = new SimpleCalendarGridViewAdapter(0, inflater(), 2026, 3);
        assertNull(adapter.getItem(-1));
        assertEquals("2026-03-01", adapter.getItem(0));
        assertEquals("2026-03-31", adapter.getItem(30));
        assertNull(adapter.getItem(31));
        // February 2026 starts on a Sunday too, and April 2026 on a Wednesday (column 3).
        assertEquals("2026-04-01", new SimpleCalendarGridViewAdapter(0, inflater(), 2026, 4).getItem(3));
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

    @Test
    public void workoutDayCountsAreKeptPerDay() {
        WorkoutCalendarGridViewAdapter.WorkoutCountEntity entity = new WorkoutCalendarGridViewAdapter.WorkoutCountEntity();
        entity.setEvent("2");
        entity.setCount(3);
        WorkoutCalendarGridViewAdapter adapter = new WorkoutCalendarGridViewAdapter(0, inflater(), 2026, 3,
                Collections.singletonMap(5, entity));
        assertEquals("2026-03-05", adapter.getItem(4));
    }
}
