package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * Custom Preference that stores and displays a value formatted according to a specified unit.
 */
public final class UnitValuePreference extends CustomPreference {

    private TextView valueView = null;
    private TextView summaryView3 = null;

    private String unit;
    private int unitResId = -1;
    public int value;

    /**
     * Constructor
     *
     * @param context the context
     */
    public UnitValuePreference(Context context) {
        super(context, null, R.attr.cp_preferenceStyle);
        setLayoutResource(R.layout.cp_top_ltext_number_btn_right_widget);
        showRightButton();
        setSelectionMode(1);
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);

        // value
        valueView = (TextView) view.findViewById(R.id.value);
        // Views are cached here so later setters can update them directly; setters called before
        // binding only store their value, and binding applies it.
        valueView.setText(String.valueOf(value));

        summaryView3 = (TextView) view.findViewById(R.id.summary3);
        updateUnitView();
    }

    @Override
    public final void unbindView(View view) {
        super.unbindView(view);

        // The summary is rewritten on unbind only once a unit resource id has been set.
        if (hasResId(unitResId)) {
            updateUnitView();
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
     * Sets the body text
     * @param unit the body text
     */
    public final void setUnit(String unit) {
        this.unit = unit;
        updateUnitView();
    }

    /**
     * Sets the resource id for the body text
     * @param resId the resource id
     */
    public final void setUnitResId(final int resId) {
        unitResId = resId;
        updateUnitView();
    }

    private void updateUnitView() {
        if (summaryView3 != null) {
            // The summary is the unit string followed directly by the unit resource text, with no
            // separator.
            summaryView3.setText(String.format("%s%s", unit == null ? "" : unit, getStringOrEmpty(context, unitResId)));
        }
    }
}
