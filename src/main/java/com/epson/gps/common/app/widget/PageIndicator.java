/*
 * Horizontal, centered radio group used as a page dot indicator. setCount rebuilds one
 * non-interactive RadioButton per page and checks the first. setCurrentPosition checks the button
 * for a page, clamping positions past the end.
 */
package com.epson.gps.common.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.epson.gps.common.PageIndicatorIds;

public class PageIndicator extends RadioGroup {
    private int count;
    private int indicatorDrawable;
    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The default drawable; setIndicatorDrawable only affects buttons created by later
        // setCount calls.
        indicatorDrawable = PageIndicatorIds.pageindicator_setector_default;
    }

    public void setIndicatorDrawable(int indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
    }

    public void setCount(final int count) {
        this.count = count;
        // Existing dots are removed first, so calling setCount again replaces them instead of
        // adding more.
        this.removeAllViews();
        for (int i = 0; i < this.count; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setButtonDrawable(indicatorDrawable);
            // Dots are unfocusable, unclickable and disabled, so they only display the position.
            radioButton.setFocusable(false);
            radioButton.setClickable(false);
            radioButton.setEnabled(false);
            this.addView(radioButton);
        }
        // Selects the first dot; with a count of 0 nothing is checked.
        setCurrentPosition(0);
    }

    public void setCurrentPosition(final int position) {
        // Positions past the end clamp to the last dot; for example, count 3 and position 5 gives
        // 2, while a negative position or count 0 checks nothing.
        int adjust = position >= count ? count - 1 : position;
        if (adjust >= 0 && adjust < count) {
            ((RadioButton) this.getChildAt(adjust)).setChecked(true);
        }
    }
}
