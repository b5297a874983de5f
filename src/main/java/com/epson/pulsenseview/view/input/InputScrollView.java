/*
 * A ScrollView that stops scrolling while its public isScrollable flag is false. Both touch entry
 * points check the flag first.
 */
package com.epson.pulsenseview.view.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The input screen's scroll view; it stops scrolling while the graph pointer is dragged.
 */
public class InputScrollView extends ScrollView {
    public boolean isScrollable = true;

    public InputScrollView(Context context) {
        super(context);
    }

    public InputScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits: when scrolling is off, the parent handler is never called and
        // false is returned, so touches go to the children.
        return isScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollable && super.onTouchEvent(ev);
    }
}
