/*
 * Turns a tap in MeasurementFragment's list into a row index and pushes an
 * IntervalSettingsFragment for that row. The arguments built by DetailArgsBuilder carry that
 * index, and the owner's measurement type is copied onto them. The base class is built with the
 * owner's blockUiStatus.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;

final class ItemClickListener extends BlockUIItemClickListener {
    final MeasurementFragment owner;

    public ItemClickListener(MeasurementFragment owner) {
        super(owner.blockUiStatus);
        this.owner = owner;
    }

    @Override // com.epson.gps.common.app.widget.BlockableItemClickListener
    public final void onItemClicked(View view, int i, long j) {
        // List positions include header rows, so the header count is subtracted: with one header,
        // a tap at position 1 gives index 0.
        int headerViewsCount = i - this.owner.listView.getHeaderViewsCount();
        // Header taps give a negative index and positions past the adapter's count, for example a
        // footer, are ignored, so only real rows open a detail screen.
        if (headerViewsCount < 0 || headerViewsCount >= this.owner.adapter.getCount()) {
            return;
        }
        IntervalSettingsFragment intervalSettingsFragment = new IntervalSettingsFragment();
        Bundle bundle = new DetailArgsBuilder(this.owner).setIndex(headerViewsCount).args;
        // Passes on the owner's measurement type, or -1 when the owner's arguments lack that key.
        bundle.putInt("ARGUMENT_KEY_MEASUREMENT_TYPE", this.owner.getArguments().getInt("ARGUMENT_KEY_MEASUREMENT_TYPE", -1));
        intervalSettingsFragment.setArguments(bundle);
        this.owner.pushFragment(intervalSettingsFragment);
    }
}
