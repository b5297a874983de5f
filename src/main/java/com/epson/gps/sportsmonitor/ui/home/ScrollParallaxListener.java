/*
 * Moves HomeFragment's header up at half the scroll speed as the scroll view scrolls.
 */
package com.epson.gps.sportsmonitor.ui.home;

import com.epson.gps.sportsmonitor.ui.widget.OnScrollChangedListener;

final class ScrollParallaxListener implements OnScrollChangedListener {
    final HomeFragment fragment;

    ScrollParallaxListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollChanged() {
        int scrollY = this.fragment.scrollView.getScrollY();
        // Negative overscroll is clamped to 0; a scrollY of 200 gives a header offset of -100.
        if (scrollY <= 0) {
            scrollY = 0;
        }
        this.fragment.headerView.setTranslationY(((float) (-scrollY)) * 0.5f);
    }
}
