/*
 * Row preference showing an integer value and, beside it, a prefix string followed by a unit
 * string resource. setValue, setPrefix and setUnitResId store their field and update a view only
 * once bindView has found it, so values may be set before binding.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

public final class ValuePreference extends CustomPreference {
    private TextView valueView = null;
    private String prefix;
    public int value;
    private TextView summaryView2 = null;
    private int unitResId = -1;

    public ValuePreference(Context context) {
        super(context, null, R.attr.customPreferenceStyle);
        // The layout must contain parameterPrimaryValue and parameterPrimaryUnit, since bindView
        // sets text on both without a null check.
        this.setLayoutResource(R.layout.value_preference_row);
        this.showRightButton();
        this.setSelectionMode(1);
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
        this.valueView = (TextView)view.findViewById(R.id.parameterPrimaryValue);
        this.valueView.setText(String.valueOf(this.value));
        this.summaryView2 = (TextView)view.findViewById(R.id.parameterPrimaryUnit);
        this.updateSummaryView();
    }

    @Override
    public final void unbindView(View view) {
        super.unbindView(view);
        // The unit line is redrawn on unbind only when hasResId accepts unitResId.
        if(this.hasResId(this.unitResId)) {
            this.updateSummaryView();
        }

    }

    public final void setValue(int newValue) {
        this.value = newValue;
        if(this.valueView != null) {
            this.valueView.setText(String.valueOf(this.value));
        }

    }

    public final void setPrefix(String text) {
        this.prefix = text;
        this.updateSummaryView();
    }

    public final void setUnitResId(int resId) {
        this.unitResId = resId;
        this.updateSummaryView();
    }

    private void updateSummaryView() {
        if(this.summaryView2 != null) {
            // Shows the prefix followed by the unit text.
            this.summaryView2.setText(this.prefix + this.getStringOrEmpty(this.context, this.unitResId));
        }
    }
}
