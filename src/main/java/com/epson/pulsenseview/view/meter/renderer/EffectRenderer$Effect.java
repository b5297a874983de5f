package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.epson.pulsenseview.view.meter.MatrixStack;

/**
 * Effect base
 *
 */
public abstract class EffectRenderer$Effect {

    /**
     * Effect identifier
     */
    private String identifier = new String();

    /**
     * Constructor
     *
     * @param identifier Effect identifier
     */
    public EffectRenderer$Effect(String identifier) {
        // Effects are kept in EffectRenderer by this identifier, so two effects with equal
        // identifiers cannot both be added.
        this.identifier = identifier;
    }

    /**
     * Get effect identifier
     *
     * @return Effect identifier
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Apply effect
     *
     * @param bitmap Subject of process
     * @param stack  Object stack
     * @param paint  Paint
     */
    public abstract void applyEffect(Bitmap bitmap, MatrixStack stack, Paint paint);
}
