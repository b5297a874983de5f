/*
 * Adds workout icons to the plain month grid, using a map keyed by day of month. The superclass
 * draws each cell first. Then the cell's Calendar supplies the day for the map lookup, and an
 * entry with a positive count shows the icon for its event code. Cells without such an entry keep
 * the icon view as the superclass left it.
 */
package com.epson.pulsenseview.view.calendar;

import android.view.LayoutInflater;
import android.view.View;

import com.epson.pulsenseview.R;

import java.util.Calendar;
import java.util.Map;

/**
 * Month calendar of the workout log: a day with workouts shows the icon of its most frequent
 * workout type.
 */
public class WorkoutCalendarGridViewAdapter extends SimpleCalendarGridViewAdapter {

    /**
     * The workouts of one day: the most frequent event type and the number of workouts.
     */
    public static class WorkoutCountEntity {
        private String event;
        private int count;

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Keyed by day of month for the adapter's single month; the caller's map is held by reference,
     * not copied.
     */
    private final Map<Integer, WorkoutCountEntity> workoutMap;

    public WorkoutCalendarGridViewAdapter(int resourceId, LayoutInflater inflater, int numberYear, int numberMonth,
                                          Map<Integer, WorkoutCountEntity> workoutMap) {
        super(resourceId, inflater, numberYear, numberMonth);
        this.workoutMap = workoutMap;
    }

    @Override
    protected void showCalendarDate(int position, ViewHolder holder) {
        super.showCalendarDate(position, holder);
        Calendar cal = getViewDateCalendar(position);
        // When no Calendar is returned for this position, no lookup is made and no icon is set.
        if (cal == null) {
            return;
        }
        WorkoutCountEntity entity = workoutMap.get(cal.get(Calendar.DATE));
        // A count of zero leaves the icon untouched even when an event code is present.
        if (entity != null && entity.getCount() > 0) {
            holder.getDateIconImageView().setImageResource(getEventIcon(entity.getEvent()));
            holder.getDateIconImageView().setVisibility(View.VISIBLE);
        }
    }

    private static int getEventIcon(String event) {
        // Event codes arrive as strings. Any code not listed here, null included, falls back to
        // the mini "none" icon.
        if ("0".equals(event)) {
            return R.drawable.ic_workout_mini_run;
        } else if ("1".equals(event)) {
            return R.drawable.ic_workout_mini_walk;
        } else if ("2".equals(event)) {
            return R.drawable.ic_workout_mini_bicycle;
        } else if ("10".equals(event)) {
            return R.drawable.ic_workout_mini_weight_training;
        } else if ("11".equals(event)) {
            return R.drawable.ic_workout_mini_aerobics;
        }
        return R.drawable.ic_workout_mini_none;
    }
}
