package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.epson.pulsenseview.view.meter.MatrixStack;

/**
 * Clip effect
 *
 */
public class EffectRenderer$EffectClip extends EffectRenderer$PreEffect {

    public static final String IDENTIFIER = "effect.clip";
    /**
     * setRectangle stores the given Rect itself, so later changes to that object are seen here and
     * in the buffer size.
     */
    private Rect rectangle = new Rect();

    /**
     * Constructor
     */
    public EffectRenderer$EffectClip() {
        super(IDENTIFIER);
    }

    /**
     * Constructor
     *
     * @param rect Rectangle
     */
    public EffectRenderer$EffectClip(Rect rect) {
        super(IDENTIFIER);
        setRectangle(rect);
    }

    /**
     * Get rectangle
     *
     * @return Rectangle
     */
    public Rect getRectangle() {
        return rectangle;
    }

    /**
     * Set rectangle
     *
     * @param rectangle Rectangle
     */
    public void setRectangle(Rect rectangle) {
        this.rectangle = rectangle;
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
        // Moves the origin so the rectangle's top-left corner maps to 0,0. For example, left 10
        // and top 20 give a translate of -10, -20.
        stack.getCurrantMatrix().preTranslate(-rectangle.left, -rectangle.top);
    }
}
