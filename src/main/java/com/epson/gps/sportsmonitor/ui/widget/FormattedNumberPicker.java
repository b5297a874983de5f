/*
 * Shown labels are integers run through an optional format string and multiplied by an interval,
 * while getValue still returns the unmultiplied value. updateRange stores the requested maximum in
 * realMaxValue and, for short ranges, gives the base picker a repeated range whose positions map
 * back to real values through actualValues. Every range, format or interval change posts updater
 * to the UI thread. Each EditText child gets enlarged text as it is added.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * A {@link NumberPicker} with formatted display values.
 * <p>{@link #setFormat(String)} ... Displays the values through the given format string,
 * e.g. {@code "%02d"} displays "01", "02", "03", ...
 * <p>{@link #setInterval(int)} ... Displays the values multiplied by the interval.
 * <p>A range with fewer than five values is repeated so that the picker can wrap.
 */
public final class FormattedNumberPicker extends NumberPicker {

    /**
     * Smallest number of positions the base picker gets when the real range holds more than one
     * value.
     */
    private int minCount = 5;
    /**
     * -1 means no format resource is stored, so refreshFormat does nothing.
     */
    private int formatResId = -1;

    int interval = 1;
    String format;

    /**
     * The maximum the caller asked for, before updateRange repeats the range.
     */
    private int realMaxValue;

    private ActionRunnable updater = new ActionRunnable(this);

    String[] displayedValues;
    /**
     * Real values for one pass of the range; getValue indexes it by base position modulo its
     * length.
     */
    private int[] actualValues;
    
    boolean useCustomValues;

    public FormattedNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // block the focus
        super.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override  // is redefined for TextSize enlargement
    public final void addView(View child) {
        super.addView(child);
        enlargeText(child);
    }

    @Override  // is redefined for TextSize enlargement
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        enlargeText(child);
    }

    @Override  // is redefined for TextSize enlargement
    public final void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        enlargeText(child);
    }

    private static void enlargeText(View child) {
        if (child instanceof EditText) {
            EditText et = ((EditText) child);
            et.setTextSize(40.0F);
        }
    }

    public final void setListeners(ValueChangedCallback changed, NumberPicker.OnScrollListener scroll) {
        super.setOnValueChangedListener(new ValueChangeAdapter(changed));
        super.setOnScrollListener(scroll);
    }

    public final void clearListeners() {
        super.setOnValueChangedListener(null);
        super.setOnScrollListener(null);
    }
    
    @Override  // extends NumberPicker
    public final void setMinValue(int value) {
        // Passes the real maximum, not the repeated one held by the base picker, so the range is
        // rebuilt from what the caller asked for.
        updateRange(value, getRealMaxValue());
    }

    @Override  // extends NumberPicker
    public final void setMaxValue(int value) {
        updateRange(super.getMinValue(), value);
    }
    
    public final void updateRange(int min, int max) {
        this.realMaxValue = max;
        if (max - min + 1 > 1) {
            while (max - min + 1 < this.minCount) {
                // Each pass doubles the count: with min 0 and max 1 the count goes 2, 4, 8 and
                // stops, giving base max 7; a single value is never repeated.
                max += max - min + 1; // Repeat the range until it holds at least minCount values
            }
        }
        // Example: min 0 and real max 2 become base max 5, so the labels and actualValues hold
        // three entries for 0, 1 and 2.
        if (this.realMaxValue != max) {
            int size = this.realMaxValue - min + 1;
            displayedValues = new String[size];
            actualValues = new int[size];
            for (int i=0; i < size; i++) {
                final int displayedValue = min + i;
                if (format != null) {
                    displayedValues[i] = String.format(format, displayedValue * interval);
                }
                else {
                    displayedValues[i] = String.valueOf(displayedValue * interval);
                }
                actualValues[i] = displayedValue;
            }
            useCustomValues = true;
        }
        else {
            useCustomValues = false;
            displayedValues = null;
            actualValues = null;
        }
 		// Displayed values are cleared before the bounds change so that no label array sized for
 		// the old range is in force while the new bounds are set.
 		super.setDisplayedValues(null);
        super.setMinValue(min);
        super.setMaxValue(max);
        scheduleUpdate();
    }

    private void scheduleUpdate() {
        // post queues the updater on the view's message queue, so it runs after the current call
        // returns and each call queues another run.
        super.post(updater);
    }

    /** Rebuilds the displayed values for the current range. */
    final void applyDisplayedValues() {
        int min = super.getMinValue();
        int max = super.getMaxValue();
        super.setDisplayedValues(null);
        int count = max - min + 1;
        if (count > 0) {
            if (useCustomValues) {
                String[] values = new String[count];
                int length = displayedValues.length;
                for (int i = 0; i < count; i++) {
                    // Labels cycle through the real values: with actualValues {0, 1, 2} and six
                    // base positions they read 0, 1, 2, 0, 1, 2, and the one-pass displayedValues
                    // array is rewritten with the current format and interval.
                    final int actual = actualValues[i % length];
                    if (format != null) {
                        values[i] = String.format(format, actual * interval);
                    }
                    else {
                        values[i] = String.valueOf(actual * interval);
                    }
                    displayedValues[i % length] = values[i];
                }
                super.setDisplayedValues(values);
            }
            else {
                String[] values = new String[count];
                for (int i = 0; i < count; i++) {
                    if (format != null) {
                        values[i] = String.format(format, (min + i) * interval);
                    }
                    else {
                        values[i] = String.valueOf((min + i) * interval);
                    }
                }
                super.setDisplayedValues(values);
            }
            if (count == 1) {
                if (format != null) {
                    super.setDisplayedValues(new String[]{String.format(format, min * interval)});
                    return;
                }
                super.setDisplayedValues(new String[]{String.valueOf(min * interval)});
            }
        }
    }

    public final void refreshFormat() {
        if (formatResId != -1) {
            // Reloading from the resource picks up the string for the current configuration, for
            // example after a locale change.
            format = getContext().getString(formatResId); // Replacing the format
            scheduleUpdate();
        }
    }

    public final int getRealMaxValue() {
        return realMaxValue;
    }
	
    @Override  // extends NumberPicker
    public final int getValue() {
    	// Focus is cleared first so that a number being typed, which NumberPicker applies when its
    	// input field loses focus, is part of the result.
    	super.clearFocus();
        if (!useCustomValues) {
        	return super.getValue();
        }

        // Map the position in the repeated range back to the real value
        return this.actualValues[
        	(super.getValue() - super.getMinValue()) % this.actualValues.length];
	}

    /**
     * @return the multiplied value of the original selected integer value
     */
    public final int getIntervalValue() {
        // Example: with interval 5 and selected value 3 this returns 15, the number the picker
        // shows.
        return getValue() * interval;
    }
    
    public final void setInterval(int value) {
        interval = value;
        scheduleUpdate();
    }

    public final int getInterval() {
        return interval;
    }

    public final void setFormat(String value) {
        format = value;
        // Dropping the resource id keeps refreshFormat from replacing this literal format.
        formatResId = -1;
        scheduleUpdate();
    }

    public final void setFormatResId(int resId) {
        format = getContext().getString(resId);
        formatResId = resId;
        scheduleUpdate();
    }
}
