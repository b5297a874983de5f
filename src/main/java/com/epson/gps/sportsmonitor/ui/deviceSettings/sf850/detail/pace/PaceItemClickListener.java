/*
 * Opens the detail editor for one pace row. It turns the row's number into an index into
 * AppGlobals.sessionStore.entries, checks that index, and pushes a DetailSettingsScreen for a
 * result with the index in its arguments.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences.DualSummaryPreference;

// Handles Click events for each Summary Item and shows another Screen to edit the selected item.
final class PaceItemClickListener implements View.OnClickListener  {

    final TargetPaceFragment2 owner;
    /**
     * Row whose value field holds its number in the list, starting at 1.
     */
    private final DualSummaryPreference paceItem;
    public PaceItemClickListener(TargetPaceFragment2 owner, DualSummaryPreference paceItem) {
        this.owner = owner;
        this.paceItem = paceItem;
    }

    @Override
    public final void onClick(View v) {
        // Converts the row number to a zero-based index; row 3 becomes index 2.
        int index = paceItem.value - 1;
        // Value 0 gives -1, and a value past the stored entry count gives an index beyond the end;
        // in both cases nothing opens.
        if (index < 0 || index >= AppGlobals.sessionStore.entries.size()) {
            return;
        }

        Bundle bundle = new DetailArgsBuilder().setIndex(index).args;
        // The same index is also stored under its own key, next to whatever DetailArgsBuilder put
        // in the bundle.
        bundle.putInt("target_pace_item_index", index);
        DetailSettingsScreen fragment = new DetailSettingsScreen();
        fragment.setArguments(bundle);
        // Request code 0 identifies this result when the pushed screen returns.
        owner.pushFragmentForResult(fragment, 0);
    }
}
