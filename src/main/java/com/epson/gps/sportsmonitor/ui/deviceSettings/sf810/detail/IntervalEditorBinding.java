package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval.DurationPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * Binds the list edit toolbar to the activity's interval group. Every action reads
 * activity.group, so the fragment's onCreate must have assigned it first.
 */
final class IntervalEditorBinding implements ListEditActions {
    final ActivityIntervalSetting activity;

    IntervalEditorBinding(ActivityIntervalSetting activity) {
        this.activity = activity;
    }

    @Override
    public final boolean isEditable() {
        this.activity.intervalFragment();
        // adding stays possible while the total repeat count is below 99
        return IntervalSettingFragment.countRepeats(
                this.activity.group) < 99;
    }

    @Override
    public final void onAdd() {
        // The new item gets number count + 1 and a repeat count of 1. For example, with 3 items in
        // the group it becomes number 4.
        GpsConfig createGpsConfig = IntervalFactory.createTargetItem(
                AppGlobals.manager, this.activity.mode);
        IntervalSettingFragment fragment = this.activity.intervalFragment();
        DurationPreference intervalPref =
                ActivityIntervalSetting.createItem(this.activity,
                        createGpsConfig,
                        this.activity.group.getPreferenceCount() + 1, 1);
        // The item is added before scrolling so that the scroll can find it. Views and toolbar are
        // refreshed after the group has changed.
        fragment.addPreferenceToGroup(intervalPref, this.activity.group);
        fragment.scrollToPreference(intervalPref);
        this.activity.updateSelectionModes();
        this.activity.toolbar.updateToolbar();
    }

    @Override
    public final void onDelete() {
        ActivityIntervalSetting.deleteCheckedItems(this.activity);
    }

    @Override
    public final void onMoveUp() {
        CustomPreference checkedPreference =
                this.activity.intervalFragment().getCheckedPreference();
        int indexOfPreference = this.activity.group.indexOfPreference(
                checkedPreference);
        // Nothing moves when the checked item is the last one (index count - 1). Otherwise
        // moveItem gets the index one higher.
        if (indexOfPreference == this.activity.group.getPreferenceCount() - 1) {
            return;
        }
        ActivityIntervalSetting.moveItem(this.activity,
                checkedPreference, indexOfPreference + 1);
    }

    @Override
    public final void onMoveDown() {
        CustomPreference checkedPreference =
                this.activity.intervalFragment().getCheckedPreference();
        int indexOfPreference = this.activity.group.indexOfPreference(
                checkedPreference);
        // Nothing moves when the checked item is first or its index is negative. Otherwise
        // moveItem gets the index one lower.
        if (indexOfPreference <= 0) {
            return;
        }
        ActivityIntervalSetting.moveItem(this.activity,
                checkedPreference, indexOfPreference - 1);
    }

    @Override
    public final void onSave() {
        // Clears every checked item and sets the toolbar back to ENABLED.
        this.activity.intervalFragment().clearCheckedPreferences();
        this.activity.toolbar.mode = ToolbarState.ENABLED;
        this.activity.toolbar.updateToolbar();
    }

}
