/*
 * Carries out the toolbar actions for the pace list by calling helpers on the owning fragment.
 * Each action works on the fragment's paceGroup, and the first one also writes to the shared
 * AppGlobals.sessionStore.entries list. Adding, reordering and deleting each end by refreshing the
 * toolbar or pace count the fragment shows.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailViewState;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.ToolbarActions;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences.DualSummaryPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * Handles add, selection & reordering events for the list of pace items.
 */
final class PaceItemListener implements ToolbarActions {

    final TargetPaceFragment2 owner;
    PaceItemListener(TargetPaceFragment2 owner) { this.owner = owner; }

    @Override public final void onSelectAll() {
        // Despite its name, this action appends a new default entry built for the current pace
        // mode.
        DeviceSetting setting = SettingsDefaults.createSummaryEntry(owner.paceMode);
        AppGlobals.sessionStore.entries.add(setting);

        // The new row is numbered one past the current row count; with 4 rows it gets 5, matching
        // its place after being appended to the entries list.
        DualSummaryPreference item = owner.createPaceItem(setting, owner.paceGroup.getPreferenceCount() + 1);
        owner.addPreferenceToGroup(item, owner.paceGroup);

        owner.scrollToPreference(item);
        owner.updatePaceCount();
        owner.toolbar.refreshButtons();
    }

    @Override public final void onClearSelection() {
        owner.clearCheckedPreferences();
    }

    @Override public final void onDeleteSelected() {
        CustomPreference item = owner.getCheckedPreference();
        int index = owner.paceGroup.indexOfPreference(item);
        // Moves the checked row up by one; index 0 (already first) and -1 (not in the group) leave
        // it unchanged.
        if (index <= 0) return;
        owner.movePace(item, index, index - 1);
    }

    @Override public final void onMoveDown() {
        CustomPreference item = owner.getCheckedPreference();
        int index = owner.paceGroup.indexOfPreference(item);
        // The last row, at count minus one, cannot move further down.
        if (index == owner.paceGroup.getPreferenceCount() - 1) return;
        owner.movePace(item, index, index + 1);
    }

    @Override public final void onConfirm() {
        owner.deleteCheckedPaces();
        // After the checked rows are deleted, the toolbar goes back to SELECT mode before its
        // buttons are redrawn.
        owner.toolbar.mode = DetailViewState.SELECT;
        owner.toolbar.refreshButtons();
    }

    @Override public final boolean canSelectAll() {
        // Caps the list at 200 rows: with 199 rows adding is allowed, with 200 it is not.
        return owner.paceGroup.getPreferenceCount() < 200;
    }
}
