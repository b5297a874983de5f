/*
 * An ImageButton whose alpha follows its enabled state: 1 when enabled and DISABLED_ALPHA when
 * disabled, applied on each setEnabled call.
 */
package com.epson.pulsenseview.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button drawn half transparent while it is disabled.
 */
public class DisableImageButton extends ImageButton {
    /**
     * Package-private so DisablePressableImageButton uses the same 0.5.
     */
    static final float DISABLED_ALPHA = 0.5f;

    public DisableImageButton(Context context) {
        super(context);
    }

    public DisableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }
}
