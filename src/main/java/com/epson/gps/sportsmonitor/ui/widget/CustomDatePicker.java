/*
 * A DatePicker that exchanges its selection as a java.util.Date and keeps an enclosing scrolling
 * parent from taking over its touch gestures. setValue and getValue convert between a Date and the
 * year, month and day fields through GregorianCalendar, dropping any time of day.
 * setScrollListenerRecursive reaches the NumberPicker columns nested inside the picker's own
 * layout.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // block the focus
        super.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public final void setValue(Date date) {
        GregorianCalendar cal = new GregorianCalendar();
        // A null date leaves the calendar at the current time, so null selects today.
        if (date != null) {
            cal.setTime(date);
        }
        super.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    public final Date getValue() {
        super.clearFocus();
        int y = super.getYear();
        int m = super.getMonth();
        int d = super.getDayOfMonth();
        // getMonth is zero-based, which matches the GregorianCalendar constructor; the result is
        // midnight of the picked day in the default time zone.
        return new GregorianCalendar(y, m, d).getTime();
    }

    /**
     * Sets the scroll listener on every {@link NumberPicker} inside the given group, at any depth.
     */
    public final void setScrollListenerRecursive(ViewGroup v, NumberPicker.OnScrollListener nvl) {
        int cc = v.getChildCount();
        for (int i = 0; i < cc; i++)
        {
            View c = v.getChildAt(i);
            // A NumberPicker is itself a ViewGroup, so it is matched first and its own children
            // are never searched.
            if (c instanceof NumberPicker) {
                ((NumberPicker) c).setOnScrollListener(nvl);
            }
            else if (c instanceof ViewGroup) {
                setScrollListenerRecursive((ViewGroup) c, nvl);
            }
        }
    }

    /** On touch down, keeps the parent from intercepting the following touch events. */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event)
    {
        int act = event.getActionMasked();
        if (act == MotionEvent.ACTION_DOWN)
        {
            ViewParent vp = this.getParent();
            if (vp != null) { vp.requestDisallowInterceptTouchEvent(true); }
            // Returning false lets the down event and the rest of the gesture reach the child
            // columns, while the parent has been told not to intercept them.
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
