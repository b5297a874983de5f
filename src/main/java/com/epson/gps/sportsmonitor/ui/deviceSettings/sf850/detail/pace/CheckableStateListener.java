/*
 * Forwards every checked-state change of a pace preference to the owning fragment, so its toolbar
 * buttons can be recomputed.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

// Updates the toolbar buttons when a preference's checked state changes.
final class CheckableStateListener implements CustomPreference.OnCheckableStateListener {

    final TargetPaceFragment2 owner;
    CheckableStateListener(TargetPaceFragment2 owner) { this.owner = owner; }

    @Override
    public final void onCheckableStateChanged(CustomPreference preference, boolean state) {
        // Both the preference and its new state are ignored; the fragment works out the toolbar
        // state itself.
        owner.updateToolbarButtons();
    }
}
