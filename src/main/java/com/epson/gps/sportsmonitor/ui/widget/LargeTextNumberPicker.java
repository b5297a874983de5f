/*
 * A NumberPicker whose text-field children are drawn at 32 and cannot take focus, with a helper
 * that attaches a simplified value listener and a scroll listener. Each addView overload passes
 * the new child to enlargeEditTexts, so the size applies whichever overload is used to add
 * children.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public final class LargeTextNumberPicker extends NumberPicker {

    public LargeTextNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocking descendant focus keeps the inner text field from being focused, so the value
        // cannot be typed and changes only through the picker itself.
        super.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public final void bindListeners(
            PickerValueListener valueListener, NumberPicker.OnScrollListener scrollListener) {
        // The value listener is wrapped so that it receives only the new value; the scroll
        // listener is passed through unchanged.
        super.setOnValueChangedListener(new ValueChangeForwarder(valueListener));
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public final void addView(View child) {
        super.addView(child);

        enlargeEditTexts(child);
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        enlargeEditTexts(child);
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);

        enlargeEditTexts(child);
    }

    /**
     * Only the child itself is checked, not views nested inside it. The float overload of
     * setTextSize takes scaled pixels.
     */
    private static void enlargeEditTexts(View v) {
        if (v instanceof EditText) {
            ((EditText) v).setTextSize(32f);
        }
    }

}
