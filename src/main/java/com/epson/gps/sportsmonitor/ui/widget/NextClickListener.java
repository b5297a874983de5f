/*
 * Advances the carousel's page on each click and wraps back to the first page after the last.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.view.View;

final class NextClickListener implements View.OnClickListener {

    NextClickListener(CarouselView carousel) { this.carousel = carousel; }

    @Override
    public final void onClick(final View v) {
        // With 4 pages at position 3, next is 4, which is not below the size, so it resets to 0;
        // with no pages it also becomes 0.
        int next = this.carousel.position + 1;
        if (this.carousel.pageViews.size() <= next) { next = 0; }
        this.carousel.setPosition(next);
    }

    private final CarouselView carousel;

}
