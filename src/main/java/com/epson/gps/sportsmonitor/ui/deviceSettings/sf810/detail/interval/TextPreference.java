/*
 * Row preference showing a numeric value and two text lines, each a stored string followed by a
 * unit string resource. Setters store their field and redraw only when the matching view is bound.
 * bindView finds the three views and fills them from the stored fields.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

public final class TextPreference extends CustomPreference {
    public int value;
    private TextView summaryView = null;
    private int unitResId = -1;
    private String summaryFormat;
    private TextView unitView = null;
    private String unitFormat;
    private TextView valueView = null;
    private int secondaryUnitResId = -1;

    public TextPreference(Context context) {
        super(context, null, R.attr.customPreferenceStyle);
        // The layout must provide parameterValue, parameterSummary and parameterSummary2, because
        // bindView writes to each found view directly.
        this.setLayoutResource(R.layout.text_preference_row);
        this.showRightButton();
        this.setSelectionMode(1);
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
        this.valueView = (TextView)view.findViewById(R.id.parameterValue);
        this.valueView.setText(String.valueOf(this.value));
        this.summaryView = (TextView)view.findViewById(R.id.parameterSummary);
        this.updateSummaryView();
        this.unitView = (TextView)view.findViewById(R.id.parameterSummary2);
        this.updateUnitView();
    }

    @Override
    public final void unbindView(View view) {
        super.unbindView(view);
        // On unbind each text line is redrawn only when hasResId accepts its unit id; the value
        // view is not touched.
        if(this.hasResId(this.unitResId)) {
            this.updateSummaryView();
        }

        if(this.hasResId(this.secondaryUnitResId)) {
            this.updateUnitView();
        }

    }

    public final void setValue(int newValue) {
        this.value = newValue;
        if(this.valueView != null) {
            this.valueView.setText(String.valueOf(this.value));
        }

    }

    public final void setSummaryFormat(String text) {
        this.summaryFormat = text;
        this.updateSummaryView();
    }

    public final void setPrimaryUnit(int resId) {
        this.unitResId = resId;
        this.updateSummaryView();
    }

    public final void setSecondaryText(String text) {
        this.unitFormat = text;
        this.updateUnitView();
    }

    public final void setSecondaryUnit(int resId) {
        this.secondaryUnitResId = resId;
        this.updateUnitView();
    }

    private void updateSummaryView() {
        if(this.summaryView != null) {
            // summaryFormat is concatenated as is, not used as a format pattern, and followed by
            // the unit text.
            this.summaryView.setText(this.summaryFormat + this.getStringOrEmpty(this.context, this.unitResId));
        }

    }

    private void updateUnitView() {
        if(this.unitView != null) {
            // The second line is unitFormat followed by the secondary unit's text.
            this.unitView.setText(this.unitFormat + this.getStringOrEmpty(this.context, this.secondaryUnitResId));
        }

    }
}
