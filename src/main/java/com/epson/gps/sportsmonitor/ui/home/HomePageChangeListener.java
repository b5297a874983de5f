/*
 * Keeps MigrationFragment's page indicator and page locale in step with the ViewPager once a swipe
 * settles.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.support.v4.view.ViewPager;


final class HomePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final MigrationFragment owner;

    HomePageChangeListener(MigrationFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        // 0 is ViewPager.SCROLL_STATE_IDLE, so the update runs once per finished swipe rather than
        // on every scroll frame.
        if (i == 0) {
            int currentItem = this.owner.viewPager.getCurrentItem();
            this.owner.pageIndicator.setCurrentPosition(currentItem);
            MigrationFragment.refreshPageLocale(this.owner, currentItem);
        }
    }
}
