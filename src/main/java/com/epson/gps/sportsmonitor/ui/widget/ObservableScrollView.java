/*
 * A ScrollView that notifies one optional listener after every scroll change, once the base class
 * has handled it. Scroll positions are not passed on.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private OnScrollChangedListener scrollChangedListener = null;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs after the base call, so getScrollY already returns the new value.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged();
        }
    }
}
