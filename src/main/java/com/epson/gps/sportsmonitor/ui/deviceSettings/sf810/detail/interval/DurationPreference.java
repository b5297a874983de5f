/*
 * Row preference showing six TextViews: an integer, two formatted values with unit text, two unit
 * labels and a second integer. Each setter stores its value and pushes it to the view only when
 * that view exists. bindView later fills all six views from the stored fields, so setters may run
 * before or after binding. Integers are shown as minutes and seconds and BigDecimals with one
 * fraction digit, using formats built lazily from string resources. setSecondaryValue, for
 * instance, feeds the primary summary, and setThirdUnit sets the secondary unit.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.epson.gps.data.interval.ProgramMode;
import com.epson.gps.data.interval.RepeatMode;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class DurationPreference extends CustomPreference {
    /**
     * Formatted into secondaryView followed by secondaryUnit's text; written by
     * setSecondaryDecimal and setSecondaryUnit.
     */
    private Object secondaryValue;
    private TextView thirdView = null;
    private TextView secondaryView = null;
    /**
     * Pattern built by initFormats: two-digit minutes, minute unit text, two-digit seconds, second
     * unit text.
     */
    private String timeFormat;
    private int secondaryUnit = -1;
    private int primaryUnit = -1;
    public int kind = RepeatMode.FIRST;
    public int minimum = 0;
    public int maximum = 0;
    public int step = 0;
    public int format = ProgramMode.FIRST;
    private TextView fourthView = null;
    public int precision = 0;
    public int offset = 0;
    public int scale = 0;
    public int value;
    /**
     * Integer seconds or a BigDecimal, shown in primarySummaryView followed by primaryUnit's text;
     * written by setPrimaryDecimal and setSecondaryValue.
     */
    private Object primaryValue;
    private TextView primarySummaryView = null;
    private TextView auxView = null;
    private int auxUnit = -1;
    private DecimalFormat decimalFormat;
    private TextView primaryView = null;
    /**
     * Shown as plain text in fourthView.
     */
    public int auxValue;
    private int thirdUnit = -1;

    public DurationPreference(Context context) {
        super(context, null, R.attr.customPreferenceStyle);
        // The layout must contain all six view ids that bindView looks up, because bindView calls
        // setText on each result without a null check.
        this.setLayoutResource(R.layout.duration_preference_row);
        this.showRightButton();
        this.setSelectionMode(1);
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
        this.primaryView = (TextView)view.findViewById(R.id.duration_primary);
        // Each view is filled from the field stored so far, so values set before binding appear
        // now.
        this.primaryView.setText(String.valueOf(this.value));
        this.primarySummaryView = (TextView)view.findViewById(R.id.parameterPrimarySummary);
        this.updatePrimarySummaryView();
        this.auxView = (TextView)view.findViewById(R.id.parameterAuxLabel);
        this.auxView.setText(this.auxUnit);
        this.secondaryView = (TextView)view.findViewById(R.id.parameterSecondaryValue);
        this.updateSecondaryView();
        this.thirdView = (TextView)view.findViewById(R.id.parameterThirdSummary);
        this.thirdView.setText(this.thirdUnit);
        this.fourthView = (TextView)view.findViewById(R.id.parameterFourthValue);
        this.fourthView.setText(String.valueOf(this.auxValue));
    }

    @Override
    public final void unbindView(View view) {
        super.unbindView(view);
        // Formats are rebuilt from the current string resources before the two formatted views and
        // two labels are redrawn. primaryView and fourthView are not refreshed here.
        this.initFormats();
        this.updatePrimarySummaryView();
        this.auxView.setText(this.auxUnit);
        this.updateSecondaryView();
        this.thirdView.setText(this.thirdUnit);
    }

    public final void setPrimaryValue(int newValue) {
        this.value = newValue;
        if(this.primaryView != null) {
            this.primaryView.setText(String.valueOf(this.value));
        }

    }

    public final void setPrimaryDecimal(BigDecimal decimal) {
        this.primaryValue = decimal;
        this.updatePrimarySummaryView();
    }

    public final void setSecondaryValue(int seconds) {
        // Stores an int in primaryValue, so the primary summary shows it as minutes and seconds.
        // For example, 125 becomes 02, the minute unit, 05, the second unit.
        this.primaryValue = seconds;
        this.updatePrimarySummaryView();
    }

    public final void setSecondaryDecimal(BigDecimal decimal) {
        this.secondaryValue = decimal;
        this.updateSecondaryView();
    }

    public final void setPrimaryUnit(int resId) {
        this.primaryUnit = resId;
        this.updatePrimarySummaryView();
    }

    public final void setAuxUnit(int resId) {
        this.auxUnit = resId;
        if(this.auxView != null) {
            this.auxView.setText(this.auxUnit);
        }

    }

    /**
     * Stores an int as secondaryValue, so secondaryView shows it as minutes and seconds.
     */
    public final void setSecondaryUnit(int seconds) {
        this.secondaryValue = seconds;
        this.updateSecondaryView();
    }

    public final void setThirdUnit(int resId) {
        // Sets the unit whose text is appended in secondaryView.
        this.secondaryUnit = resId;
        this.updateSecondaryView();
    }

    public final void setThirdValue(int resId) {
        // Sets the label resource shown in thirdView.
        this.thirdUnit = resId;
        if(this.thirdView != null) {
            this.thirdView.setText(this.thirdUnit);
        }

    }

    public final void setAuxValue(int newValue) {
        this.auxValue = newValue;
        if(this.fourthView != null) {
            this.fourthView.setText(String.valueOf(this.auxValue));
        }

    }

    private void updatePrimarySummaryView() {
        // Nothing is drawn until bindView has found the view; the stored value is shown then.
        if(this.primarySummaryView != null) {
            String text = this.formatValue(this.primaryValue);
            this.primarySummaryView.setText(text + this.getStringOrEmpty(this.context, this.primaryUnit));
        }

    }

    private void updateSecondaryView() {
        if(this.secondaryView != null) {
            String text = this.formatValue(this.secondaryValue);
            this.secondaryView.setText(text + this.getStringOrEmpty(this.context, this.secondaryUnit));
        }

    }

    // Integers are seconds shown as minutes and seconds; decimals keep one fraction digit.
    private String formatValue(Object source) {
        String result = null;
        // The formats are created on first use if either one is missing.
        if(this.timeFormat == null || this.decimalFormat == null) {
            this.initFormats();
        }

        if(source instanceof Integer) {
            int seconds = ((Integer)source).intValue();
            // Integer division splits the seconds. For example, 3725 gives 62 and 5, printed as 62
            // and 05, since %02d pads but does not cap the minutes.
            result = String.format(this.timeFormat, new Object[]{Integer.valueOf(seconds / 60), Integer.valueOf(seconds % 60)});
        } else if(source instanceof BigDecimal) {
            // For example, 12.34 prints as 12.3 and 5 as 5.0, without grouping separators. Any
            // other type, including an unset null, leaves the result null.
            result = this.decimalFormat.format(source);
        }

        return result;
    }

    private void initFormats() {
        this.decimalFormat = new DecimalFormat();
        this.decimalFormat.setMaximumFractionDigits(1);
        this.decimalFormat.setMinimumFractionDigits(1);
        this.decimalFormat.setGroupingUsed(false);
        String minuteUnit = this.getStringOrEmpty(this.context, R.string.STR_00_03_01);
        // Both positional fields pad to two digits, with each unit string placed right after its
        // number.
        this.timeFormat = "%1$02d" + minuteUnit + "%2$02d" + this.getStringOrEmpty(this.context, R.string.STR_00_03_02);
    }
}
