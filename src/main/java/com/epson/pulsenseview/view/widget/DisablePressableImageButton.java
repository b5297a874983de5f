/*
 * Adds the 0.5 disabled alpha of DisableImageButton to the pressed dimming of
 * PressableImageButton.
 */
package com.epson.pulsenseview.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pressable image button that is also drawn half transparent while disabled.
 */
public class DisablePressableImageButton extends PressableImageButton {

    public DisablePressableImageButton(Context context) {
        super(context);
    }

    public DisablePressableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : DisableImageButton.DISABLED_ALPHA);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The parent's setPressed sets alpha to 0.6 or 1 on every press change, which would undo
        // the disabled look, so a disabled button gets 0.5 back afterwards.
        if (!isEnabled()) {
            setAlpha(DisableImageButton.DISABLED_ALPHA);
        }
    }
}
