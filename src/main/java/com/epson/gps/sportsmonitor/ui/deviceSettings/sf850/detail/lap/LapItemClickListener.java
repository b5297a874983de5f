/*
 * Opens the detail screen for a tapped lap row. It turns the list position into a lap index,
 * ignores taps that fall outside the range, and builds arguments from the owning LapListFragment
 * with that index. It then pushes a new LapListFragment2 onto the owner's fragment stack.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.widget.BlockUIItemClickListener;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;

final class LapItemClickListener extends BlockUIItemClickListener {
    final LapListFragment owner;

    public LapItemClickListener(final LapListFragment owner, final BlockUiStatus blockUIStatus) {
        super(blockUIStatus);
        this.owner = owner;
    }

    @Override
    public final void onItemClicked(final View view, final int position, final long id) {
        // Header rows shift positions, so with one header a tap at position 1 becomes index 0. A
        // tap on a header gives a negative index and is dropped.
        final int absolutePosition = position - owner.listView.getHeaderViewsCount();
        if (absolutePosition < 0 || absolutePosition > owner.itemCount)
            return;
        LapListFragment2 nextFragment = new LapListFragment2();
        DetailArgsBuilder argsBuilder = new DetailArgsBuilder(owner);
        argsBuilder.setIndex(absolutePosition);
        Bundle fargs = argsBuilder.args;
        nextFragment.setArguments(fargs);
        owner.pushFragment(nextFragment);
    }
}
