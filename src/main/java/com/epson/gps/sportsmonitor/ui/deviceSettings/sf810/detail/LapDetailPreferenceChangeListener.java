/*
 * Copies the chosen first lap item into the activity's lapConfig after the single-item select
 * preference changes. Other preferences are ignored, and no proposed value is ever refused.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ResourceIdMapper;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class LapDetailPreferenceChangeListener
        implements CustomPreference.OnPreferenceChangeListener {
    final LapDetailPreferenceFragment owner;

    LapDetailPreferenceChangeListener(LapDetailPreferenceFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPreferenceChanged(CustomPreference preference) {
        if (preference.hasKeyResId(R.string.key_dev_screen_lap_detail_select_1item)) {
            // Unboxed from the preference's default value, which onPreferenceAttached seeds with a
            // label id; a null value would throw a NullPointerException here.
            int metaViewEnum = (Integer) preference.getDefaultValue();
            owner.activity.lapConfig.setFirst(ResourceIdMapper.resolveValueKey(metaViewEnum));
        }
    }

    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference, Object newValue) {
        return true;
    }
}
