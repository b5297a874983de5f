package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * Preference that displays two outputs in the text body.
 */
public final class DualSummaryPreference extends CustomPreference {

    private TextView valueView = null;
    private TextView prefixView = null;
    private String prefix = "";
    private int prefixResId = -1;
    private TextView suffixView = null;
    private String suffix = "";
    private int suffixResId = -1;

    public int value;

    /**
     * Constructor
     *
     * @param context the context
     */
    public DualSummaryPreference(Context context) {
        super(context, null, R.attr.cp_preferenceStyle);
        setLayoutResource(R.layout.cp_top_rtext_two_paraph_btn_right_widget);
        showRightButton();
        setSelectionMode(1);
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);

        // value
        valueView = (TextView) view.findViewById(R.id.top_rtext);
        // Views are cached here so the setters can update them directly; values set before binding
        // are only stored, and binding applies them.
        valueView.setText(String.valueOf(value));

        prefixView = (TextView) view.findViewById(R.id.summary);
        updatePrefixView();

        suffixView = (TextView) view.findViewById(R.id.summary_2);
        updateSuffixView();
    }

    @Override
    public final void unbindView(View view) {
        super.unbindView(view);

        // Each summary line is rewritten on unbind only when its own resource id has been set; the
        // prefix and suffix lines are handled independently.
        if (hasResId(prefixResId)) {
            updatePrefixView();
        }

        if (hasResId(suffixResId)) {
            updateSuffixView();
        }
    }

    /**
     * Sets preference value
     * @param value the value
     */
    public final void setValue(int value) {
        this.value = value;
        if (valueView != null) {
            valueView.setText(String.valueOf(this.value));
        }
    }

    /**
     * Sets preference prefix
     * @param prefix the text prefix
     */
    public final void setPrefix(String prefix) {
        this.prefix = prefix;
        updatePrefixView();
    }

    /**
     * Sets resource id for preference prefix
     * @param resId resource id
     */
    public final void setPrefixResId(final int resId) {
        this.prefixResId = resId;
        updatePrefixView();
    }

    /**
     * Sets preference suffix
     * @param suffix the text suffix
     */
    public final void setSuffix(String suffix) {
        this.suffix = suffix;
        updateSuffixView();
    }

    /**
     * Sets resource id for preference suffix
     * @param resId resource id for suffix
     */
    public final void setSuffixResId(final int resId) {
        this.suffixResId = resId;
        updateSuffixView();
    }

    private void updatePrefixView() {
        if (prefixView != null) {
            // The prefix string is followed directly by its resource text, with no separator.
            prefixView.setText(prefix + getStringOrEmpty(context, prefixResId));
        }
    }

    private void updateSuffixView() {
        if (suffixView != null) {
            // The suffix string is followed directly by its resource text, with no separator.
            suffixView.setText(suffix + getStringOrEmpty(context, suffixResId));
        }
    }
}
