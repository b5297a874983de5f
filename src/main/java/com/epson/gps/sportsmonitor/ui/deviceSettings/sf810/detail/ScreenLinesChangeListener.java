/*
 * Receives every change from the leaf preferences of LinesFragment, which shares one instance of
 * it. For each key it looks up the config at owner.screen.screenIndex in slots (codes 1 and 2) or
 * blocks (code 3). It turns the preference's default value back into a config key, stores it in
 * the matching field, and sets the summary from the field just written. Only the changed
 * preference's summary is refreshed.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.config.QuadConfig;
import com.epson.gps.config.TripleConfig;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ResourceIdMapper;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * Writes the chosen entry back to the config at screen.screenIndex and refreshes only that preference's
 * summary. The key-to-field mapping mirrors LinesFragment.onPreferenceAttached.
 */
final class ScreenLinesChangeListener implements CustomPreference.OnPreferenceChangeListener {

    final LinesFragment owner;

    ScreenLinesChangeListener(LinesFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceValueChange(CustomPreference preference, Object newValue) {
        // Every proposed value is accepted; there is no veto at this stage.
        return true;
    }

    @Override
    public void onPreferenceChanged(CustomPreference preference) {
        // getDefaultValue is expected to hold an Integer resource id, as
        // LinesFragment.onPreferenceAttached sets it; resolveItemKey (slots) or resolveValueKey
        // (blocks) maps it back to a key. A key matching no branch for the current code changes
        // nothing.
        switch (owner.screen.requestCode) {
        case 1:
            // Code 1 handles only ENTRY_ONE and ENTRY_THREE, because the TOP entry is removed for
            // this code in LinesFragment.onCreate.
            if (preference.hasKeyResId(R.string.KEY_INTERVAL_ENTRY_ONE)) {
                QuadConfig config = owner.screen.slots.get(owner.screen.screenIndex);
                config.setSecond(ResourceIdMapper.resolveItemKey((Integer)preference.getDefaultValue()));
                preference.setSummary(ResourceIdMapper.getTitleId(config.second));
            } else
                    if (preference.hasKeyResId(R.string.KEY_INTERVAL_ENTRY_THREE)) {
                QuadConfig config = owner.screen.slots.get(owner.screen.screenIndex);
                config.setThird(ResourceIdMapper.resolveItemKey((Integer)preference.getDefaultValue()));
                preference.setSummary(ResourceIdMapper.getTitleId(config.third));
            }
            break;
        case 2:
        {
            QuadConfig config;

            if (preference.hasKeyResId(R.string.KEY_INTERVAL_TOP)) {
                config = owner.screen.slots.get(owner.screen.screenIndex);
                config.setFirst(ResourceIdMapper.resolveItemKey((Integer)preference.getDefaultValue()));
                preference.setSummary(ResourceIdMapper.getTitleId(config.first));
            } else if (preference.hasKeyResId(R.string.KEY_INTERVAL_ENTRY_ONE)) {
                config = owner.screen.slots.get(owner.screen.screenIndex);
                config.setSecond(ResourceIdMapper.resolveItemKey((Integer)preference.getDefaultValue()));
                preference.setSummary(ResourceIdMapper.getTitleId(config.second));
            } else if (preference.hasKeyResId(R.string.KEY_INTERVAL_ENTRY_THREE)) {
                config = owner.screen.slots.get(owner.screen.screenIndex);
                config.setThird(ResourceIdMapper.resolveItemKey((Integer)preference.getDefaultValue()));
                preference.setSummary(ResourceIdMapper.getTitleId(config.third));
            }
            break;
        }
        case 3:
        {
            TripleConfig config;

            // Field second is written for ENTRY_THREE, matching updateSummaries and
            // onPreferenceAttached for code 3.
            if (preference.hasKeyResId(R.string.KEY_INTERVAL_ENTRY_ONE)) {
                config = owner.screen.blocks.get(owner.screen.screenIndex);
                config.setFirst(ResourceIdMapper.resolveValueKey((Integer) preference.getDefaultValue()));
                preference.setSummary(ResourceIdMapper.getLabelId(config.first));
            } else if (preference.hasKeyResId(R.string.KEY_INTERVAL_ENTRY_THREE)) {
                config = owner.screen.blocks.get(owner.screen.screenIndex);
                config.setSecond(ResourceIdMapper.resolveValueKey((Integer) preference.getDefaultValue()));
                preference.setSummary(ResourceIdMapper.getLabelId(config.second));
            }
            break;
        }
        default:
            break;
        }
    }
}
