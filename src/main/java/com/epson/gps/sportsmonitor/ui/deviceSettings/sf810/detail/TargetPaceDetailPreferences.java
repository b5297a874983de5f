/*
 * Builds the target-pace detail screen and binds its three preferences to fields on
 * ActivityTargetPaceDetailSetting. onPreferenceAttached stores each preference in
 * screen.paceTypePref, minutePref or secondPref by key, resets pickerState to INITIAL and
 * refreshes the shown value. onCreate then wires the change and confirm listeners onto those
 * fields. On a configuration change the screen rebuilds its formats and redraws.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.res.Configuration;
import android.os.Bundle;

import com.epson.gps.a.d.packet.State;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

public final class TargetPaceDetailPreferences extends BasePreferenceFragment {

    final ActivityTargetPaceDetailSetting screen;

    public TargetPaceDetailPreferences(ActivityTargetPaceDetailSetting screen) {
        this.screen = screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.preferences_target_pace_detail);

        // These three fields are assigned only in onPreferenceAttached, so this code depends on
        // that having run for each key during the XML load above.
        screen.paceTypePref.changeListener = new TargetPaceDetailChangeListener(screen);
        screen.minutePref.positiveClickListener = new TargetPaceMinConfirmListener(screen);
        // The minute and second pickers each get their own TargetPaceChangeListener, but both
        // share screen.pickerState.
        screen.minutePref.changeListener = new TargetPaceChangeListener(screen);
        screen.secondPref.positiveClickListener = new TargetPaceMaxConfirmListener(screen);
        screen.secondPref.changeListener = new TargetPaceChangeListener(screen);
    }

    @Override
    public void onPreferenceAttached(CustomPreference preference) {
        super.onPreferenceAttached(preference);

        switch (preference.keyResId) {
        case R.string.KEY_TARGET_PACE_ENTRY_ONE:
            screen.paceTypePref = (CustomListDialogPreference) preference;
            // Each attach resets the picker phase, so whichever preference attaches last leaves
            // the state at INITIAL.
            screen.pickerState = PaceDetailState.INITIAL;

            ActivityTargetPaceDetailSetting.refreshPaceTypeValue(screen);
            // Only a shown target list (State.ONE) enables the entry with text colour mode 0; list
            // off and any other state disable it with mode 1.
            switch (AppGlobals.sessionStore.state) {
                case State.ZERO:
                    preference.setEnabledState(false);
                    preference.setTextColorMode(1);
                    break;

                case State.ONE:
                    preference.setEnabledState(true);
                    preference.setTextColorMode(0);
                    break;
                default:
                    preference.setEnabledState(false);
                    preference.setTextColorMode(1);
            }
            break;
        case R.string.key_dev_targetpace_detail_menu_pace_value:
            screen.minutePref = (CustomNumberRangePickerDialogPreference) preference;
            screen.pickerState = PaceDetailState.INITIAL;

            ActivityTargetPaceDetailSetting.refreshPaceValueOf(screen, preference);
            // Same enable rule as the pace type entry; the interval value entry below gets no such
            // rule and keeps its XML enabled state.
            switch (AppGlobals.sessionStore.state) {
                case State.ZERO:
                    preference.setEnabledState(false);
                    preference.setTextColorMode(1);
                    break;

                case State.ONE:
                    preference.setEnabledState(true);
                    preference.setTextColorMode(0);
                    break;
                default:
                    preference.setEnabledState(false);
                    preference.setTextColorMode(1);
            }
            break;
        case R.string.key_dev_targetpace_detail_menu_interval_value:
            screen.secondPref = (CustomNumberRangePickerDialogPreference) preference;
            screen.pickerState = PaceDetailState.INITIAL;

            ActivityTargetPaceDetailSetting.refreshSecondValueOf(screen, preference);
            break;
        }
    }

    @Override
    public void onPreferenceConfigurationChanged(CustomPreference preference, Configuration newConfig) {
        // Formats are rebuilt before the display is updated, so the redraw uses formats that match
        // the new configuration.
        screen.initFormats();
        screen.updateDisplay();
    }

}
