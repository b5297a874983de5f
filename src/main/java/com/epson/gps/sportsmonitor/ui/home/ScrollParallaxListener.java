package com.epson.gps.sportsmonitor.ui.home;

import com.epson.gps.sportsmonitor.ui.widget.OnScrollChangedListener;

final class ScrollParallaxListener implements OnScrollChangedListener {
    final HomeFragment fragment;

    private ScrollParallaxListener(HomeFragment fragment2) {
        this.fragment = fragment2;
    }

    ScrollParallaxListener(HomeFragment fragment2, byte unused) {
        this(fragment2);
    }

    @Override
    public final void onScrollChanged() {
        int scrollY = this.fragment.scrollView.getScrollY();
        if (scrollY <= 0) {
            scrollY = 0;
        }
        this.fragment.headerView.setTranslationY(((float) (-scrollY)) * 0.5f);
    }
}
