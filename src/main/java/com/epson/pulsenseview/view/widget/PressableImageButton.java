/*
 * An ImageButton that sets its alpha to PRESSED_ALPHA (0.6) while pressed and back to 1 when
 * released.
 */
package com.epson.pulsenseview.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button drawn darker while it is pressed.
 */
public class PressableImageButton extends ImageButton {
    static final float PRESSED_ALPHA = 0.6f;

    public PressableImageButton(Context context) {
        super(context);
    }

    public PressableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Any alpha set elsewhere is overwritten on the next press change.
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
