/*
 * Opens ActivityIntervalDetailSetting when an interval row is tapped. The row's value is taken as
 * a 1-based position, and only positions inside the activity's group start the editor. The row's
 * config is handed over through AppGlobals.dataStore, while its index, the repeat counts and the
 * circular mode travel as intent extras.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.view.View;

import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval.DurationPreference;

final class IntervalRowClickListener implements View.OnClickListener {

    private final DurationPreference intervalItem;
    final ActivityIntervalSetting activity;

    public IntervalRowClickListener(ActivityIntervalSetting activity, DurationPreference item) {
        this.activity = activity;
        this.intervalItem = item;
    }

    @Override
    public final void onClick(View v) {
        // Converts to a 0-based index. For example, row value 3 gives 2, which is accepted only
        // when the group holds at least 3 rows, and row value 0 gives -1, which is ignored.
        int intrvl = this.intervalItem.value - 1;
        if (intrvl >= 0 && intrvl < this.activity.group.getPreferenceCount()) {
            this.activity.intervalFragment();
            // The first element is this row's repeat count and the second is the total summed over
            // every row.
            int[] repeatInfo = new int[]{this.intervalItem.auxValue,
                    IntervalSettingFragment.countRepeats(
                            this.activity.group)};
            // The config goes through a global field, not through the intent.
            AppGlobals.dataStore = this.activity.toConfig(this.intervalItem);
            Intent intent = new Intent(this.activity,
                    ActivityIntervalDetailSetting.class);
            intent.putExtra("intent_key_interval", intrvl);
            intent.putExtra("interval_intent_key_interval_repeat_times", repeatInfo);
            intent.putExtra("intent_key_programable_check",
                    this.activity.intervalFragment().isCircularMode());
            this.activity.startActivity(intent);
        }
    }

}
