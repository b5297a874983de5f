package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.epson.gps.data.interval.ProgramMode;
import com.epson.gps.data.interval.RepeatMode;
import com.epson.gps.data.interval.FlagState;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Preference that shows an entry number, two rows of values with their units and labels,
 * and a count.
 */
public final class MultiValuePreference extends CustomPreference {

    public int defaultMode = RepeatMode.DEFAULT;
    public int minValue = 0;
    public int maxValue = 0;
    public int stepValue = 0;
    public int defaultUnitMode = FlagState.DEFAULT;
    public int defaultMaxValue = 480;
    public int defaultStepValue = 60;
    public int unitMode = ProgramMode.DEFAULT;
    public int minHours = 0;
    public int minMinutes = 0;
    public int minSeconds = 0;
    public int maxUnitMode = FlagState.DEFAULT;
    public int maxLimit = 480;
    public int maxStep = 60;

    private DecimalFormat decimalFormat;
    private String timeFormat;
    private String durationFormat;

    private TextView valueView = null;
    private TextView numericView = null;
    private Object numericValue;
    private int numericUnitResId = -1;
    private TextView labelView = null;
    private int labelResId = -1;
    private TextView durationView = null;
    private int durationFallbackResId = -1;
    private String durationText;
    private int durationUnitResId = -1;
    private TextView amountView = null;
    private Object amountValue;
    private int amountUnitResId = -1;
    private TextView secondsView = null;
    private int secondsResId = -1;
    private TextView elapsedView = null;
    private int elapsedFallbackResId = -1;
    private String elapsedText;
    private int elapsedUnitResId = -1;
    private TextView countView = null;

    public int value;
    public int count;

    /**
     * Constructor
     *
     * @param context the context
     */
    public MultiValuePreference(Context context) {
        super(context, null, R.attr.cp_preferenceStyle);
        setLayoutResource(R.layout.cp_left_scroll_top_ltext_list_btn_right_widget);
        showRightButton();
        setSelectionMode(1);
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);

        // title
        valueView = (TextView) view.findViewById(R.id.title);
        // Views are cached here so the setters can update them directly; values set before binding
        // are only stored, and binding applies them.
        valueView.setText(String.valueOf(value));

        // numeric value 1
        numericView = (TextView) view.findViewById(R.id.bottom_ltext1);
        updateNumericView();

        // label
        labelView = (TextView) view.findViewById(R.id.bottom_rtext);
        // The label id must name a real string resource by bind time; TextView.setText(int) throws
        // Resources.NotFoundException for the default -1. The same holds for the seconds id and
        // for each fallback id that gets shown.
        labelView.setText(labelResId);

        // duration
        durationView = (TextView) view.findViewById(R.id.bottom_ltext2);
        // A stored duration text takes priority over the fallback resource.
        if (durationText != null) {
            updateDurationView();
        } else {
            durationView.setText(durationFallbackResId);
        }

        // amount value
        amountView = (TextView) view.findViewById(R.id.right_rtext1);
        updateAmountView();

        // seconds suffix
        secondsView = (TextView) view.findViewById(R.id.right_rtext2);
        secondsView.setText(secondsResId);

        // elapsed time
        elapsedView = (TextView) view.findViewById(R.id.right_ltext1);
        if (elapsedText != null) {
            updateElapsedView();
        } else {
            elapsedView.setText(elapsedFallbackResId);
        }

        // repeat counter
        countView = (TextView) view.findViewById(R.id.right_larrow);
        countView.setText(String.valueOf(count));
    }

    @Override
    public final void unbindView(View view) {
        // Assumes bindView ran first on this instance, because the cached views are used below
        // without null checks.
        super.unbindView(view);

        // reset DecimalFormat
        initFormats();

        // numeric value 1
        updateNumericView();

        // label
        labelView.setText(labelResId);

        // duration
        if (durationText != null) {
            updateDurationView();
        } else {
            durationView.setText(durationFallbackResId);
        }

        // amount value
        updateAmountView();

        // seconds suffix
        secondsView.setText(secondsResId);

        // elapsed time
        if (elapsedText != null) {
            updateElapsedView();
        } else {
            elapsedView.setText(elapsedFallbackResId);
        }
    }

    /**
     * Sets the value
     * @param value the value
     */
    public final void setValue(int value) {

        this.value = value;
        if (valueView != null) {
            valueView.setText(String.valueOf(this.value));
        }
    }

    /**
     * Sets the numeric value
     * @param numericValue the numeric value
     */
    public final void setNumericValue(int numericValue) {
        this.numericValue = numericValue;
        updateNumericView();
    }

    /**
     * Sets the numeric value
     * @param numericValue the numeric value
     */
    public final void setNumericValue(BigDecimal numericValue) {
        this.numericValue = numericValue;
        updateNumericView();
    }

    /**
     * Sets the numeric value resource id
     * @param resId the numeric value resource id
     */
    public final void setNumericUnitResId(int resId) {
        numericUnitResId = resId;
        updateNumericView();
    }

    /**
     * Sets the label resource id
     * @param resId the label resource id
     */
    public final void setLabelResId(int resId) {
        labelResId = resId;
        if (labelView != null) {
            labelView.setText(labelResId);
        }
    }

    /**
     * Sets the duration fallback resource id
     * @param resId the duration fallback resource id
     */
    public final void setDurationFallbackResId(int resId) {
        durationFallbackResId = resId;
        // Clearing the text makes the next bind show the fallback instead of an older formatted
        // duration.
        durationText = null;
        if (durationView != null) {
            durationView.setText(durationFallbackResId);
        }
    }

    /**
     * Sets duration minutes
     * @param durationMinutes the duration in minutes
     */
    public final void setDurationMinutes(int durationMinutes) {

        // Minutes are split into hours and a remainder: 75 gives 1 and 15, shown as " 1", the hour
        // abbreviation, then "15". Hours are space-padded to width 2 and minutes zero-padded.
        int hours = durationMinutes / 60;
        int minutes = durationMinutes % 60;

        if (durationFormat == null) {
            initFormats();
        }
        durationText = String.format(String.format(durationFormat, hours, minutes));
        updateDurationView();
    }

    /**
     * Sets duration unit resource id
     * @param resId the resource id
     */
    public final void setDurationUnitResId(final int resId) {
        durationUnitResId = resId;
        updateDurationView();
    }

    /**
     * Sets amount value
     * @param amountValue the amount value
     */
    public final void setAmountValue(int amountValue) {
        this.amountValue = amountValue;
        updateAmountView();
    }

    /**
     * Sets amount value
     * @param amountValue the amount value
     */
    public final void setAmountValue(BigDecimal amountValue) {
        this.amountValue = amountValue;
        updateAmountView();
    }

    /**
     * Sets amount unit resource id
     * @param resId the resource id
     */
    public final void setAmountUnitResId(int resId) {
        this.amountUnitResId = resId;
        updateAmountView();
    }

    /**
     * Sets seconds resource id
     * @param resId resource id for seconds
     */
    public final void setSecondsResId(int resId) {
        this.secondsResId = resId;
        if (secondsView != null) {
            secondsView.setText(this.secondsResId);
        }
    }

    /**
     * Sets elapsed timer fallback resource id
     * @param resId the fall back resource id
     */
    public final void setElapsedFallbackResId(int resId) {
        this.elapsedFallbackResId = resId;
        // Clearing the text makes the next bind show the fallback instead of an older elapsed
        // time.
        this.elapsedText = null;
        if (this.elapsedView != null) {
            this.elapsedView.setText(elapsedFallbackResId);
        }
    }

    /**
     * Sets minutes for elapsed timer
     * @param elapsedMinutes the minutes
     */
    public final void setElapsedMinutes(int elapsedMinutes) {

        // Uses the same split and pattern as the duration: 130 gives " 2", the hour abbreviation,
        // then "10".
        int hours = elapsedMinutes / 60;
        int minutes = elapsedMinutes % 60;

        if (durationFormat == null) {
            initFormats();
        }
        elapsedText = String.format(String.format(durationFormat, hours, minutes));
        updateElapsedView();
    }

    /**
     * Sets elapsed unit resource id
     * @param resId the resource id
     */
    public final void setElapsedUnitResId(int resId) {
        elapsedUnitResId = resId;
        updateElapsedView();
    }

    /**
     * Sets the count
     * @param count the count
     */
    public final void setCount(int count) {
        this.count = count;
        if (countView != null) {
            countView.setText(String.valueOf(this.count));
        }
    }

    private void updateNumericView() {
        if (numericView != null) {
            // The formatted number is followed directly by the unit resource text, with no
            // separator.
            numericView.setText(formatValue(numericValue) + getStringOrEmpty(context, numericUnitResId));
        }
    }

    private void updateAmountView() {
        if (amountView != null) {
            amountView.setText(formatValue(amountValue) + getStringOrEmpty(context, amountUnitResId));
        }
    }

    private void updateDurationView() {
        if (durationView != null) {
            durationView.setText(durationText + getStringOrEmpty(context, durationUnitResId));
        }
    }

    private void updateElapsedView() {
        if (elapsedView != null) {
            elapsedView.setText(elapsedText + getStringOrEmpty(context, elapsedUnitResId));
        }
    }

    private String formatValue(Object value) {

        // Formats are built lazily because setters may run before any bind or unbind.
        if ((timeFormat == null) || (decimalFormat == null)) {
            initFormats();
        }

        String format = null;
        // An Integer is read as total minutes and shown zero-padded with both abbreviations: 125
        // gives "02", the hour abbreviation, "05", the minute abbreviation.
        if (value instanceof Integer) {
            int duration = (Integer)value;
            format = String.format(timeFormat, duration / 60, duration % 60);

        } else if (value instanceof BigDecimal) {
            // A BigDecimal always shows exactly one decimal place without grouping: 1234.56 shows
            // as 1234.6 and 5 as 5.0.
            format = decimalFormat.format(value);
        }
        // Any other type, including a value that was never set, yields null.
        return format;
    }

    private void initFormats() {
        // The no-argument DecimalFormat takes the default locale's symbols, so the decimal
        // separator follows the device locale.
        decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
        decimalFormat.setGroupingUsed(false);
        timeFormat = "%1$02d" + getStringOrEmpty(context, R.string.dt_07_hour_abb) + "%2$02d" + getStringOrEmpty(context, R.string.dt_09_min_abb);
        // The duration pattern ends after the minute digits with no minute abbreviation; the unit
        // text comes from the separate duration or elapsed unit resource id.
        durationFormat = "%1$2d" +  getStringOrEmpty(context, R.string.dt_07_hour_abb) + "%2$02d";
    }
}
