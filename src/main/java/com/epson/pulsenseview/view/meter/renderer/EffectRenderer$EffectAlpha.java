package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.epson.pulsenseview.view.meter.MatrixStack;

/**
 * Alpha effect
 *
 */
public class EffectRenderer$EffectAlpha extends EffectRenderer$PostEffect {

    /**
     * Alpha is kept in 0 to 255 by both setters.
     */
    private static final int ALPHA_MAX = 255;
    private static final int ALPHA_MIN = 0;

    public static final String IDENTIFIER = "effect.alpha";
    private int alpha = ALPHA_MAX;

    /**
     * constructor
     */
    public EffectRenderer$EffectAlpha() {
        super(IDENTIFIER);
        // The default 255 goes through the same clamp as any other value.
        setAlpha(alpha);
    }

    /**
     * constructor
     *
     * @param alpha alpha(0 - 255)
     */
    public EffectRenderer$EffectAlpha(int alpha) {
        super(IDENTIFIER);
        setAlpha(alpha);
    }

    /**
     * constructor
     *
     * @param alpha alpha
     */
    public EffectRenderer$EffectAlpha(float alpha) {
        super(IDENTIFIER);
        setAlpha(alpha);
    }

    /**
     * Get alpha
     *
     * @return alpha(0 - 255)
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * Set alpha
     *
     * @param alpha alpha
     */
    public final void setAlpha(int alpha) {
        this.alpha = Math.max(alpha, ALPHA_MIN);
        this.alpha = Math.min(this.alpha, ALPHA_MAX);
    }

    /**
     * Set alpha
     *
     * @param alpha alpha (0.-1.)
     */
    public final void setAlpha(float alpha) {
        // Scaled and truncated, then clamped. For example, 0.5 gives 127, 1.2 gives 306 and then
        // 255, and -0.1 gives 0.
        this.alpha = (int) (alpha * 255.0);
        this.alpha = Math.max(this.alpha, ALPHA_MIN);
        this.alpha = Math.min(this.alpha, ALPHA_MAX);
    }

    /**
     * Apply effect
     *
     * @param bitmap Subject of process
     * @param stack  Object stack
     * @param paint  Paint
     */
    @Override
    public final void applyEffect(Bitmap bitmap, MatrixStack stack, Paint paint) {
        // Sets alpha on the paint shared with EffectRenderer, which then draws the buffer with it.
        paint.setAlpha(alpha);
    }
}
