/*
 * Once a swipe or programmatic page change settles to the idle state, moves the guide's page
 * indicator to the current item and lets that page set the buttons.
 */
package com.epson.gps.sportsmonitor.ui.wizard;

import android.support.v4.view.ViewPager;

final class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final ActivityInitialGuide guide;

	GuidePageChangeListener(ActivityInitialGuide guide) {
		this.guide = guide;
	}

	@Override
	public final void onPageScrollStateChanged(int position) {
		switch (position) {
			case ViewPager.SCROLL_STATE_IDLE:
				int realIndex = guide.pager.getCurrentItem();
				guide.indicator.setCurrentPosition(realIndex);
				guide.setupPage(realIndex);
				break;
			default:
				break;
		}

	}
}
