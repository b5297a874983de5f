package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference.OnPreferenceChangeListener;

final class PreferenceChangeHandler implements CustomPreference.OnPreferenceChangeListener {
    final IntervalSettingFragment owner;

    PreferenceChangeHandler(IntervalSettingFragment owner) {
        this.owner = owner;
    }

    @Override // com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference.OnPreferenceChangeListener
    public final boolean onPreferenceValueChange(CustomPreference preference, Object obj) {
        // Rejects the change only while picker ranges are being adjusted. Any other state,
        // including INITIAL, accepts it.
        return !EditState.CHANGING_NUMBER_PICKER_RANGE.equals(this.owner.state);
    }

    @Override // com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference.OnPreferenceChangeListener
    public final void onPreferenceChanged(CustomPreference preference) {
        switch (preference.keyResId) {
            case 2131559821:
                // The value must be an Integer, or this throws ClassCastException. This key breaks
                // out without changing state.
                this.owner.repeatTimes = (Integer) preference.getDefaultValue();
                preference.setSummaryText(String.valueOf(preference.getDefaultValue()));
                break;
            case 2131559822:
            case 2131559829:
                // Sets the state before calling the owner's helpers. The next case group runs
                // identical code.
                this.owner.state = EditState.CHANGING_TITLE_SUMMARY;
                IntervalSettingFragment.applyPreferenceValue(this.owner, preference);
                IntervalSettingFragment.refreshPreferenceFor(this.owner, preference);
                return;
            case 2131559823:
            case 2131559824:
            case 2131559825:
            case 2131559830:
            case 2131559831:
            case 2131559832:
                this.owner.state = EditState.CHANGING_TITLE_SUMMARY;
                IntervalSettingFragment.applyPreferenceValue(this.owner, preference);
                IntervalSettingFragment.refreshPreferenceFor(this.owner, preference);
                return;
            case 2131559828:
            case 2131559835:
                // Range keys use a different helper pair. These are the same keys the range
                // dialogs validate against.
                this.owner.state = EditState.CHANGING_TITLE_SUMMARY;
                IntervalSettingFragment.applyRangeValue(this.owner, preference);
                IntervalSettingFragment.updateRangeSelectionFor(this.owner, preference);
                return;
            default:
                // Unknown keys are ignored and leave the state untouched.
                break;
        }
    }
}
