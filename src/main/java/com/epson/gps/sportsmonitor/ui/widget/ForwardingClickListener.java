package com.epson.gps.sportsmonitor.ui.widget;

import android.view.View;

/**
 * Forwards a click to its {@link DeviceIconPager}.
 */
final class ForwardingClickListener implements View.OnClickListener {

    /**
     * Every click is forwarded, whichever view it came from; the view argument is ignored.
     */
    ForwardingClickListener(DeviceIconPager owner) {
        this.owner = owner;
    }

    final DeviceIconPager owner;

    @Override   // extends View.OnClickListener
    public final void onClick(View view) {
        // The owner's icons are refreshed on each click, with no check of the clicked view.
        owner.refreshIcons();
    }
}
